/*
 * Tests ManageActivity, the tool screen for the installed gsf, gms and vending packages: the info
 * dialog and its copy, clearing data through each app's details page, the placeholder card,
 * root-based uninstall with its recheck event, the enable toggle, the express ad card and the
 * config that hides the toggle. Packages get real APK files in a temporary folder so their MD5 can
 * be checked. Outcomes are read from dialogs, toasts, snackbars and started intents, and
 * assertSnackbar runs the looper until each snackbar has come and gone so later ones can show.
 */
package com.ixveto.googleinstaller.ui.manage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixveto.googleinstaller.AppConfig;
import com.ixveto.googleinstaller.AppTest;
import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.event.CheckGoogleEvent;
import com.ixveto.googleinstaller.ui.main.MainActivity;
import com.ixveto.googleinstaller.util.Md5Util;
import com.ixveto.googleinstaller.util.PrefsUtil;
import com.ixveto.routes.CallbackRegistry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ManageActivityTest extends AppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Installs the package with its APK file on this machine, as the info dialog hashes it; returns the file. */
    private File install(String packageName, String versionName, int versionCode) throws Exception {
        // The file holds the package name's bytes, so each APK has its own content and MD5, and
        // publicSourceDir points the package at it.
        File apk = folder.newFile(packageName + ".apk");
        Files.write(apk.toPath(), packageName.getBytes(StandardCharsets.UTF_8));
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return apk;
    }

    /**
     * AppConfig is set up first, as the launched app would do, and setup takes the activity
     * through create, start and resume.
     */
    private static ManageActivity open(Intent intent) {
        AppConfig.getInstance().init(1);
        return Robolectric.buildActivity(ManageActivity.class, intent).setup().get();
    }

    /**
     * Waits, letting the screen's clock run, until a Snackbar shows the text, then until it is gone: a Snackbar
     * queued behind another is held only weakly and may be collected before it shows.
     */
    private static void assertSnackbar(Activity activity, String text) {
        View content = activity.findViewById(android.R.id.content);
        waitUntil(() -> {
            // Each poll advances looper time by 100 ms so the snackbar can be shown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return findText(content, text) != null;
        });
        waitUntil(() -> {
            // Steps of 500 ms let the snackbar's duration run out until its text is gone.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return findText(content, text) == null;
        });
    }

    /** The newest start of ManageActivity; the main screen's update check may open its own screen meanwhile. */
    private static Intent nextManage() {
        // Skips other started intents; a null from nextStarted ends in an exception, so a
        // ManageActivity start must be there.
        Intent intent;
        do {
            intent = nextStarted();
        } while (!ManageActivity.class.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    private static void confirm() {
        // Presses the positive button of the newest AlertDialog and runs what it posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertDetailsOpened(String packageName) {
        Intent details = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + packageName, details.getDataString());
    }

    /** Records the recheck events the screen sends. */
    public static class Rechecks {
        final List<Integer> actions = new ArrayList<>();

        @Subscribe
        public void onEvent(CheckGoogleEvent event) {
            actions.add(event.action);
        }
    }

    @Test
    public void manageButtonOpensGoogleToolsForInfoClearMoreUninstallAndToggle() throws Exception {
        File gms = install("com.google.android.gms", "20.26.14", 202614000);
        install("com.android.vending", "22.4.25", 82242500);
        MainActivity main = launch(MainActivity.class);
        // The manage button and the jsbridge route each start ManageActivity; the first intent
        // opens the screen and the second is only checked for.
        main.findViewById(R.id.btn_manage).performClick();
        Intent intent = nextManage();
        CallbackRegistry.dispatch(main, "jsbridge://openAppManagePage");
        nextManage();
        ManageActivity manage = open(intent);

        manage.findViewById(R.id.card_manage_info).performClick();
        String info = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The info text lists each package as name, package, version name, version code, MD5 of
        // its file and location, with gms first; the whole text is also the failure message.
        assertTrue(info, info.startsWith("名称：谷歌Play服务\n包名：com.google.android.gms\n版本名：20.26.14\n版本号：202614000\nMD5："
                + Md5Util.md5Hex(gms) + "\n位置：" + gms.getPath() + "\n"));
        assertTrue(info, info.contains("名称：Play商店\n包名：com.android.vending\n"));
        confirm();
        ClipboardManager clipboard = (ClipboardManager) manage.getSystemService(Context.CLIPBOARD_SERVICE);
        // Confirming copies exactly the text the dialog showed.
        assertEquals(info, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertSnackbar(manage, "已复制到剪贴板");

        // Confirming clear opens the details settings page of both gms and vending.
        manage.findViewById(R.id.card_manage_clear).performClick();
        confirm();
        assertDetailsOpened("com.google.android.gms"); // newest first: the store's page opened before it
        assertDetailsOpened("com.android.vending");

        manage.findViewById(R.id.card_manage_more).performClick();
        assertSnackbar(manage, "更多功能敬请期待");

        // Uninstall first shows a snackbar, then a choice list of the two apps.
        manage.findViewById(R.id.card_manage_uninstall).performClick();
        assertSnackbar(manage, "卸载需要ROOT权限，请稍候");
        assertArrayEquals(new CharSequence[]{"谷歌Play服务", "Play商店"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        Rechecks rechecks = new Rechecks();
        // Registered only around the confirmation, so just the uninstall's events are recorded and
        // the subscriber does not stay on the shared bus.
        EventBus.getDefault().register(rechecks);
        confirm();
        // The uninstall shows a progress dialog while it runs, and the success toast and one
        // start-check event follow once it closes.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitUntil(() -> !progress.isShowing());
        EventBus.getDefault().unregister(rechecks);
        assertEquals("卸载成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(CheckGoogleEvent.ACTION_START_CHECK), rechecks.actions);

        manage.findViewById(R.id.constraint_manage_enable).performClick();
        // With the default tags, the toggle only toasts that the device is not rooted.
        assertEquals("设备未ROOT，无法操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expressAdFillsTheCardAndADislikeHidesIt() {
        // An empty intent opens the screen with no extras.
        ManageActivity manage = open(new Intent());
        View card = manage.findViewById(R.id.card_manage_ad);
        ViewGroup container = manage.findViewById(R.id.native_ad_container);
        waitUntil(() -> card.getVisibility() == View.VISIBLE);
        assertEquals(1, container.getChildCount());
        // The × button removes the ad view from the container and hides its card.
        findText(container, "×").performClick();
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void clearWithoutStoreOrServicesOnlyTellsSo() throws Exception {
        // With only gsf installed, clear starts no page and only shows a snackbar.
        install("com.google.android.gsf", "10", 29);
        ManageActivity manage = open(new Intent());
        manage.findViewById(R.id.card_manage_clear).performClick();
        confirm();
        assertNull(nextStarted());
        assertSnackbar(manage, "未安装Play商店和谷歌服务，无需清除");
    }

    @Test
    public void toggleNeedsAllPackagesThenTheRootGrant() throws Exception {
        // The tags are set to test-keys here, unlike the release-keys used elsewhere.
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "test-keys");
        install("com.google.android.gsf", "10", 29);
        ManageActivity manage = open(new Intent());
        // With only gsf installed, the toggle reads unavailable and a press only toasts.
        assertEquals("暂不可用", ((TextView) manage.findViewById(R.id.tv_manage_enable)).getText().toString());
        manage.findViewById(R.id.constraint_manage_enable).performClick();
        assertEquals("当前无法切换谷歌服务状态", ShadowToast.getTextOfLatestToast());

        install("com.google.android.gms", "20.26.14", 202614000);
        install("com.android.vending", "22.4.25", 82242500);
        // With all three installed, a new screen reads enabled, and a press shows that root
        // permission was not obtained.
        manage = open(new Intent());
        assertEquals("已启用", ((TextView) manage.findViewById(R.id.tv_manage_enable)).getText().toString());
        manage.findViewById(R.id.constraint_manage_enable).performClick();
        assertSnackbar(manage, "未获得ROOT权限");

        // With all three disabled, a newly opened screen reads disabled.
        for (String packageName : new String[]{"com.google.android.gsf", "com.google.android.gms", "com.android.vending"}) {
            manage.getPackageManager().setApplicationEnabledSetting(packageName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        }
        assertEquals("已禁用", ((TextView) open(new Intent()).findViewById(R.id.tv_manage_enable)).getText().toString());
    }

    @Test
    public void configHidesTheToggleCard() {
        // The stored common config with isHideGoogleTools true hides the toggle card when the
        // screen opens.
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "KEY_COMMON_CONFIG", "{\"isHideGoogleTools\":true}");
        assertEquals(View.GONE, open(new Intent()).findViewById(R.id.card_manage_enable).getVisibility());
    }
}
