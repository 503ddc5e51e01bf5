/*
 * Robolectric run that walks the app's cold start against the stub API server and prints the
 * visible text of each screen. It grants permissions, accepts the privacy dialog on the splash and
 * waits for the next activity intent. It then builds MainActivity from that intent, waits for the
 * user request to reach the server, and lists any further activities started.
 */
package com.ixveto.googleinstaller;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixveto.googleinstaller.ui.main.MainActivity;
import com.ixveto.googleinstaller.ui.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: the app from its launcher against the stub API server, printing
 * what each screen shows. Run with: mvn -q test -Dtest=AppStartRun
 */
public class AppStartRun extends AppTest {
    @Test
    public void run() {
        // Granted before the splash is built, so that permission checks made during startup
        // succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        System.out.println("API server: " + server.baseUrl());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The privacy dialog is the most recent dialog shown during splash setup.
        Dialog privacy = ShadowDialog.getLatestDialog();
        print("PrivacyDialog", privacy.getWindow().getDecorView());
        privacy.findViewById(R.id.agree).performClick();
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda keep the intent it polled, because nextStarted
        // removes it from the queue.
        waitUntil(() -> (next[0] = nextStarted()) != null);
        print("SplashActivity", splash.getWindow().getDecorView());
        // Dumps the default shared preferences file, named <package>_preferences, to show what
        // config the splash stored.
        System.out.println("config: " + splash.getSharedPreferences(splash.getPackageName() + "_preferences", Context.MODE_PRIVATE).getAll());
        System.out.println("started: " + next[0]);
        Activity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        // Waits until the server has recorded an app/getUser request, then idles the looper so the
        // reply is rendered before printing.
        waitUntil(() -> server.received.containsKey("app/getUser"));
        shadowOf(Looper.getMainLooper()).idle();
        print(main.getClass().getSimpleName(), main.getWindow().getDecorView());
        for (Intent i; (i = nextStarted()) != null; ) {
            System.out.println("then started: " + i);
        }
    }

    private static void print(String screen, View root) {
        System.out.println("== " + screen);
        print(root, "  ");
    }

    /**
     * Depth-first print of non-empty TextView texts, where an invisible or gone view hides its
     * whole subtree; the indent stays the same at every depth.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
