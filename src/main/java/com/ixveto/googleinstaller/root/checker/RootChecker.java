/*
 * Root detection that reports true on a test-keys build tag or when any listed su binary or
 * superuser APK path exists.
 */
package com.ixveto.googleinstaller.root.checker;

import android.os.Build;

import java.io.File;

/**
 * 只检查文件与编译标签，不执行 su
 */
public class RootChecker {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/su/bin/su", "/system/app/Superuser.apk"};

    public static boolean isRooted() {
        // Build.TAGS can be null, hence the guard; a release-keys build moves on to the path scan.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
