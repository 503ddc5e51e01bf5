/*
 * Runs the self-update screen under Robolectric against the update record served by the test
 * server, covering the download, install, ignore and close paths. A test may first place a file at
 * the expected APK path, then open the screen through its start method. The confirm button either
 * enqueues a download or starts an install intent at once. finishDownload completes a download by
 * writing bytes to the request's destination and broadcasting its end. Intents the screen starts
 * are read with nextStarted and checked with assertInstalls.
 */
package com.ixveto.googleinstaller.ui.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixveto.googleinstaller.AppConfig;
import com.ixveto.googleinstaller.AppConstants;
import com.ixveto.googleinstaller.AppTest;
import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.data.model.UpdateData;
import com.ixveto.googleinstaller.ui.main.MainActivity;
import com.ixveto.googleinstaller.util.PrefsUtil;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class UpdateSelfActivityTest extends AppTest {
    /**
     * Parsed from the server's update JSON; a test may change it before open(), whose start call
     * passes it on.
     */
    private UpdateData data;
    private File apk;
    private ActivityController<UpdateSelfActivity> controller;

    @Before
    public void serverUpdate() {
        data = new Gson().fromJson(server.data.get("update"), UpdateData.class);
        apk = new File(AppConstants.DOWNLOAD_DIR, "谷歌安装器_" + data.versionCode + ".apk");
        // The directory is created so tests can write a file into it, and any leftover APK is
        // removed so each test starts without a download.
        apk.getParentFile().mkdirs();
        apk.delete();
    }

    private UpdateSelfActivity open() {
        // The intent that start() launches is taken with nextStarted() to build the activity, and
        // setup() takes it through create, start and resume; the controller is kept for later
        // lifecycle steps.
        AppConfig.getInstance().init(1);
        UpdateSelfActivity.start(RuntimeEnvironment.getApplication(), data);
        controller = Robolectric.buildActivity(UpdateSelfActivity.class, nextStarted()).setup();
        return controller.get();
    }

    private static void click(UpdateSelfActivity update, int id) {
        // Idling the main looper runs whatever the click posted before the test checks the result.
        update.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String confirmText(UpdateSelfActivity update) {
        return ((TextView) update.findViewById(R.id.tv_update_confirm)).getText().toString();
    }

    private static void assertInstalls(Intent install) {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("_141.apk"));
    }

    /** Acts as the system's download manager: stores the file (or other bytes) and broadcasts the end. */
    private void finishDownload(UpdateSelfActivity update, byte[] bytes) throws IOException {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) update.getSystemService(Context.DOWNLOAD_SERVICE));
        // The download id the screen saved in preferences when it enqueued the request; -1 if none
        // was saved.
        long id = PrefsUtil.getLong(update, "KEY_UPDATE_DOWNLOAD_ID", -1);
        DownloadManager.Request request = downloads.getRequest(id);
        assertEquals(data.downloadUrl, shadowOf(request).getUri().toString());
        // The enqueued request must be limited to Wi-Fi.
        assertEquals(DownloadManager.Request.NETWORK_WIFI, shadowOf(request).getAllowedNetworkTypes());
        // Writing at the request's destination puts the bytes where the screen looks for the
        // finished file.
        Files.write(new File(shadowOf(request).getDestination().getPath()).toPath(), bytes);
        // The broadcast carries the same id, so the screen's receiver treats it as its own
        // download.
        update.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateDownloadsThenInstalls() throws IOException {
        UpdateSelfActivity update = open();
        assertEquals(data.updateMsg, ((TextView) update.findViewById(R.id.tv_update_content)).getText().toString());
        click(update, R.id.tv_update_confirm);
        assertEquals(View.VISIBLE, update.findViewById(R.id.tv_update_tips).getVisibility());
        assertEquals(View.INVISIBLE, update.findViewById(R.id.group_action).getVisibility());
        // A completion broadcast for another id (99) must start nothing.
        update.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 99L));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
        finishDownload(update, server.files.get("GoogleInstaller.apk"));
        assertInstalls(nextStarted());
        assertTrue(update.isFinishing());
    }

    @Test
    public void mismatchedFileIsNotInstalled() throws IOException {
        // A file with other content at the APK path still leaves the button reading 立即更新, unlike
        // the matching file in the next test.
        Files.write(apk.toPath(), "old".getBytes());
        UpdateSelfActivity update = open();
        assertEquals("立即更新", confirmText(update));
        click(update, R.id.tv_update_confirm);
        // The downloaded bytes do not match, so no install starts and the screen goes back to
        // showing its buttons.
        finishDownload(update, "broken".getBytes());
        assertNull(nextStarted());
        assertEquals(View.GONE, update.findViewById(R.id.tv_update_tips).getVisibility());
        assertEquals(View.VISIBLE, update.findViewById(R.id.group_action).getVisibility());
    }

    @Test
    public void downloadedFileTurnsTheButtonIntoInstall() throws IOException {
        Files.write(apk.toPath(), server.files.get("GoogleInstaller.apk"));
        UpdateSelfActivity update = open();
        assertEquals("立即安装", confirmText(update));
        click(update, R.id.tv_update_confirm);
        assertInstalls(nextStarted());
        // With a matching file already present, no download is enqueued.
        assertEquals(0, shadowOf((DownloadManager) update.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void withoutAnUpdateItCloses() {
        AppConfig.getInstance().init(1);
        // Built with no intent, so there is no update data and the screen finishes at once.
        controller = Robolectric.buildActivity(UpdateSelfActivity.class).setup();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void ignoreClosesAndIsCountedAndAForcedUpdateClosesTheApp() {
        // Clears the recorded calls so only this test's events are checked.
        MobclickAgent.CALLS.clear();
        UpdateSelfActivity update = open();
        click(update, R.id.tv_update_ignore);
        assertTrue(update.isFinishing());
        assertTrue(MobclickAgent.CALLS.contains("onEvent ignore_update"));

        // Marks the update as forced; open() passes the changed data to a new screen.
        data.isForce = 1;
        update = open();
        click(update, R.id.tv_update_ignore);
        // The screen is taken through pause, stop and destroy before the started intent is read;
        // that intent must reopen MainActivity with exit_app set.
        controller.pause().stop().destroy();
        Intent exit = nextStarted();
        assertEquals(MainActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(exit.getBooleanExtra("exit_app", false));
    }
}
