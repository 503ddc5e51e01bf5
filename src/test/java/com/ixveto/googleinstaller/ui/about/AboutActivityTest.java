/*
 * Checks the about screen: the version text, the agreement link that opens WebViewActivity with
 * the privacy URL, and the long press that flips the global Logger.debugEnabled flag. The flag is
 * static, so the test saves it first and restores it in finally.
 */
package com.ixveto.googleinstaller.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.ixveto.googleinstaller.AppTest;
import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.util.Logger;
import com.ixveto.googleinstaller.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AboutActivityTest extends AppTest {
    @Test
    public void aboutShowsVersionAgreementAndDebugSwitch() {
        AboutActivity about = launch(AboutActivity.class);
        assertEquals("1.4.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        about.findViewById(R.id.tv_agreement).performClick();
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.host.example/privacy.html", web.getStringExtra("EXTRA_WEB_URL"));

        // Logger.debugEnabled is shared by the whole process, so its starting value is saved here
        // and written back below whatever happens.
        boolean debug = Logger.debugEnabled;
        try {
            // A long press on the version text must be consumed (performLongClick returns true)
            // and show no toast.
            assertTrue(about.findViewById(R.id.tv_version).performLongClick());
            assertEquals(0, ShadowToast.shownToastCount());
            // Each long press on the debug text flips the flag and toasts its new value; the
            // latest toast is a second one with the text official.
            about.findViewById(R.id.tv_debug).performLongClick();
            assertEquals(!debug, Logger.debugEnabled);
            assertTrue(ShadowToast.showedToast(String.valueOf(!debug)));
            assertEquals("official", ShadowToast.getTextOfLatestToast());
            // A second long press flips the flag back, so two presses leave it where it started.
            about.findViewById(R.id.tv_debug).performLongClick();
            assertEquals(debug, Logger.debugEnabled);
        } finally {
            Logger.debugEnabled = debug;
        }
    }
}
