package com.ixveto.googleinstaller.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.ixveto.googleinstaller.AppConfig;
import com.ixveto.googleinstaller.AppTest;
import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.download.AppDownloader;
import com.ixveto.googleinstaller.ui.main.MainActivity;
import com.ixveto.googleinstaller.ui.manage.ManageActivity;
import com.ixveto.googleinstaller.ui.splash.SplashActivity;
import com.ixveto.googleinstaller.util.PrefsUtil;
import com.ixveto.googleinstaller.webview.H5Activity;
import com.ixveto.routes.CallbackRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

public class SchemeActivityTest extends AppTest {
    private static Intent open(String link) {
        // A null link gives a view intent with no data; the first test shows that such an intent
        // sends the user to main.
        Intent intent = new Intent(Intent.ACTION_VIEW, link == null ? null : Uri.parse(link));
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, intent).setup().get();
        assertTrue(scheme.isFinishing());
        return nextStarted();
    }

    private static String link(String method, String json) {
        return "suplay://" + method + "?" + Uri.encode(json);
    }

    @Test
    public void linksReachTheirHandlersWhileTheAppRuns() {
        AppConfig.getInstance().init(1);
        assertEquals(MainActivity.class.getName(), open(null).getComponent().getClassName());
        Intent h5 = open(link("openH5Page", "{\"jumpUrl\":\"https://m.example/a?x=1\",\"fixedTitle\":\"活动\",\"sourcepath\":\"push\",\"callback\":\"cb\"}"));
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals("活动", h5.getStringExtra(H5Activity.EXTRA_FIXED_TITLE));
        // sourcepath is appended to the jump URL as a query parameter after the x=1 already there,
        // and the callback name is found as a key in CallbackRegistry's static callbacks map,
        // which is read through reflection.
        assertEquals("https://m.example/a?x=1&sourcepath=push", h5.getStringExtra(H5Activity.EXTRA_JUMP_URL));
        assertTrue(((Map<?, ?>) ReflectionHelpers.getStaticField(CallbackRegistry.class, "callbacks")).containsKey("cb"));

        // A method with no query at all still routes, here to the management screen.
        assertEquals(ManageActivity.class.getName(), open("suplay://openAppManagePage").getComponent().getClassName());

        // Opening in the browser wraps a plain view intent for the URL inside a chooser.
        Intent chooser = open(link("openH5PageInBrowser", "{\"jumpUrl\":\"https://m.example/b\"}"));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent browser = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://m.example/b", browser.getDataString());

        // The APK is served by the test server. The queued request keeps that URL and saves to a
        // file named after the name and the versionCode joined by an underscore, here 谷歌安装器_141.
        String apk = server.baseUrl() + "files/GoogleInstaller.apk";
        open(link("downloadApk", "{\"apkUrl\":\"" + apk + "\",\"name\":\"谷歌安装器\",\"versionCode\":141}"));
        Cursor download = AppDownloader.getInstance().getDownloadManager().query(new DownloadManager.Query());
        assertTrue(download.moveToFirst());
        assertEquals(apk, download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI)));
        assertTrue(download.getString(download.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)).endsWith("/谷歌安装器_141"));
    }

    @Test
    public void aLinkWhileTheAppIsNotRunningGoesThroughTheSplashThenRuns() {
        AppConfig.getInstance().init(-1);
        // Privacy consent and the phone and storage permissions are set up front, so the run does
        // not depend on asking for them.
        PrefsUtil.setPrivacyConfirmed(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The link first leads to main, which on setup starts the splash rather than the target
        // screen.
        Intent main = open("suplay://openAppManagePage");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent splashIntent = nextStarted();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());

        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup();
        SplashActivity splash = controller.get();
        View skip = splash.findViewById(R.id.skip_view);
        // waitUntil polls the block until it returns true, and each pass clicks skip whenever it
        // is visible.
        waitUntil(() -> { // the own ad's skip, or any other way the splash leaves for main
            if (skip.getVisibility() == View.VISIBLE) {
                skip.performClick();
            }
            return splash.isFinishing();
        });
        // Once the splash has finished, its controller is taken down and the most recent start is
        // main again.
        controller.pause().stop().destroy();
        main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        boolean manage = false; // the update check may start its screen too; the last started comes first
        // The loop drains every recorded start until nextStarted returns null, ORing in whether
        // each one is the management screen, so the order of the starts does not matter.
        for (Intent started; (started = nextStarted()) != null; ) {
            manage |= started.getComponent().getClassName().equals(ManageActivity.class.getName());
        }
        assertTrue(manage);
    }
}
