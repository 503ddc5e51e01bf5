/*
 * Checks that an installed but disabled vending package counts as not installed, both on the main
 * screen's row and status and in a directly created InstallChecker, which reports FAILED and lists
 * that package as missing.
 */
package com.ixveto.googleinstaller.ui.check;

import static com.ixveto.googleinstaller.ui.check.MainFragmentTest.install;
import static com.ixveto.googleinstaller.ui.check.MainFragmentTest.row;
import static com.ixveto.googleinstaller.ui.check.MainFragmentTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ixveto.googleinstaller.AppTest;
import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

public class InstallCheckerTest extends AppTest {
    @Test
    public void disabledPlayStoreShowsNotInstalledAndIsMissing() {
        // These helpers from MainFragmentTest register each package in the shadow package manager
        // with its version code and enabled flag.
        install("com.google.android.gsf", 29, true);
        install("com.google.android.gms", 202614000, true);
        install("com.android.vending", 82242500, false);
        View view = launch(MainActivity.class).findFragment(MainFragment.class).getView();
        assertEquals("未安装", row(view, R.id.gp_gs_container));
        assertEquals("谷歌服务不完整，请修复", text(view, R.id.tv_google_status));
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_repair).getVisibility());

        // A fresh checker on the application context, independent of the screen;
        // getMissingPackages is read after checkInstalled, so it reflects that run.
        InstallChecker checker = new InstallChecker();
        assertEquals(InstallChecker.InstallStatus.FAILED, checker.checkInstalled(RuntimeEnvironment.getApplication()));
        assertEquals(Collections.singletonList("com.android.vending"), checker.getMissingPackages());
    }
}
