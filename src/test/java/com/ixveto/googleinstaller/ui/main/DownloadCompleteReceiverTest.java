/*
 * Checks that the download-complete broadcast for an AppDownloader download leads to an installer
 * intent only when DownloadManager reports success. The test enqueues a download, reads its id and
 * local file from the shadow manager's cursor, then plays the system's part through finish and
 * inspects the ACTION_VIEW intent that results.
 */
package com.ixveto.googleinstaller.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.ixveto.googleinstaller.AppTest;
import com.ixveto.googleinstaller.data.model.AppInfo;
import com.ixveto.googleinstaller.download.AppDownloader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

public class DownloadCompleteReceiverTest extends AppTest {
    /** Acts as the system's download manager at the end of a download: sets its status and broadcasts. */
    private static Intent finish(long id, int status) {
        DownloadManager downloads = AppDownloader.getInstance().getDownloadManager();
        // The shadow of the enqueued request; its status is set before the broadcast because the
        // outcome depends on it.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        request.setStatus(status);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Running the main looper delivers the broadcast and whatever the receiver posts.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = null; // the update check may start its screen too; the last started comes first
        // Overwrites on each ACTION_VIEW, keeping the last met in this order, and stays null if
        // none was started, which is what a failed download must give.
        for (Intent started; (started = nextStarted()) != null; ) {
            install = Intent.ACTION_VIEW.equals(started.getAction()) ? started : install;
        }
        return install;
    }

    @Test
    public void aFinishedDownloadGoesToTheInstallerAFailedOneDoesNot() {
        launch(MainActivity.class);
        AppInfo info = new AppInfo();
        info.apkUrl = server.baseUrl() + "files/GoogleInstaller.apk";
        info.name = "谷歌安装器";
        info.versionCode = 141;
        AppDownloader.getInstance().download(info);
        Cursor download = AppDownloader.getInstance().getDownloadManager().query(new DownloadManager.Query());
        assertTrue(download.moveToFirst());
        String file = download.getString(download.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)).substring("file://".length());
        long id = download.getLong(download.getColumnIndex(DownloadManager.COLUMN_ID));

        // The same id is finished twice: the failed status must start nothing, and the later
        // success must still reach the installer.
        assertNull(finish(id, DownloadManager.STATUS_FAILED));
        Intent install = finish(id, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.ixveto.googleinstaller.fileprovider", install.getData().getAuthority());
        // The content path is /root followed by the absolute file path, matching the provider's
        // root mapping seen in the share test.
        assertEquals("/root" + file, install.getData().getPath());
        // The read grant lets the installer open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
