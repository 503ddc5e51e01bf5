/*
 * Assigns the inner material button and the label text of a FloatingActionButton from the source
 * view by id, each lookup throwing if the view is missing or mistyped, and unbind nulls both. A
 * second unbind throws, because the first clears the target.
 */
package com.ixveto.googleinstaller.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixveto.googleinstaller.R;

public class FloatingActionButton_ViewBinding implements Unbinder {
  private FloatingActionButton target;

  @UiThread
  public FloatingActionButton_ViewBinding(FloatingActionButton target, View source) {
    this.target = target;

    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", com.google.android.material.floatingactionbutton.FloatingActionButton.class);
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FloatingActionButton target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fab = null;
    target.tvLabel = null;
  }
}
