/*
 * Runs RepairTask2 on MainActivity against the test server's app list and files. It checks how the
 * expected MD5 decides whether to download, which shell commands a root install sends, and the
 * failure text and dialog for a failed download, an install left unclicked without root, and a zip
 * that will not unpack. repair starts the task, polls until the listener reports, then idles the
 * main looper so dialogs posted there are shown; dialogMessage reads the latest AlertDialog. Setup
 * picks the app and its download path first, so tests can change store or file before calling
 * repair.
 */
package com.ixveto.googleinstaller.repair;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixveto.googleinstaller.AppConstants;
import com.ixveto.googleinstaller.AppTest;
import com.ixveto.googleinstaller.data.model.GoogleApp;
import com.ixveto.googleinstaller.ui.main.MainActivity;
import com.ixveto.googleinstaller.util.Md5Digester;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** RepairTask2 on a rooted phone (its shell is the stand-in), for Play Store (apps[3]) unless a test says else. */
public class RepairTask2Test extends AppTest {
    private MainActivity activity;
    private GoogleApp store;
    private File file;

    @Before
    public void rootedPhoneWithSpace() {
        // Registers 100000 total, free and available blocks for each path, so space checks on the
        // external files directory, /data/data/ and /system/app/ find room.
        for (String path : new String[]{RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath(), "/data/data/", "/system/app/"}) {
            ShadowStatFs.registerStats(path, 100000, 100000, 100000);
        }
        activity = launch(MainActivity.class);
        // The app entry is parsed from the server's JSON app list at index 3, and file is where
        // the task looks for its download and saves it.
        store = new Gson().fromJson(server.data.getAsJsonArray("apps").get(3), GoogleApp.class);
        file = new File(store.getDownloadPath());
    }

    private String repair() {
        return repair(true, () -> { });
    }

    /** Runs the repair; tick runs while it waits. */
    private String repair(boolean root, Runnable tick) {
        // result holds the outcome: 成功 on success, otherwise the failure message; waitUntil keeps
        // polling, running tick on each pass, until it is set.
        String[] result = new String[1];
        new RepairTask2(activity, store, root, new RepairTask2.RepairListener() {
            @Override
            public void onSuccess(String packageName) {
                result[0] = "成功";
            }

            @Override
            public void onFailure(String packageName, String message) {
                result[0] = message;
            }
        }).start();
        waitUntil(() -> {
            tick.run();
            return result[0] != null;
        });
        // Idling the main looper runs work the task posted around its report, such as the failure
        // dialog that dialogMessage reads.
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    private void installStore(int versionCode) {
        // Puts a package with the app's name and the given versionCode into the shadow package
        // manager, so the task finds it installed.
        PackageInfo installed = new PackageInfo();
        installed.packageName = store.packageName;
        installed.versionCode = versionCode;
        installed.applicationInfo = new ApplicationInfo();
        shadowOf(activity.getPackageManager()).installPackage(installed);
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void md5DecidesTheDownloadAndAMismatchFailsAsDownload() throws Exception {
        byte[] served = server.files.get("Phonesky.apk");
        // The host has no /system/priv-app/Phonesky/Phonesky.apk, so each install ends in "System锁定".
        Files.write(file.toPath(), served);
        // A file whose MD5 matches is used as it is: its modified time stays at 1000, showing it
        // was not rewritten.
        file.setLastModified(1000);
        assertEquals("System锁定", repair());
        assertEquals(1000, file.lastModified());

        // A one-byte file fails the check, so it is downloaded again and ends up holding the
        // served bytes.
        Files.write(file.toPath(), new byte[]{1});
        assertEquals("System锁定", repair());
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));

        file.delete();
        store.md5 = "00000000000000000000000000000000";
        // With the expected MD5 changed, even the fresh download fails its check: the failure
        // names the app, no file is left behind, and the dialog asks the user to check the
        // network.
        assertEquals("Phonesky下载失败，请检查网络后重试", repair());
        assertFalse(file.exists());
        assertEquals("下载失败，请检查网络后重试。", dialogMessage());

        store.md5 = null;
        // A null MD5 fails with its own message.
        assertEquals("MD5 为空", repair());

        installStore(store.versionCode);
        // Once the package is installed at the expected versionCode, the repair succeeds even
        // though the MD5 is still null, so the installed-version check comes before the MD5 check.
        assertEquals("成功", repair());
    }

