/*
 * Log wrapper behind a mutable static flag: verbose, debug and info are dropped unless
 * debugEnabled is true, and errors always print.
 */
package com.ixveto.googleinstaller.util;

import android.util.Log;

/**
 * 日志工具，debugEnabled 关闭时只输出错误日志
 */
public class Logger {
    /**
     * Off by default; any code can switch it at runtime.
     */
    public static boolean debugEnabled = false;

    public static void log(String tag, String msg) {
        if (debugEnabled) {
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (debugEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
