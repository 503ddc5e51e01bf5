/*
 * Shows Material Snackbars on a given view, with indefinite, long or short durations. Text comes
 * from a string resource id or a plain string. The WithAction variants add one action button that
 * runs the given click listener.
 */
package com.ixveto.googleinstaller.util;

import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class SnackbarUtils {
    /**
     * LENGTH_INDEFINITE keeps the bar on screen until it is dismissed or replaced, so the action
     * stays reachable.
     */
    public static void showIndefiniteSnackbarWithAction(Context context, View view, int resId, String action, View.OnClickListener listener) {
        Snackbar snackbar = Snackbar.make(view, resId, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(action, listener);
        snackbar.show();
    }

    public static void showLongSnackbarWithAction(Context context, View view, int resId, String action, View.OnClickListener listener) {
        Snackbar snackbar = Snackbar.make(view, resId,  Snackbar.LENGTH_LONG);
        snackbar.setAction(action, listener);
        snackbar.show();
    }

    public static void showShortSnackbarWithAction(Context context, View view, int resId, String action, View.OnClickListener listener) {
        Snackbar snackbar = Snackbar.make(view, resId, Snackbar.LENGTH_SHORT);
        snackbar.setAction(action, listener);
        snackbar.show();
    }

    public static void showShortSnackbar(Context context, View view, int resId) {
        Snackbar.make(view, resId, Snackbar.LENGTH_SHORT).show();
    }

    public static void showShortSnackbar(Context context, View view, String text) {
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
    }

    public static void showLongSnackbar(Context context, View view, int resId) {
        Snackbar.make(view, resId, Snackbar.LENGTH_LONG).show();
    }
}
