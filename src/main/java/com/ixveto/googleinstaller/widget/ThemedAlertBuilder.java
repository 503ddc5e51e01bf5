package com.ixveto.googleinstaller.widget;

import android.app.AlertDialog;
import android.content.Context;

public final class ThemedAlertBuilder extends AlertDialog.Builder {
  private Context context;

  public ThemedAlertBuilder(Context context) {
    super(context);
    this.context = context;
  }
}
