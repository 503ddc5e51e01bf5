/*
 * Drives real screens through Robolectric to check the shared activity frame: layout binding,
 * status-bar colour and icon flags, a loading overlay, back handling, an edge swipe that closes
 * some screens, and a redirect through main and the splash when a screen opens before the app has
 * started. Every screen is opened through open, which records its controller so the After method
 * can destroy it. swipe sends a raw touch sequence to the decor view. Each test calls
 * AppConfig.getInstance().init before opening any screen, because what the screens do depends on
 * that state.
 */
package com.ixveto.googleinstaller.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixveto.googleinstaller.AppConfig;
import com.ixveto.googleinstaller.AppTest;
import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.feature.skin.SkinType;
import com.ixveto.googleinstaller.feature.skin.StatusBarColor;
import com.ixveto.googleinstaller.feature.skin.StatusBarManager;
import com.ixveto.googleinstaller.feature.skin.StatusBarMode;
import com.ixveto.googleinstaller.ui.about.AboutActivity;
import com.ixveto.googleinstaller.ui.main.MainActivity;
import com.ixveto.googleinstaller.ui.setting.PrivacyActivity;
import com.ixveto.googleinstaller.ui.splash.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class BaseActivityTest extends AppTest {
    /**
     * Controllers of every screen opened in a test, so destroy can tear each one down afterwards
     * even when an assertion failed partway.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void destroy() {
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
    }

    /**
     * setup runs the activity through create, start and resume, so its layout is bound before the
     * caller inspects it.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** A drag from the left edge to two thirds of the width. */
    private static void swipe(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // All three events share the same down time, and their event times of 0, 50 and 100 ms
        // make one continuous drag; the down lands at x=2 on the left edge, and on a 480 px wide
        // decor the move and the up land at x=320.
        long now = SystemClock.uptimeMillis();
        float y = decor.getHeight() / 2f;
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, decor.getWidth() * 2 / 3f, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, decor.getWidth() * 2 / 3f, y, 0));
    }

    @Test
    public void frameGivesLayoutBindingSkinLoadingAndBack() {
        AppConfig.getInstance().init(2);
        AboutActivity about = open(AboutActivity.class, null);
        // The about screen's layout is bound, so its version text is present, and the frame has
        // given its status bar a colour.
        assertEquals("1.4.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        assertNotEquals(Color.TRANSPARENT, about.getWindow().getStatusBarColor());
        // showLoading puts a view with the message into the decor and hideLoading removes it, so
        // findText finds it in between and returns null afterwards.
        about.showLoading("正在获取ROOT权限");
        assertNotNull(findText(about.getWindow().getDecorView(), "正在获取ROOT权限"));
        about.hideLoading();
        assertNull(findText(about.getWindow().getDecorView(), "正在获取ROOT权限"));
        about.onBackPressed();
        assertTrue(about.isFinishing());

        MainActivity main = open(MainActivity.class, null);
        // Main draws under the status bar: the bar is transparent and the content root carries the
        // layout-fullscreen flag, masked so that other flags on the view do not matter.
        assertEquals(Color.TRANSPARENT, main.getWindow().getStatusBarColor());
        View content = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, content.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        DarkScreen dark = open(DarkScreen.class, null);
        View decor = dark.getWindow().getDecorView();
        // The annotation on DarkScreen asking for dark icons ends up as exactly the
        // light-status-bar flag on the decor.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility());
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarManager.setStatusBarMode(dark, null, SkinType.NORMAL); // as each page's fragment does again
        // The extra stable flag survives, so setting the mode again with a null second argument
        // and SkinType.NORMAL keeps flags already on the decor instead of overwriting them.
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility());
    }

    /** A screen that asks for dark status bar icons. */
    @StatusBarMode(StatusBarColor.DARK)
    public static class DarkScreen extends BaseDialogActivity {
    }

    @Test
    public void swipeFromTheEdgeClosesOnlyScreensWithTheGesture() {
        AppConfig.getInstance().init(2);
        PrivacyActivity privacy = open(PrivacyActivity.class, null);
        // The same gesture leaves the privacy screen open but finishes the about screen, so the
        // swipe-to-close behaviour belongs to some screens and not to all of them.
        swipe(privacy);
        assertFalse(privacy.isFinishing());
        AboutActivity about = open(AboutActivity.class, null);
        swipe(about);
        assertTrue(about.isFinishing());
    }

    @Test
    public void screenOpenedWithoutTheAppStartGoesHomeThroughTheSplash() {
        // After init(-1), the about screen finishes without binding its layout (tv_version is
        // absent) and starts main; nextStarted gives the intent started most recently.
        AppConfig.getInstance().init(-1);
        AboutActivity about = open(AboutActivity.class, null);
        assertNull(about.findViewById(R.id.tv_version));
        assertTrue(about.isFinishing());
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Main, opened with that same intent, in turn starts the splash and finishes.
        MainActivity main = open(MainActivity.class, home);
        Intent splash = nextStarted();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // The new controller is added to screens so it is destroyed after the test like the
        // others; once main is set up and then handed the home intent through newIntent, the
        // latest started screen is again the splash.
        AppConfig.getInstance().init(1);
        screens.add(Robolectric.buildActivity(MainActivity.class).setup().newIntent(home));
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
