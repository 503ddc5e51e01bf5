/*
 * Wraps the app's default SharedPreferences. The typed getters and putters take a context and a
 * key, while the named flags (root enabled, privacy confirmed, Wi-Fi-only download) use
 * MLGoogleApplication's context and fixed keys. Every read and write goes through getPrefs, so
 * they share one preferences file, and a flag written by its setter can also be read with
 * getBoolean and that key.
 */
package com.ixveto.googleinstaller.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixveto.googleinstaller.MLGoogleApplication;

/**
 * SharedPreferences 工具
 */
public class PrefsUtil {

    public static int getInt(Context context, String name, int defaultValue) {
        return getPrefs(context).getInt(name, defaultValue);
    }

    public static long getLong(Context context, String name, long defaultValue) {
        return getPrefs(context).getLong(name, defaultValue);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }

    public static String getString(Context context, String name, String defaultValue) {
        return getPrefs(context).getString(name, defaultValue);
    }

    public static void setRootEnabled(Boolean rootEnabled) {
        PrefsUtil.getPrefs(MLGoogleApplication.getContext()).edit().putBoolean("is_root_enable", rootEnabled).apply();
    }

    public static void setPrivacyConfirmed(boolean confirmed) {
        // commit writes synchronously, so the confirmation is stored when this returns; the other
        // setters except putBoolean use asynchronous apply.
        PrefsUtil.getPrefs(MLGoogleApplication.getContext()).edit().putBoolean("is_privacy_confirm", confirmed).commit();
    }

    public static boolean isPrivacyConfirmed() {
        // Defaults to false, so a fresh install reads as not confirmed until
        // setPrivacyConfirmed(true) has been stored.
        return PrefsUtil.getPrefs(MLGoogleApplication.getContext()).getBoolean("is_privacy_confirm", false);
    }

    public static boolean getBoolean(Context context, String name, boolean defaultValue) {
        return getPrefs(context).getBoolean(name, defaultValue);
    }

    /**
     * Returns the default preferences file for the app's package, so any context from this app
     * reaches the same data.
     */
    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void putInt(Context context, String name, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        PrefsUtil.getEditor(context).putInt(name, value).apply();
    }

    public static void putLong(Context context, String name, long value) {
        PrefsUtil.getEditor(context).putLong(name, value).apply();
    }

    public static void putString(Context context, String name, String value) {
        PrefsUtil.getEditor(context).putString(name, value).apply();
    }

    public static void putBoolean(Context context, String name, boolean value) {
        PrefsUtil.getEditor(context).putBoolean(name, value).commit();
    }

    public static void setWifiDownloadOnly(boolean isWifiOnly) {
        PrefsUtil.getPrefs(MLGoogleApplication.getContext()).edit().putBoolean("net_wifi_download_only", isWifiOnly).apply();
    }

    public static boolean isWifiDownloadOnly() {
        // Defaults to true, so downloads are Wi-Fi-only until false is explicitly stored.
        return PrefsUtil.getPrefs(MLGoogleApplication.getContext()).getBoolean("net_wifi_download_only", true);
    }
}
