// Stand-in for the Umeng analytics SDK (com.umeng.analytics), which no registry here serves: logs
// every event, error and page call and keeps it, as one line each, in CALLS.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {
    /** What was reported, in order, e.g. "onEvent main_drawer {item=repair}". */
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    private static void keep(String call) {
        Log.i("MobclickAgent", call);
        CALLS.add(call);
    }

    public static void onEvent(Context context, String eventId) {
        keep("onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        keep("onEvent " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        keep("onEvent " + eventId + " " + attributes);
    }

    public static void reportError(Context context, Throwable e) {
        keep("reportError " + e);
    }

    public static void onPageStart(String pageName) {
        keep("onPageStart " + pageName);
    }

    public static void onPageEnd(String pageName) {
        keep("onPageEnd " + pageName);
    }
}
