/*
 * Runs UninstallTask on two installed apps and checks both of its paths. With the root flag set,
 * it checks the exact command script that reaches the phone shell log. Without it, it checks that
 * only the app whose apk lies under /data gets a system delete screen. The helpers build GoogleApp
 * records and run the task on a fresh mutable list of them.
 */
package com.ixveto.googleinstaller.ui.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.ixveto.googleinstaller.AppConstants;
import com.ixveto.googleinstaller.AppTest;
import com.ixveto.googleinstaller.data.model.GoogleApp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UninstallTaskTest extends AppTest {
    /**
     * The root argument is stored in systemApp, so the two tests differ only in that flag and in
     * the apk paths.
     */
    private static GoogleApp app(String packageName, String appName, String publicSourceDir, boolean root) {
        GoogleApp app = new GoogleApp();
        app.packageName = packageName;
        app.appName = appName;
        app.publicSourceDir = publicSourceDir;
        app.installed = true;
        app.systemApp = root;
        return app;
    }

    private static void uninstall(GoogleApp... apps) throws Throwable {
        new UninstallTask(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(apps))).execute();
    }

    @Test
    public void rootRunsOneScriptOnThePhoneShell() throws Throwable {
        // PHONE_SHELL_LOG names the file that every shell command is appended to. Earlier tests
        // may already have written to it, so the line count taken before the run lets the
        // assertion look only at what this run added.
        File log = new File(System.getenv("PHONE_SHELL_LOG"));
        int before = log.exists() ? Files.readAllLines(log.toPath(), StandardCharsets.UTF_8).size() : 0;
        uninstall(app("com.google.android.gms", "PrebuiltGmsCore", "/system/priv-app/PrebuiltGmsCore/PrebuiltGmsCore.apk", true),
                app("com.google.android.gsf", "GoogleServicesFramework", "/system/app/GoogleServicesFramework/GoogleServicesFramework.apk", true));
        List<String> sent = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
        // One session covers both apps. Trace: the priv-app app gets an rm of "<dir>.apk" plus pm
        // uninstall, then an rm of its folder and pm disable. The /system/app app gets only the
        // folder rm and pm disable. Everything sits between setenforce, cd and mount at the start
        // and unmount and exit at the end.
        assertEquals(Arrays.asList("setenforce permissive", "cd /", AppConstants.MOUNT_SYSTEM_COMMAND,
                "rm -r /system/priv-app/PrebuiltGmsCore.apk", "pm uninstall com.google.android.gms",
                "rm -r /system/priv-app/PrebuiltGmsCore", "pm disable com.google.android.gms",
                "rm -r /system/app/GoogleServicesFramework", "pm disable com.google.android.gsf",
                AppConstants.UNMOUNT_SYSTEM_COMMAND, "exit"), sent.subList(before, sent.size()));
    }

    @Test
    public void withoutRootOnlyAppsUnderDataGetTheSystemUninstallScreen() throws Throwable {
        uninstall(app("com.google.android.gms", "PrebuiltGmsCore", "/data/app/com.google.android.gms-1/base.apk", false),
                app("com.google.android.gsf", "GoogleServicesFramework", "/system/app/GoogleServicesFramework/GoogleServicesFramework.apk", false));
        // Started intents come back in order. The first is ACTION_DELETE for the /data app, and
        // the following null shows that the /system app got no screen.
        Intent delete = nextStarted();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.google.android.gms", delete.getDataString());
        assertNull(nextStarted());
    }
}
