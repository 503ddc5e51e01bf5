/*
 * Drives the repair screen, MainFragment inside MainActivity, through device detection, the repair
 * flow against the test server, result dialogs and failure paths. Packages are faked in the shadow
 * package manager through install, network and storage through device, and server traffic is read
 * from server.received by path with count and last. Background work is awaited with waitUntil, and
 * posted main-thread work is run with idle before views are checked. InstallCheckerTest reuses the
 * static helpers install, text and row.
 */
package com.ixveto.googleinstaller.ui.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixveto.googleinstaller.AppTest;
import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.event.CheckGoogleEvent;
import com.ixveto.googleinstaller.event.EventController;
import com.ixveto.googleinstaller.event.RepairResultEvent;
import com.ixveto.googleinstaller.ui.main.MainActivity;
import com.ixveto.googleinstaller.widget.CheckStatusLayout;
import com.ixveto.googleinstaller.widget.TapTarget;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainFragmentTest extends AppTest {
    /**
     * The enabled flag lives on applicationInfo, so that object must be created before the package
     * is registered.
     */
    static void install(String packageName, int versionCode, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = enabled;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Each status row is a layout with its own tv_change_status; searching inside the row finds
     * that row's text instead of the first match on the screen.
     */
    static String row(View root, int id) {
        return text(root.findViewById(id), R.id.tv_change_status);
    }

    @Test
    public void checkShowsDeviceRowsStatusAndRepairMenuWithGuideOnce() {
        // Fixed Build values give the device rows known texts; the release-keys tags go with the
        // expected not-rooted row.
        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setModel("MI 9");
        ShadowBuild.setVersionRelease("15");
        ShadowBuild.setTags("release-keys");
        // Only gsf is installed, so its row reads installed, the gms and vending rows read not
        // installed, and the repair button shows.
        install("com.google.android.gsf", 29, true);
        MainActivity activity = launch(MainActivity.class);
        View view = activity.findFragment(MainFragment.class).getView();
        assertEquals("Xiaomi", text(view, R.id.tv_phone_brand));
        assertEquals("MI 9", text(view, R.id.tv_phone_model));
        assertEquals("Android 15", text(view, R.id.tv_phone_system));
        assertEquals("未ROOT", text(view, R.id.tv_phone_root));
        assertEquals("已安装", row(view, R.id.framelayout_main_container));
        assertEquals(View.GONE, view.findViewById(R.id.loginlayout_gs_container).getVisibility());
        assertEquals("未安装", row(view, R.id.service_gs_container));
        assertEquals("未安装", row(view, R.id.gp_gs_container));
        assertEquals("谷歌服务不完整，请修复", text(view, R.id.tv_google_status));
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_repair).getVisibility());
        // Running the posted main-thread work is what puts the guide overlay onto the decor view.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The guide is expected as the decor view's topmost, that is last, child.
        View guide = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(guide instanceof TapTarget);
        View target = view.findViewById(R.id.btn_action);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // The centre of the action button in window coordinates: a button at (40, 100) that is 200
        // by 80 gives (140, 140).
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        // A touch at (10, 10), away from the target, must leave the guide attached, even after a
        // second of looper time.
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(decor, guide.getParent());
        // A touch at the target's centre removes the guide once its second of looper time has run.
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(guide.getParent());

        // A second launch still needs repair but gets no guide, so the guide appears only once,
        // even across activity instances.
        MainActivity again = launch(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        decor = (ViewGroup) again.getWindow().getDecorView();
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_repair).getVisibility());
        assertFalse(decor.getChildAt(decor.getChildCount() - 1) instanceof TapTarget);

        // With the two missing packages added, a new launch shows every row installed, the
        // completed status, and no repair button.
        install("com.google.android.gms", 202614000, true);
        install("com.android.vending", 82242500, true);
        view = launch(MainActivity.class).findFragment(MainFragment.class).getView();
        assertEquals("已安装", row(view, R.id.gp_gs_container));
        assertEquals("谷歌服务已安装完成", text(view, R.id.tv_google_status));
        assertEquals(View.GONE, view.findViewById(R.id.btn_repair).getVisibility());
    }

    /**
     * Returns 0 for a path never requested, because of the empty-list default.
     */
    static int count(String path) {
        return server.received.getOrDefault(path, new ArrayList<>()).size();
    }

    /**
     * The newest recorded body for the path; get returns null for a path never requested, so
     * callers must know one exists.
     */
    static JsonObject last(String path) {
        return server.received.get(path).get(count(path) - 1);
    }

    /**
     * Fakes a connected WiFi network and registers equal total, free and available block counts of
     * 100000 for the external files dir, /data/data/ and /system/app/, so StatFs on those paths
     * reports space.
     */
    static void device() {
        ShadowBuild.setTags("release-keys");
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (String path : new String[]{RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath(), "/data/data/", "/system/app/"}) {
            ShadowStatFs.registerStats(path, 100000, 100000, 100000);
        }
    }

    @Test
    public void normalRepairDownloadsUnzipsInstallsAndReportsSuccess() {
        device();
        // server.received collects requests across tests, so the tests compare against these
        // counts taken before the repair.
        int reports = count("app/repairSuccess"), downloads = count("apk/downloadSuccess");
        View view = launch(MainActivity.class).findFragment(MainFragment.class).getView();
        // The action button is clicked before the normal-repair button, which the test needs to
        // reach it.
        view.findViewById(R.id.btn_action).performClick();
        view.findViewById(R.id.fab_check_normal).performClick();
        assertEquals("正在修复，请稍候…", text(view, R.id.tv_google_status));
        JsonArray apps = server.data.getAsJsonArray("apps");
        // Indexes follow the server's apps array; entry 1 has no row and the loop skips it, so its
        // 0 is never read.
        int[] rows = {R.id.framelayout_main_container, 0, R.id.service_gs_container, R.id.gp_gs_container};
        for (int i : new int[]{0, 2, 3}) {
            JsonObject app = apps.get(i).getAsJsonObject();
            Intent[] started = new Intent[1];
            // Each poll stores the started intent and stops only at an ACTION_VIEW, the installer
            // hand-off for this APK, so other started screens are passed over.
            waitUntil(() -> (started[0] = nextStarted()) != null && Intent.ACTION_VIEW.equals(started[0].getAction()));
            shadowOf(Looper.getMainLooper()).idle();
            // The APK's file name must end with the app's appName plus .apk.
            assertTrue(started[0].getData().getPath().endsWith(app.get("appName").getAsString() + ".apk"));
            CheckStatusLayout row = view.findViewById(rows[i]);
            assertEquals(100, ((ProgressBar) row.findViewById(R.id.progress_download)).getProgress());
            assertEquals("正在安装", row(view, rows[i]));
            // Registering the package stands in for the user finishing the install, which the flow
            // needs before it goes on to the next app.
            install(app.get("packageName").getAsString(), app.get("versionCode").getAsInt(), true);
        }
        waitUntil(() -> count("app/repairSuccess") == reports + 1);
        shadowOf(Looper.getMainLooper()).idle();
        JsonObject asked = last("apk/getApks");
        // The getApks request names the three packages in this order, and isRoot is false on this
        // release-keys device.
        assertEquals("[\"com.google.android.gsf\",\"com.google.android.gms\",\"com.android.vending\"]", asked.get("packages").toString());
        assertFalse(asked.get("isRoot").getAsBoolean());
        // One downloadSuccess report per downloaded APK, three in all.
        assertEquals(downloads + 3, count("apk/downloadSuccess"));
        assertEquals("已安装", row(view, R.id.gp_gs_container));
        assertEquals("谷歌服务已安装完成", text(view, R.id.tv_google_status));
        // The success dialog shows the group number, and its positive button copies just that
        // number to the clipboard.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView(), android.R.id.message).contains("群号：123456789"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        assertEquals("123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A finished repair can be started again.
        view.findViewById(R.id.fab_check_normal).performClick();
        // With all three packages now installed, the rerun reaches a second success report without
        // any new install.
        waitUntil(() -> count("app/repairSuccess") == reports + 2);
    }

    @Test
    public void eachResultCodeShowsItsDialogAndFailuresRecheck() throws Exception {
        device();
        View view = launch(MainActivity.class).findFragment(MainFragment.class).getView();
        int reports = count("app/repairSuccess");
        // Sending the result event directly shows each result dialog without running a real
        // repair.
        EventController.sendEvent(new RepairResultEvent("repaired_success_reboot"));
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复成功", shadowOf(dialog).getTitle().toString());
        // PHONE_SHELL_LOG names a file whose lines record the shell commands issued; the lines
        // already there are counted so the new command is at index sent.
        Path log = Paths.get(System.getenv("PHONE_SHELL_LOG"));
        int sent = Files.exists(log) ? Files.readAllLines(log).size() : 0;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the reboot-success dialog issues reboot as the next recorded command.
        assertEquals("reboot", Files.readAllLines(log).get(sent));
        // The success code also results in one repairSuccess report.
        waitUntil(() -> count("app/repairSuccess") == reports + 1);

        // Each failure code is paired with the message its dialog must show; all of them share the
        // same failure title.
        String[][] codes = {{"repaired_fail_root", "未获取到ROOT权限，请授权后重试。"},
                {"repaired_fail_sd_space", "存储空间不足，请清理后重试。"},
                {"repaired_fail_sys_space", "系统分区空间不足，无法写入谷歌服务。"},
                {"repaired_fail_dl", "下载失败，请检查网络后重试。"},
                {"repaired_fail_data_space", "数据分区空间不足，请清理后重试。"},
                {"repaired_fail_unzip", "解压失败，请重新修复。"},
                {"repaired_fail_sys_copy", "复制到系统目录失败，请重新修复。"},
                {"repaired_fail_click", "安装未完成，请在系统安装界面点击“安装”。"}};
        for (int i = 0; i < codes.length; i++) {
            EventController.sendEvent(new RepairResultEvent(codes[i][0]));
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("修复失败", shadowOf(dialog).getTitle().toString());
            assertEquals(codes[i][1], shadowOf(dialog).getMessage().toString());
            // Between the failure and the recheck, Play Store comes and goes.
            if (i % 2 == 0) {
                install("com.android.vending", 82242500, true);
            } else {
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.android.vending");
            }
            // Confirming a failure triggers a recheck, so the store row follows the package state
            // at that moment: at i = 0 the package was just installed and the row reads installed,
            // at i = 1 it was removed and the row reads not installed.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i % 2 == 0 ? "已安装" : "未安装", row(view, R.id.gp_gs_container));
        }
    }

    /** The status texts shown from now on. */
    static List<String> statusTexts(View view) {
        List<String> texts = new ArrayList<>();
        ((TextView) view.findViewById(R.id.tv_google_status)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                texts.add(s.toString());
            }
        });
        return texts;
    }

    @Test
    public void emptyAnswerShowsNetworkFailureThenRechecks() {
        device();
        install("com.google.android.gsf", 29, true);
        install("com.google.android.gms", 202614000, true);
        install("com.android.vending", 82242500, true);
        View view = launch(MainActivity.class).findFragment(MainFragment.class).getView();
        List<String> texts = statusTexts(view);
        EventController.sendEvent(new CheckGoogleEvent(CheckGoogleEvent.ACTION_START_REPAIR));
        // Three texts are expected in order: repairing, network failure, and then completed from
        // the recheck.
        waitUntil(() -> texts.size() == 3);
        assertEquals(Arrays.asList("正在修复，请稍候…", "网络连接失败，请检查网络后重试", "谷歌服务已安装完成"), texts);
        // Everything is installed, so the getApks request carries an empty packages list.
        assertEquals("[]", last("apk/getApks").get("packages").toString());
    }

    @Test
    public void serverErrorShowsNetworkFailureAndItsMessage() {
        device();
        install("com.google.android.gsf", 29, true);
        View view = launch(MainActivity.class).findFragment(MainFragment.class).getView();
        JsonArray apps = server.data.getAsJsonArray("apps");
        // The server doesn't know the installed gsf, which the advanced repair asks for too.
        JsonElement gsf = apps.set(0, apps.get(1));
        // server.data is shared by every test, so the gsf entry that set returned is put back in
        // finally even if the wait fails.
        try {
            view.findViewById(R.id.btn_action).performClick();
            view.findViewById(R.id.fab_check_advanced).performClick();
            waitUntil(() -> ShadowToast.getLatestToast() != null);
        } finally {
            apps.set(0, gsf);
        }
        // The server's error message is shown as a toast, while the status shows the
        // network-failure text and the repair button stays visible.
        assertEquals("不支持的应用：com.google.android.gsf", ShadowToast.getTextOfLatestToast());
        assertEquals("网络连接失败，请检查网络后重试", text(view, R.id.tv_google_status));
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_repair).getVisibility());
    }
}
