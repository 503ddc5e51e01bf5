/*
 * Checks that the share entry in the main screen's navigation drawer starts a chooser with a fixed
 * title around an ACTION_SEND of the app's own installed APK, given as a content URI of the app's
 * file provider under its root path.
 */
package com.ixveto.googleinstaller.tools.share;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.android.material.navigation.NavigationView;
import com.ixveto.googleinstaller.AppTest;
import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.ui.main.MainActivity;

import org.junit.Test;

public class ShareHelperTest extends AppTest {
    @Test
    public void drawerShareOffersTheAppsOwnApkThroughAChooser() {
        MainActivity main = launch(MainActivity.class);
        NavigationView drawer = main.findViewById(R.id.navigation_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = null; // the update check may start its screen too; the last started comes first
        // Drains every started intent and overwrites on each chooser, so the chooser met last in
        // this order is the one kept.
        for (Intent started; (started = nextStarted()) != null; ) {
            chooser = Intent.ACTION_CHOOSER.equals(started.getAction()) ? started : chooser;
        }
        assertEquals("分享到...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("*/*", share.getType());
        String apk = main.getApplicationInfo().sourceDir;
        assertEquals("content://com.ixveto.googleinstaller.fileprovider/root" + apk,
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }
}
