/*
 * Checks that CallbackRegistry.open sends a plain web URL to WebViewActivity with the URL and an
 * empty title as extras, and that a jsbridge string naming an unregistered handler starts nothing.
 */
package com.ixveto.routes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.ixveto.googleinstaller.AppTest;
import com.ixveto.googleinstaller.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CallbackRegistryTest extends AppTest {
    @Test
    public void webRedirectsOpenTheWebPageAndUnknownHandlersDoNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CallbackRegistry.open(activity, "https://m.example/ad?id=7");
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://m.example/ad?id=7", web.getStringExtra("EXTRA_WEB_URL"));
        // The title extra is expected to be an empty string, not null.
        assertEquals("", web.getStringExtra("EXTRA_WEB_TITLE"));

        CallbackRegistry.open(activity, "jsbridge://noSuchHandler?{}");
        assertNull(nextStarted());
    }
}
