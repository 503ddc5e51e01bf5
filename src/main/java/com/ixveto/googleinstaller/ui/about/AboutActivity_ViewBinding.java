/*
 * Connects AboutActivity's layout to its fields and handlers. The constructor looks up each view,
 * stores it on the activity or in a private field, and attaches listeners that call back into the
 * activity. unbind reverses this and may run only once. Each required lookup throws if the id is
 * missing or the view has the wrong type, and the field or method name appears in the message.
 */
package com.ixveto.googleinstaller.ui.about;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixveto.googleinstaller.R;

public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a second unbind is detected.
   */
  private AboutActivity target;

  /**
   * Kept so unbind can remove listeners, including from views the activity holds no field for.
   */
  private View viewExtraLongClick;

  private View viewDebug;

  private View viewVersion;

  private View viewAgreement;

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_v7, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.tv_version, "field 'tvVersion' and method 'onLongClick'");
    target.tvVersion = Utils.castView(view, R.id.tv_version, "field 'tvVersion'", TextView.class);
    viewVersion = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'onViewClick'");
    viewAgreement = view;
    // DebouncingOnClickListener drops rapid repeat clicks before calling the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_debug, "method 'onLongClick'");
    viewDebug = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    // This view has no field on the activity; it only gets the shared long-click handler.
    view = Utils.findRequiredView(source, R.id.iv_about_icon, "method 'onLongClick'");
    viewExtraLongClick = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // Nulling target first makes a repeated call throw instead of touching the listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvVersion = null;

    // Removing listeners stops the views from reaching the activity through the anonymous classes
    // that capture target.
    viewVersion.setOnLongClickListener(null);
    viewVersion = null;
    viewAgreement.setOnClickListener(null);
    viewAgreement = null;
    viewDebug.setOnLongClickListener(null);
    viewDebug = null;
    viewExtraLongClick.setOnLongClickListener(null);
    viewExtraLongClick = null;
  }
}
