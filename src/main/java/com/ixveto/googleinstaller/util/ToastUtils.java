/*
 * The public overloads fix the duration, short for plain messages and long for errors and the long
 * variant. All of them route to one private show that picks the thread.
 */
package com.ixveto.googleinstaller.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 工具，可在任意线程调用，Toast 总在主线程显示
 */
public class ToastUtils {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static void show(Context context, CharSequence text, int duration) {
        Runnable toast = () -> Toast.makeText(context, text, duration).show();
        // On the main thread the toast shows at once; elsewhere it is posted to the main looper,
        // since Toast needs a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            MAIN_HANDLER.post(toast);
        }
    }

    public static void show(Context context, int resId) {
        // The string resource is resolved on the calling thread before any posting.
        show(context, context.getText(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, int resId) {
        show(context, context.getText(resId), Toast.LENGTH_LONG);
    }

    public static void showError(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }
}
