/*
 * Checks that push registration and Umeng page, event and error reports happen as MainActivity
 * starts, a repair check runs and the page pauses, by reading the calls each agent records.
 */
package com.ixveto.googleinstaller.util;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.ixveto.googleinstaller.AppConfig;
import com.ixveto.googleinstaller.AppTest;
import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.ui.main.MainActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AnalyticsUtilsTest extends AppTest {
    private JsonArray apps;
    private ActivityController<MainActivity> main;

    @After
    public void restore() {
        // Puts the original app list back on the server so later tests see it, and destroys the
        // activity if one was built.
        if (apps != null) {
            server.data.add("apps", apps);
        }
        if (main != null) {
            main.destroy();
        }
    }

    @Test
    public void pushRegistersAtStartAndEventsPagesErrorsReachUmeng() {
        // Registration took place at application start, so it is checked before the call list is
        // cleared.
        assertTrue(PushAgent.CALLS.stream().anyMatch(call -> call.startsWith("register ")));
        PushAgent.CALLS.clear();
        MobclickAgent.CALLS.clear();
        AppConfig.getInstance().init(2);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(PushAgent.CALLS.contains("onAppStart"));
        assertTrue(MobclickAgent.CALLS.contains("onPageStart REPAIR"));

        apps = server.data.getAsJsonArray("apps");
        // An empty app list makes the check end in an error whose report names ApiException; that
        // report arrives later, hence waitUntil.
        server.data.add("apps", new JsonArray());
        main.get().findViewById(R.id.fab_check_normal).performClick();
        assertTrue(MobclickAgent.CALLS.contains("onEvent google_repair {repair_type=normal}"));
        waitUntil(() -> MobclickAgent.CALLS.stream().anyMatch(call -> call.startsWith("reportError") && call.contains("ApiException")));
        main.pause();
        assertTrue(MobclickAgent.CALLS.contains("onPageEnd REPAIR"));
    }
}
