/*
 * Sets up an Activity's status bar: setStatusBarMode can lay content out under a transparent bar,
 * then reads the activity's StatusBarMode annotation to choose dark or light icons.
 * setStatusBarIconMode picks how to apply that choice by API level. On API 23 and up it uses the
 * standard system UI flag. On API 21–22 it tries Flyme and then MIUI through reflection, and falls
 * back to an OPPO flag when the manufacturer is OPPO. The method that worked is kept in the static
 * statusBarType, which every activity shares, and getStatusBarType returns it.
 */
package com.ixveto.googleinstaller.feature.skin;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixveto.googleinstaller.util.SystemUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarManager {
    public StatusBarManager() {
    }

    /**
     * One of the STATUS_BAR_TYPE_ constants, written by setStatusBarIconMode. It starts at 0
     * (DISABLE), and below API 21, or on API 21–22 in the non-extended branch when no vendor
     * method works, it keeps its previous value.
     */
    public static int statusBarType;
    public static final int STATUS_BAR_TYPE_DISABLE = 0;
    public static final int STATUS_BAR_TYPE_MIUI = 1;
    public static final int STATUS_BAR_TYPE_FLYME = 2;
    public static final int STATUS_BAR_TYPE_M = 3;
    public static final int STATUS_BAR_TYPE_OPPO = 4;
    public static final int STATUS_BAR_TYPE_L = 5;

    public static int getStatusBarType() {
        return statusBarType;
    }
    /**
     * Calls the hidden android.os.SystemProperties.get through reflection; if that call throws,
     * the result is null rather than defValue.
     */
    private static String getSystemProperty(String key, String defValue) {
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method method = systemPropertiesClass.getMethod("get", String.class, String.class);
            return (String) method.invoke(systemPropertiesClass, key, defValue);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Checks whether the build display id, lowercased, contains "flyme"; a null or empty result,
     * including the null from a failed lookup, gives false.
     */
    private static boolean isMeizuFlymeOS() {
        String meizuFlymeOSFlag = getSystemProperty("ro.build.display.id", "");
        if (TextUtils.isEmpty(meizuFlymeOSFlag)) {
            return false;
        } else return meizuFlymeOSFlag.toLowerCase().contains("flyme");
    }

    /**
     * Sets or clears the Meizu dark-icon bit in the non-standard meizuFlags field of the window's
     * LayoutParams. It returns true only when both fields exist and the params were written back;
     * on other builds getDeclaredField throws and the result is false.
     */
    public static boolean setFlymeStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag is a static field, so it is read with a null instance; the flags value
                // is read from this window's params.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The change to the params applies only once they are handed back to the window.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Reads the MIUI dark-mode constant and calls Window.setExtraFlags(value, mask) with that
     * constant as the mask, so only that one bit changes: dark sets it and false clears it. If the
     * class, field or method is missing, the result is false.
     */
    private static boolean setMiUIStatusBarMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class<?> layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParamsClass);
                Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                setExtraFlags.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Sets or clears the single bit 0x00000010 in the decor view's system UI visibility and leaves
     * every other bit as it was.
     */
    private static void setOPPOStatusTextColor(boolean dark, Activity activity) {
        Window window = activity.getWindow();
        int oldUi = window.getDecorView().getSystemUiVisibility();
        int newUi = dark ? (oldUi | 0x00000010) : (oldUi & (~0x00000010));
        window.getDecorView().setSystemUiVisibility(newUi);
    }

    /**
     * Reads StatusBarMode from the activity's runtime class and uses BASE_SKIN when it is absent.
     * Only DARK passes dark=true on.
     */
    private static void setStatusBarIconColor(Activity activity, View contentView, boolean extendUnderStatusBar) {
        StatusBarMode annotation = activity.getClass().getAnnotation(StatusBarMode.class);
        StatusBarColor colorMode = annotation != null ? annotation.value() : StatusBarColor.BASE_SKIN;
        switch (colorMode) {
            case DARK:
                StatusBarManager.setStatusBarIconMode(activity, true, contentView, extendUnderStatusBar);
                break;
            default:
                StatusBarManager.setStatusBarIconMode(activity, false, contentView, extendUnderStatusBar);
                break;
        }
    }

    /**
     * Returns the mechanism recorded in statusBarType. Below API 21 nothing is changed. In both
     * API 21–22 branches the order is Flyme, then MIUI, then OPPO, and the first one that works
     * returns at once.
     */
    private static int setStatusBarIconMode(Activity activity, boolean dark, View contentView, boolean extendUnderStatusBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (activity.getWindow() != null) {
                    View decor = activity.getWindow().getDecorView();
                    int ui = decor.getSystemUiVisibility();
                    // Example: with dark=true the LIGHT_STATUS_BAR bit is set, which draws dark
                    // icons over a light bar; with false the bit is cleared and the icons are
                    // light.
                    ui = dark ? (ui | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) : (ui & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    decor.setSystemUiVisibility(ui);
                }
                // This is recorded even when the window is null and no flag was applied.
                statusBarType = STATUS_BAR_TYPE_M;
            } else if (!extendUnderStatusBar) {
                Window window = activity.getWindow();
                // setStatusBarColor only takes effect while the window draws system bar
                // backgrounds, so this flag must come before the white colour set below.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //调整flyme状态栏的格式
                boolean found = StatusBarManager.setFlymeStatusBarLightMode(activity.getWindow(), dark);
                if (found) {
                    statusBarType = STATUS_BAR_TYPE_FLYME;
                    if (dark) {
                        // A white bar keeps the dark icons visible; the extended branch below
                        // leaves the bar transparent instead.
                        window.setStatusBarColor(Color.WHITE);
                    }
                    return statusBarType;
                }
                //调整miui状态栏格式
                found = StatusBarManager.setMiUIStatusBarMode(activity.getWindow(), dark);
                if (found) {
                    statusBarType = STATUS_BAR_TYPE_MIUI;
                    if (dark) {
                        window.setStatusBarColor(Color.WHITE);
                    }
                    return statusBarType;
                }
                // OPPO is detected by the manufacturer string, not by probing, and
                // setOPPOStatusTextColor cannot report a failure, so it is always recorded as
                // OPPO.
                if (Build.MANUFACTURER.equalsIgnoreCase("OPPO")) {
                    StatusBarManager.setOPPOStatusTextColor(dark, activity);
                    statusBarType = STATUS_BAR_TYPE_OPPO;
                    if (dark) {
                        window.setStatusBarColor(Color.WHITE);
                    }
                    return statusBarType;
                }
            } else {
                boolean found = StatusBarManager.setFlymeStatusBarLightMode(activity.getWindow(), dark);
                if (found) {
                    statusBarType = STATUS_BAR_TYPE_FLYME;
                    return statusBarType;
                }
                //调整miui状态栏格式
                found = StatusBarManager.setMiUIStatusBarMode(activity.getWindow(), dark);
                if (found) {
                    statusBarType = STATUS_BAR_TYPE_MIUI;
                    return statusBarType;
                }
                if (Build.MANUFACTURER.equalsIgnoreCase("OPPO")) {
                    StatusBarManager.setOPPOStatusTextColor(dark, activity);
                    statusBarType = STATUS_BAR_TYPE_OPPO;
                    return statusBarType;
                }
                // Only the extended branch falls back to L when no vendor method applied.
                statusBarType = STATUS_BAR_TYPE_L;
            }
        }
        return statusBarType;
    }

    /**
     * Entry point. With TRANSPARENT and a non-null contentView, content is laid out behind the
     * status bar, which is made transparent on API 21 and up, or translucent below that when not
     * on MIUI. A null contentView skips the layout step, yet TRANSPARENT still sends the icon
     * logic down the extended branch.
     */
    public static void setStatusBarMode(Activity activity, View contentView, SkinType skinType) {
        boolean extendUnderStatusBar = skinType == SkinType.TRANSPARENT;
        if (extendUnderStatusBar && contentView != null) {
            // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps
            // the reported insets steady when the bars change.
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            contentView.setSystemUiVisibility(flags);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else if (!SystemUtil.isMiui()) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        StatusBarManager.setStatusBarIconColor(activity, contentView, extendUnderStatusBar);
    }
}
