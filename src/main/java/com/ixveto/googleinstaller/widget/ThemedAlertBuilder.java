/*
 * Platform AlertDialog.Builder subclass that adds nothing beyond its one-argument constructor.
 */
package com.ixveto.googleinstaller.widget;

import android.app.AlertDialog;
import android.content.Context;

public final class ThemedAlertBuilder extends AlertDialog.Builder {
  public ThemedAlertBuilder(Context context) {
    super(context);
  }
}
