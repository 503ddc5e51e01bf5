/*
 * Forwards custom events and caught errors to the Umeng MobclickAgent analytics SDK.
 */
package com.ixveto.googleinstaller.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class AnalyticsUtils {

    public static void logEvent(Context context, String eventId, String entry){
        MobclickAgent.onEvent(context, eventId, entry);
    }

    public static void reportError(Context context, Throwable e){
        MobclickAgent.reportError(context, e);
    }
}
