/*
 * Tests that the static operation entry points, given a JSON message string and a live Robolectric
 * activity, start the expected screen or start nothing at all. Each call's started intent is read
 * back through nextStarted() from AppTest, which these tests expect to return null when nothing
 * was started.
 */
package com.ixveto.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.DownloadManager;

import com.ixveto.googleinstaller.AppTest;
import com.ixveto.googleinstaller.download.AppDownloader;
import com.ixveto.googleinstaller.webview.H5Activity;
import com.ixveto.routes.model.MessageBaseResult;

import org.junit.Test;
import org.robolectric.Robolectric;

public class operationTest extends AppTest {
    @Test
    public void sourcepathIsAddedOnlyWhenGivenAndNotAlreadyInTheUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The jumpUrl already has a sourcepath=ad parameter, so the message's "push" sourcepath
        // must not be appended, and the URL is expected unchanged.
        operation.openH5Page(activity, "{\"jumpUrl\":\"https://m.example/a?sourcepath=ad\",\"sourcepath\":\"push\"}", new MessageBaseResult());
        assertEquals("https://m.example/a?sourcepath=ad", nextStarted().getStringExtra(H5Activity.EXTRA_JUMP_URL));
        // With no sourcepath key, the jumpUrl is passed through as given.
        operation.openH5Page(activity, "{\"jumpUrl\":\"https://m.example/a\"}", new MessageBaseResult());
        assertEquals("https://m.example/a", nextStarted().getStringExtra(H5Activity.EXTRA_JUMP_URL));
    }

    @Test
    public void badMessagesOpenAndDownloadNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        operation.openH5Page(activity, "not json", new MessageBaseResult());
        assertNull(nextStarted());
        // "{}" parses but carries no jumpUrl, so nothing opens.
        operation.openH5PageInBrowser(activity, "{}", new MessageBaseResult());
        assertNull(nextStarted());
        operation.downloadApk(activity, "not json", new MessageBaseResult());
        // An unfiltered query that finds no first row means no download was enqueued in the
        // AppDownloader singleton's DownloadManager.
        assertFalse(AppDownloader.getInstance().getDownloadManager().query(new DownloadManager.Query()).moveToFirst());
    }
}
