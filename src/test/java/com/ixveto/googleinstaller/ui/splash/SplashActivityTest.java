/*
 * Drives SplashActivity from launch to MainActivity. It covers the privacy consent dialog, which
 * is asked until the user agrees; the config fetch saved under KEY_COMMON_CONFIG; the app's own
 * image ad with its skip, timeout and three click routes; SDK splash ads chosen by platform; a
 * failed config fetch; and denied permissions. Tests edit the server's config in place, so @Before
 * keeps a deep copy and @After restores it, resets the computation scheduler and destroys any
 * splash still alive. launchWith changes one ad key, confirms consent and waits for the new config
 * to be saved.
 */
package com.ixveto.googleinstaller.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixveto.googleinstaller.AppTest;
import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.data.model.ConfigInfo;
import com.ixveto.googleinstaller.ui.check.PrivacyDialog;
import com.ixveto.googleinstaller.ui.main.MainActivity;
import com.ixveto.googleinstaller.util.PrefsUtil;
import com.ixveto.googleinstaller.webview.WebViewActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SplashActivityTest extends AppTest {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private final List<ActivityController<SplashActivity>> splashes = new ArrayList<>();
    private JsonObject config;

    @Before
    public void keepConfig() {
        config = server.data.getAsJsonObject("config").deepCopy();
        // Permissions are granted up front so that only permissionsAreAskedAndDenialStillGoesOn
        // sees a permission request.
        shadowOf(app()).grantPermissions(PERMISSIONS);
    }

    @After
    public void restore() {
        server.data.add("config", config);
        // Passing null restores the default computation scheduler after
        // configIsSavedOwnAdShowsAndTimesOutToMain swaps in a TestScheduler.
        RxJavaPlugins.setComputationSchedulerHandler(null);
        for (ActivityController<SplashActivity> splash : splashes) {
            if (!splash.get().isDestroyed()) {
                splash.destroy();
            }
        }
    }

    private ActivityController<SplashActivity> launch() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splashes.add(splash);
        return splash;
    }

    /** Consent given, permissions granted, the ad config changed as given; waits for the config. */
    private ActivityController<SplashActivity> launchWith(String key, String value) {
        // "platform" lives under adSdkInfo and every other key under adInfo; for example,
        // launchWith("wxAppId", "") edits adInfo.wxAppId.
        server.data.getAsJsonObject("config").getAsJsonObject(key.equals("platform") ? "adSdkInfo" : "adInfo")
                .addProperty(key, value);
        PrefsUtil.setPrivacyConfirmed(true);
        // Clearing the saved config first means the wait below can only end on the config this
        // launch fetched, not one left by an earlier test.
        PrefsUtil.putString(app(), "KEY_COMMON_CONFIG", null);
        ActivityController<SplashActivity> splash = launch();
        waitUntil(() -> PrefsUtil.getString(app(), "KEY_COMMON_CONFIG", null) != null);
        return splash;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void assertMainStarted(SplashActivity splash) {
        Intent[] main = new Intent[1];
        waitUntil(() -> (main[0] = nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        // Starting MainActivity also finishes the splash.
        assertTrue(splash.isFinishing());
    }

    private static View child(SplashActivity splash, int id) {
        return splash.findViewById(id);
    }

    @Test
    public void consentIsAskedOnceLinkOpensPrivacyCancelClosesAgreeGoesOn() {
        ActivityController<SplashActivity> first = launch();
        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.tv_click);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.app-docs.example/docs/privacy.html", web.getStringExtra("EXTRA_WEB_URL"));
        dialog.findViewById(R.id.cancel).performClick();
        // Cancel closes the splash without recording consent, so the next launch asks again.
        assertTrue(first.get().isFinishing());
        assertFalse(PrefsUtil.isPrivacyConfirmed());
        first.destroy();

        ActivityController<SplashActivity> second = launch();
        dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // Agreeing records consent, closes the dialog and lets the splash go on to its ad and skip
        // button.
        dialog.findViewById(R.id.agree).performClick();
        assertTrue(PrefsUtil.isPrivacyConfirmed());
        assertFalse(dialog.isShowing());
        View skip = child(second.get(), R.id.skip_view);
        waitUntil(() -> skip.getVisibility() == View.VISIBLE);
        skip.performClick();
        assertMainStarted(second.get());
        second.destroy();

        SplashActivity later = launch().get();
        // The third launch adds no dialog: the two shown are from the first and second launches.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        waitUntil(() -> child(later, R.id.skip_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void configIsSavedOwnAdShowsAndTimesOutToMain() {
        // The TestScheduler keeps timed computation work frozen until the test advances it.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        SplashActivity splash = launchWith("platform", "csj").get();
        ConfigInfo saved = new Gson().fromJson(PrefsUtil.getString(splash, "KEY_COMMON_CONFIG", null), ConfigInfo.class);
        assertEquals("csj", saved.adSdkInfo.platform);
        assertEquals(server.baseUrl() + "files/ad.png", saved.adInfo.imgUrl);
        assertEquals(View.VISIBLE, child(splash, R.id.skip_view).getVisibility());
        // Back is consumed, returning true and starting nothing, while the splash is waiting.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<>(), ShadowLog.getLogsForTag("EventBus")); // SplashEvent taken without error
        // Four virtual seconds are enough for the splash timeout to reach MainActivity.
        clock.advanceTimeBy(4, TimeUnit.SECONDS);
        assertMainStarted(splash);
    }

    @Test
    public void ownAdClickOpensMiniProgramElseWebPageElseDownload() {
        // With a mini-program id set, clicking the ad goes through the SDK: its log line carrying
        // the id is the evidence, and no activity is started.
        ActivityController<SplashActivity> mini = launchWith("wxAppId", "wx0123456789");
        ShadowLog.clear();
        child(mini.get(), R.id.iv_my_ad).performClick();
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.PaySdk.WXFactory").get(0).msg.contains("wx0123456789"));
        assertNull(nextStarted());
        // Coming back to the splash after leaving for the mini-program sends the user on to
        // MainActivity.
        mini.pause().stop().restart();
        assertMainStarted(mini.get());
        mini.destroy();

        // With the id empty, the click opens the ad page in WebViewActivity under the title "推荐"
        // instead.
        ActivityController<SplashActivity> page = launchWith("wxAppId", "");
        SplashActivity splash = page.get();
        shadowOf(Looper.getMainLooper()).idle();
        child(splash, R.id.iv_my_ad).performClick();
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("推荐", web.getStringExtra("EXTRA_WEB_TITLE"));
        assertEquals(server.baseUrl() + "files/ad.html", web.getStringExtra("EXTRA_WEB_URL"));
        assertNull(nextStarted());
        // A second of idling after the page opens lets the splash move on to MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertMainStarted(splash);
        page.destroy();

        // With no redirect URL either, the click enqueues one download and then goes to
        // MainActivity.
        splash = launchWith("redirectUrl", "").get();
        shadowOf(Looper.getMainLooper()).idle();
        child(splash, R.id.iv_my_ad).performClick();
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertMainStarted(splash);
    }

    @Test
    public void csjSplashAdShowsAndItsSkipGoesToMain() {
        // An empty image URL means the app's own ad is not shown, so an SDK splash ad fills the
        // container.
        SplashActivity splash = launchWith("imgUrl", "").get();
        ViewGroup container = (ViewGroup) child(splash, R.id.splash_container);
        waitUntil(() -> container.getChildCount() > 0);
        // All permissions were already granted in @Before, so none is requested.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        View skip = findText(container, "跳过");
        skip.performClick();
        assertMainStarted(splash);
    }

    @Test
    public void tencentSplashAdTicksAndItsSkipGoesToMainOnceInFront() {
        // launchWith edits only one key, so the image URL is cleared here before it runs.
        server.data.getAsJsonObject("config").getAsJsonObject("adInfo").addProperty("imgUrl", "");
        ActivityController<SplashActivity> splash = launchWith("platform", "tencent");
        TextView skip = (TextView) child(splash.get(), R.id.skip_view);
        // The SDK ad's countdown is shown on the app's skip view.
        waitUntil(() -> "5s".contentEquals(skip.getText()));
        assertNotNull(findText(child(splash.get(), R.id.splash_container), "广告"));
        // Skipping while paused starts nothing; the move to MainActivity waits until the splash is
        // resumed.
        splash.pause();
        skip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
        splash.resume();
        assertMainStarted(splash.get());
    }

    @Test
    public void failedConfigFetchStillReachesMain() {
        // Without a config on the server the fetch fails: nothing is saved, yet the skip view
        // appears, and after six seconds of idling MainActivity starts.
        server.data.remove("config");
        PrefsUtil.setPrivacyConfirmed(true);
        SplashActivity splash = launch().get();
        TextView skip = (TextView) child(splash, R.id.skip_view);
        waitUntil(() -> skip.getVisibility() == View.VISIBLE);
        assertNull(PrefsUtil.getString(splash, "KEY_COMMON_CONFIG", null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertMainStarted(splash);
    }

    @Test
    public void permissionsAreAskedAndDenialStillGoesOn() {
        shadowOf(app()).denyPermissions(PERMISSIONS);
        SplashActivity splash = launchWith("imgUrl", "").get();
        ViewGroup container = (ViewGroup) child(splash, R.id.splash_container);
        shadowOf(Looper.getMainLooper()).idle();
        // The ad waits while the permission request is pending.
        assertEquals(0, container.getChildCount());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Denying all three permissions still lets the SDK ad load into the container.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        waitUntil(() -> container.getChildCount() > 0);
    }
}
