/*
 * Tests MainActivity as a whole: the update offer, the user report sent on launch, the navigation
 * drawer, switching between the repair and settings fragments, the menu entries that start other
 * screens, and back handling. Activities are built through start, which first calls AppConfig.init
 * with an entry value; tearDown then undoes every global change, such as the scheduler hook, the
 * server's update version, the proxy properties and the live activity.
 */
package com.ixveto.googleinstaller.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.core.view.GravityCompat;

import com.google.gson.JsonObject;
import com.ixveto.googleinstaller.AppConfig;
import com.ixveto.googleinstaller.AppTest;
import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.data.model.UpdateData;
import com.ixveto.googleinstaller.ui.about.AboutActivity;
import com.ixveto.googleinstaller.ui.check.MainFragment;
import com.ixveto.googleinstaller.ui.setting.FeedbackActivity;
import com.ixveto.googleinstaller.ui.setting.SettingFragment;
import com.ixveto.googleinstaller.ui.update.UpdateSelfActivity;
import com.ixveto.googleinstaller.util.AppHelper;
import com.ixveto.googleinstaller.util.PrefsUtil;
import com.ixveto.googleinstaller.webview.WebViewActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends AppTest {
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // Each global change made by a test is undone here, whether or not that test passed.
        RxJavaPlugins.setIoSchedulerHandler(null);
        server.data.getAsJsonObject("update").addProperty("versionCode", 141);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // Destroying the activity keeps it from living on into the next test; a test may already
        // have destroyed it itself.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.destroy();
        }
    }

    /**
     * The entry value is passed to AppConfig before the activity is built; with 2, no update
     * screen is started even when the server has one.
     */
    private MainActivity start(int entry) {
        AppConfig.getInstance().init(entry);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Runs the drawer's slide until it rests. */
    private static void settle(MainActivity main) {
        // Fifty steps of 20 ms run one second of looper time, and computeScroll is called on each
        // step to move the drawer.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            main.drawer.computeScroll();
        }
    }

    /**
     * Runs the menu item, lets posted work finish, and returns the newest started intent, or null
     * if none was started.
     */
    private static Intent started(MainActivity main, int item) {
        main.navigationView.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted();
    }

    @Test
    public void repairPageDrawerAndStartChecks() {
        MainActivity main = start(1);
        String guid = AppHelper.getDeviceId();
        assertTrue(main.findFragment(MainFragment.class).isVisible());
        Intent[] update = new Intent[1];
        // With entry 1 the update screen starts and receives the server's update data, whose
        // versionCode is 141.
        waitUntil(() -> (update[0] = nextStarted()) != null);
        assertEquals(UpdateSelfActivity.class.getName(), update[0].getComponent().getClassName());
        assertEquals(141, update[0].<UpdateData>getParcelableExtra("INTENT_EXTRA_UPDATE").versionCode);
        // The preference stored under the device id turns true once the user report is done, and
        // the newest getUser body must carry that id.
        waitUntil(() -> PrefsUtil.getBoolean(main, guid, false));
        List<JsonObject> users = server.received.get("app/getUser");
        assertEquals(guid, users.get(users.size() - 1).get("guid").getAsString());

        main.findViewById(R.id.btn_menu).performClick();
        settle(main);
        assertTrue(main.drawer.isDrawerOpen(GravityCompat.START));
        // Back while the drawer is open only closes it; the activity must not finish.
        main.onBackPressed();
        settle(main);
        assertFalse(main.drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());

        // Switching fragments hides the other one instead of removing it, so both can still be
        // found.
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_setting, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findFragment(SettingFragment.class).isVisible());
        assertTrue(main.findFragment(MainFragment.class).isHidden());
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_main, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findFragment(MainFragment.class).isVisible());
        assertTrue(main.findFragment(SettingFragment.class).isHidden());

        Intent intro = started(main, R.id.nav_planet);
        assertEquals(WebViewActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("http://www.app-docs.example/docs/GoogleQA.html", intro.getStringExtra("EXTRA_WEB_URL"));
        // With a proxy set, the same menu item starts nothing and shows the tip text in the
        // window.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "8888");
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_planet, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
        assertNotNull(findText(main.getWindow().getDecorView(), main.getString(R.string.play_store_vpn_tip)));

        assertEquals(FeedbackActivity.class.getName(), started(main, R.id.nav_feedback).getComponent().getClassName());
        assertEquals(Intent.ACTION_CHOOSER, started(main, R.id.nav_share).getAction());
        assertEquals(AboutActivity.class.getName(), started(main, R.id.nav_about).getComponent().getClassName());
    }

    @Test
    public void updateIsOfferedOnlyAfterTheLauncherAndForANewerVersion() {
        // Trampoline runs io work at once on the calling thread, so running the main looper is
        // enough to see the update result; tearDown removes the hook.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        int checks = server.received.getOrDefault("app/update", new ArrayList<>()).size();
        // Entry 2 still checks for an update but starts no screen.
        start(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
        controller.destroy();
        // Once the server's version drops to 140, entry 1 also starts nothing, and both launches
        // asked app/update, so the count rises by 2.
        server.data.getAsJsonObject("update").addProperty("versionCode", 140);
        start(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
        assertEquals(checks + 2, server.received.get("app/update").size());
    }

    @Test
    public void backOnSettingsReturnsToRepairThenClosesTheApp() {
        MainActivity main = start(2);
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_setting, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The first back from settings returns to the repair fragment and checks nav_main; only
        // the next back finishes the activity.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findFragment(MainFragment.class).isVisible());
        assertEquals(R.id.nav_main, main.navigationView.getCheckedItem().getItemId());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