    @Test
    public void rootInstallSendsTheShellCommandsToThePhone() throws Exception {
        // PHONE_SHELL_LOG names the file the root shell appends its commands to; only the bytes
        // written after start are read, so commands from earlier runs are ignored.
        Path log = Paths.get(System.getenv("PHONE_SHELL_LOG"));
        int start = Files.exists(log) ? Files.readAllBytes(log).length : 0;
        Files.write(file.toPath(), server.files.get("Phonesky.apk"));
        assertEquals("System锁定", repair());
        byte[] all = Files.readAllBytes(log);
        String sent = new String(all, start, all.length - start, StandardCharsets.UTF_8);
        // Splitting with -1 keeps empty entries, so the blank command after the priv-app removal
        // counts; the first 12 lines are compared in order.
        assertEquals(Arrays.asList("setenforce permissive", "cd /", "mount -o remount,rw /system",
                "rm -r '/system/priv-app/Phonesky'", "", "rm -r '/data/data/com.android.vending'",
                "mkdir '/system/priv-app/Phonesky'", "cat '" + file + "' > '/system/priv-app/Phonesky/Phonesky.apk'",
                "chmod -R 755 '/system/priv-app/Phonesky'", "pm enable 'com.android.vending'",
                "mount -o remount,ro /system", "exit"), Arrays.asList(sent.split("\n", -1)).subList(0, 12));
        assertEquals("复制到系统目录失败，请重新修复。", dialogMessage());

        // The phone's own error reaches the user: a missing file's "No such ..." does not mean "no root".
        file.delete();
        String[] failure = new String[1];
        // The older RepairTask, run on the now missing file, reports the shell's own cat error
        // unchanged.
        new RepairTask(activity, store, true, new RepairTask.Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(String message) {
                failure[0] = message;
            }

            @Override
            public void onSuccess() {
            }
        }).execute();
        assertEquals("cat: " + file + ": No such file or directory", failure[0]);

        store = new Gson().fromJson(server.data.getAsJsonArray("apps").get(2), GoogleApp.class);
        // The entry at index 2 is a zip: it is unpacked under storageDir/root/PrebuiltGmsCore/,
        // and the extracted APK, not the zip, is copied into priv-app.
        Files.write(Paths.get(store.getDownloadPath()), server.files.get("PrebuiltGmsCore.zip"));
        // start moves to the end of the previous read, so only this run's commands are examined.
        start = all.length;
        assertEquals("System锁定", repair());
        all = Files.readAllBytes(log);
        sent = new String(all, start, all.length - start, StandardCharsets.UTF_8);
        File unzipped = new File(AppConstants.storageDir, "root/PrebuiltGmsCore/PrebuiltGmsCore.apk");
        assertTrue(sent, Arrays.asList(sent.split("\n")).contains(
                "cat '" + unzipped + "' > '/system/priv-app/PrebuiltGmsCore/PrebuiltGmsCore.apk'"));
    }

    @Test
    public void withoutRootAnOlderVersionLeftInstalledFailsAsNotClicked() throws Exception {
        TestScheduler clock = new TestScheduler();
        // The TestScheduler replaces the computation scheduler, and each poll advances it by one
        // second so timed waits pass without real time; the reset in finally puts the normal
        // schedulers back for other tests.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            // An installed version one below the expected one remains after the install without
            // root, which the task reports as not clicked.
            installStore(store.versionCode - 1);
            Files.write(file.toPath(), server.files.get("Phonesky.apk"));
            assertEquals("未点安装", repair(false, () -> clock.advanceTimeBy(1, TimeUnit.SECONDS)));
            assertEquals("安装未完成，请在系统安装界面点击“安装”。", dialogMessage());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void aBrokenGmsZipFailsAsUnzip() throws Exception {
        store = new Gson().fromJson(server.data.getAsJsonArray("apps").get(2), GoogleApp.class);
        file = new File(store.getDownloadPath());
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // The MD5 is set to the broken file's own, so it passes the check and fails only when
        // unzipped.
        store.md5 = Md5Digester.computeMd5(file);
        assertEquals("解压失败", repair());
        assertEquals("解压失败，请重新修复。", dialogMessage());
    }
}
