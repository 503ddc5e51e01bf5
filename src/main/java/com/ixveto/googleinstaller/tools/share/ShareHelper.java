/*
 * Single-instance enum that opens the system share chooser with this app's own installed APK
 * attached. It finds the APK path through PackageManager and wraps it in a FileProvider content
 * URI on Android N and up, or a file URI on older versions. It then sends it with ACTION_SEND and
 * a wildcard MIME type.
 */
package com.ixveto.googleinstaller.tools.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import androidx.core.content.FileProvider;

import java.io.File;

public enum  ShareHelper {
    INSTANCE;
    // Installs a VM policy built before any detection is added, so file:// URIs may be shared.
    private static void enableFileUriExposure() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    public void share(Context context) {
        enableFileUriExposure();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);

        // NEW_TASK lets the chooser start from a non-Activity context such as the application
        // context.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager pm = context.getPackageManager();
        try {
            // Looks up this app by its fixed package name; sourceDir is the path of its base APK.
            // If the name is not found, the stack trace is printed and the chooser still opens,
            // with no stream attached.
            ApplicationInfo applicationInfo = pm.getApplicationInfo("com.ixveto.googleinstaller", PackageManager.GET_UNINSTALLED_PACKAGES);
            if (applicationInfo != null) {
                File file = new File(applicationInfo.sourceDir);
                // getUriForFile needs a FileProvider registered under this authority whose paths
                // cover the APK; if there is none it throws, and this catch does not handle that.
                Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?FileProvider.getUriForFile(context,"com.ixveto.googleinstaller.fileprovider",file): Uri.fromFile(file);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The wildcard type lets any app that accepts ACTION_SEND appear in the chooser.
        shareIntent.setType("*/*");
        context.startActivity(Intent.createChooser(shareIntent, "分享到..."));
    }
}
