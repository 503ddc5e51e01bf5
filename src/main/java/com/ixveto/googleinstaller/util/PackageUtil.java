/*
 * Checks whether the PackageManager knows a package by calling getApplicationInfo and treating any
 * exception as not installed. One overload takes a context and the other uses
 * MLGoogleApplication's context. Both return false for a null or empty name, and the first also
 * does so for a null context.
 */
package com.ixveto.googleinstaller.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ixveto.googleinstaller.MLGoogleApplication;

public class PackageUtil {
    /**
     * 判断包有无安装
     *
     * @param packageName The package name to check
     * @return The package installed or not
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName) || context == null)
            return false;

        try {
            // GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept, so
            // those report true.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isPackageInstalled(String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;

        try {
            MLGoogleApplication.getContext().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (Exception e) {
        }
        return false;
    }
}
