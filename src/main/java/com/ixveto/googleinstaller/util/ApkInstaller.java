/*
 * Hands an APK file to the system installer through an ACTION_VIEW intent, picking the URI form by
 * API level.
 */
package com.ixveto.googleinstaller.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 调用系统安装器安装 APK
 */
public class ApkInstaller {

    public static void install(Context context, String path) {
        install(context, new File(path));
    }

    public static void install(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start from a non-Activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the installer gets a FileProvider content URI plus read permission
            // instead of a file path; this authority must match the provider declared in the
            // manifest.
            uri = FileProvider.getUriForFile(context, "com.ixveto.googleinstaller.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
