package com.ixveto.googleinstaller.util;

import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class SnackbarUtils {
    public static void showIndefiniteSnackbarWithAction(Context mContext, View view, int idRes, String action, View.OnClickListener l) {
        Snackbar snackbar = Snackbar.make(view, idRes, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(action, l);
        snackbar.show();
    }

    public static void showLongSnackbarWithAction(Context mContext, View view, int idRes, String action, View.OnClickListener l) {
        Snackbar snackbar = Snackbar.make(view, idRes,  Snackbar.LENGTH_LONG);
        snackbar.setAction(action, l);
        snackbar.show();
    }

    public static void showShortSnackbarWithAction(Context mContext, View view, int idRes, String action, View.OnClickListener l) {
        Snackbar snackbar = Snackbar.make(view, idRes, Snackbar.LENGTH_SHORT);
        snackbar.setAction(action, l);
        snackbar.show();
    }

    public static void showShortSnackbar(Context mContext, View view, int idRes) {
        Snackbar.make(view, idRes, Snackbar.LENGTH_SHORT).show();
    }

    public static void showShortSnackbar(Context mContext, View view, String resString) {
        Snackbar.make(view, resString, Snackbar.LENGTH_SHORT).show();
    }

    public static void showLongSnackbar(Context mContext, View view, int idRes) {
        Snackbar.make(view, idRes, Snackbar.LENGTH_LONG).show();
    }
}
