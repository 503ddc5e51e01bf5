/*
 * Identifies the device's vendor ROM by running getprop on a fixed series of vendor-specific
 * properties and taking the first non-empty value. getRomName returns the first property's value
 * as is, maps the later ones to fixed labels, and falls back to Build.MANUFACTURER. getRomVersion
 * returns the raw value. Both cache the result in a static field, and isMiui consults getRomName's
 * cache before querying getprop itself.
 */
package com.ixveto.googleinstaller.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class SystemUtil {

    private static String romName;
    private static String romVersion;

    /**
     * 获取Rom名
     * @return ROM 名（EMUI、OPPO、VIVO、SMARTISAN），MIUI 时为其版本名，都不是时为 Build.MANUFACTURER
     */
    public static String getRomName() {
        // The field also holds intermediate property values while the method runs. It ends as a
        // value, a label or Build.MANUFACTURER, so later calls normally return it without starting
        // processes.
        if (romName != null) return romName;
        // A non-empty value here is returned and cached as is rather than replaced by a label.
        romName = getSystemProperty("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(romName)) return romName;
        romName = getSystemProperty("ro.build.version.emui");
        if (!TextUtils.isEmpty(romName)) return romName = "EMUI";
        romName = getSystemProperty("ro.build.version.opporom");
        if (!TextUtils.isEmpty(romName)) return romName = "OPPO";
        romName = getSystemProperty("ro.vivo.os.version");
        if (!TextUtils.isEmpty(romName)) return romName = "VIVO";
        romName = getSystemProperty("ro.smartisan.version");
        if (!TextUtils.isEmpty(romName)) return romName = "SMARTISAN";
        return romName = Build.MANUFACTURER;
    }

    /** 获取系统属性 */
    public static String getSystemProperty(String name) {
        String line;
        BufferedReader input = null;
        try {
            // Runs getprop in a child process and reads only its first output line. Any exception
            // yields null, and so does readLine if the process prints nothing.
            Process process = Runtime.getRuntime().exec("getprop " + name);
            input = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (Exception e) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

    public static String getRomVersion() {
        // Only a non-null value is reused. If the last property returns null, the next call
        // queries them all again. If it returns an empty string, that string is cached and
        // returned from then on.
        if (romVersion != null) return romVersion;
        romVersion = getSystemProperty("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(romVersion)) return romVersion;
        romVersion = getSystemProperty("ro.build.version.emui");
        if (!TextUtils.isEmpty(romVersion)) return romVersion;
        romVersion = getSystemProperty("ro.build.version.opporom");
        if (!TextUtils.isEmpty(romVersion)) return romVersion;
        romVersion = getSystemProperty("ro.vivo.os.version");
        if (!TextUtils.isEmpty(romVersion)) return romVersion;
        romVersion = getSystemProperty("ro.smartisan.version");
        if (!TextUtils.isEmpty(romVersion)) return romVersion;
        return romVersion;
    }

    public static boolean isMiui() {
        // True only when the property is non-empty; romName, getRomName's cache, is left as it is.
        if (TextUtils.equals(romName, "MIUI")) return true;
        String miuiVersion = getSystemProperty("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(miuiVersion)) return true;
        return false;
    }

}
