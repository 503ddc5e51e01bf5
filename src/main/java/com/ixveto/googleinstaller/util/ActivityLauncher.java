/*
 * Helpers that start an activity from a given context and build the intent for the system app
 * details screen.
 */
package com.ixveto.googleinstaller.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class ActivityLauncher {

    public static void launch(Context context, Intent intent) {
        context.startActivity(intent);
    }

    /**
     * 系统的应用详情页
     */
    public static Intent appDetailsIntent(String packageName) {
        // The package: scheme URI names the app whose details page the settings screen opens.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
    }
}
