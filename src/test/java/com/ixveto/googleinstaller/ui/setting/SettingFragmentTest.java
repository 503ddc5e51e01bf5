/*
 * Opens SettingFragment through MainActivity's navigation drawer and exercises its rows. The
 * wifi-only switch is backed by PrefsUtil and re-read on resume. The privacy row opens
 * PrivacyActivity, whose rows reflect the granted permissions. The root row either toasts or asks
 * and then runs shell commands. The update row either launches UpdateSelfActivity with the
 * server's data or toasts when the app is already current or the check fails. openSettings and
 * click are shared by all three tests, and click idles the main looper so each click's work
 * completes before the asserts.
 */
package com.ixveto.googleinstaller.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.ixveto.googleinstaller.AppConfig;
import com.ixveto.googleinstaller.AppTest;
import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.data.model.UpdateData;
import com.ixveto.googleinstaller.ui.main.MainActivity;
import com.ixveto.googleinstaller.ui.update.UpdateSelfActivity;
import com.ixveto.googleinstaller.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

public class SettingFragmentTest extends AppTest {
    private ActivityController<MainActivity> main;

    /** MainActivity from the app's start (its own update check answered), drawer > settings. */
    private View openSettings() {
        AppConfig.getInstance().init(1);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity's startup update check starts an activity. Consuming that intent here keeps
        // it from being mistaken for an intent started later in a test.
        waitUntil(() -> nextStarted() != null);
        ((NavigationView) main.get().findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_setting, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment manager can hold hidden fragments, so only a visible SettingFragment
        // counts.
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingFragment && !fragment.isHidden()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("settings not shown");
    }

    private static void click(View page, int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsFromDrawer() {
        // Only READ_PHONE_STATE is granted, so the phone row reads "已开启" and the storage row still
        // offers "去设置".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        View page = openSettings();
        CompoundButton wifiOnly = page.findViewById(R.id.setting_net).findViewById(R.id.switchLayout);
        // The switch starts checked, so wifi-only is on by default.
        assertTrue(wifiOnly.isChecked());
        click(page, R.id.setting_net);
        assertFalse(wifiOnly.isChecked());
        assertFalse(PrefsUtil.isWifiDownloadOnly());
        // The pref is changed behind the switch's back; the pause and resume then show the page
        // reloading the switch from prefs.
        PrefsUtil.setWifiDownloadOnly(true);
        main.pause().resume();
        assertTrue(wifiOnly.isChecked());

        click(page, R.id.setting_privacy);
        Intent privacyIntent = nextStarted();
        // Robolectric records started intents without launching them, so PrivacyActivity is built
        // here from the captured intent.
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, privacyIntent).setup().get();
        assertEquals("已开启", ((TextView) privacy.findViewById(R.id.privacy_phone).findViewById(R.id.tvPartnerMsg)).getText().toString());
        View storage = privacy.findViewById(R.id.privacy_storage);
        assertEquals("去设置", ((TextView) storage.findViewById(R.id.tvPartnerMsg)).getText().toString());
        storage.performClick();
        Intent details = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.ixveto.googleinstaller", details.getDataString());

        click(page, R.id.setting_root);
        // Without the test-keys build tag that the next test sets, the device counts as not
        // rooted.
        assertEquals("设备未ROOT", ShadowToast.getTextOfLatestToast());

        click(page, R.id.setting_update_self);
        Intent[] update = new Intent[1];
        // The one-element array lets the lambda keep the intent it consumed. 141 is the
        // versionCode the server offers by default, restored in
        // updateCheckToastsWhenLatestOrFailed.
        waitUntil(() -> (update[0] = nextStarted()) != null);
        assertEquals(UpdateSelfActivity.class.getName(), update[0].getComponent().getClassName());
        assertEquals(141, ((UpdateData) update[0].getParcelableExtra("INTENT_EXTRA_UPDATE")).versionCode);
    }

    @Test
    public void rootGrantAsksThenToastsTheShellResult() throws Exception {
        // Setting the build tags to test-keys is all this test changes to make the root row show
        // its confirmation dialog.
        ShadowBuild.setTags("test-keys");
        Path log = Paths.get(System.getenv("PHONE_SHELL_LOG"));
        int before = Files.exists(log) ? Files.readAllLines(log).size() : 0;
        View page = openSettings();
        click(page, R.id.setting_root);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The stand-in shell answers `echo root`, then the /system probe finds no sutemp directory.
        waitUntil(() -> "ROOT授权失败".equals(ShadowToast.getTextOfLatestToast()));
        // Only the log lines written after the count taken at the start are searched.
        List<String> sent = Files.readAllLines(log);
        assertTrue(sent.subList(before, sent.size()).contains("mkdir /system/sutemp"));
    }

    @Test
    public void updateCheckToastsWhenLatestOrFailed() {
        View page = openSettings();
        JsonObject update = server.data.getAsJsonObject("update");
        // With the server offering versionCode 140, the check reports "已是最新版本". The finally block
        // puts 141 back for the other tests.
        update.addProperty("versionCode", 140);
        try {
            click(page, R.id.setting_update_self);
            waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "8888");
            // The second check fails through the local proxy and shows the failure toast instead.
            click(page, R.id.setting_update_self);
            waitUntil(() -> "检查更新失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            update.addProperty("versionCode", 141);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        // Neither outcome started an update screen.
        assertNull(nextStarted());
    }
}
