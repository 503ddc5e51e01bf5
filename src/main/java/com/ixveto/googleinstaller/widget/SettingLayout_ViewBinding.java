/*
 * ButterKnife binding for SettingLayout: the constructor finds the title, summary and switch views
 * inside a source view and assigns them to the target's fields, and unbind() nulls those fields
 * again, once only.
 */
package com.ixveto.googleinstaller.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixveto.googleinstaller.R;

public class SettingLayout_ViewBinding implements Unbinder {
  private SettingLayout target;

  @UiThread
  public SettingLayout_ViewBinding(SettingLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, naming the
    // field in the message.
    target.title = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'title'", TextView.class);
    target.summary = Utils.findRequiredViewAsType(source, android.R.id.summary, "field 'summary'", TextView.class);
    target.switchCompat = Utils.findRequiredViewAsType(source, R.id.switchLayout, "field 'switchCompat'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingLayout target = this.target;
    // A second unbind() finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.summary = null;
    target.switchCompat = null;
  }
}
