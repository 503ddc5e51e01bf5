/*
 * Connects the update dialog's views to UpdateSelfActivity's fields and routes clicks on the
 * ignore and confirm views to its onViewClicked. The constructor looks up each view under the
 * given root and fails, naming the quoted field, if a view is missing or of the wrong type. It
 * wraps the two clicks in debouncing listeners. unbind clears the fields and listeners and may run
 * only once.
 */
package com.ixveto.googleinstaller.ui.update;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixveto.googleinstaller.R;

public class UpdateSelfActivity_ViewBinding implements Unbinder {
  private UpdateSelfActivity target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View viewUpdateIgnore;

  private View viewUpdateConfirm;

  @UiThread
  public UpdateSelfActivity_ViewBinding(final UpdateSelfActivity target, View source) {
    this.target = target;

    View view;
    target.tvUpdateContent = Utils.findRequiredViewAsType(source, R.id.tv_update_content, "field 'tvUpdateContent'", TextView.class);
    target.groupAction = Utils.findRequiredViewAsType(source, R.id.group_action, "field 'groupAction'", Group.class);
    view = Utils.findRequiredView(source, R.id.tv_update_ignore, "field 'tvUpdateIgnore' and method 'onViewClicked'");
    target.tvUpdateIgnore = Utils.castView(view, R.id.tv_update_ignore, "field 'tvUpdateIgnore'", TextView.class);
    viewUpdateIgnore = view;
    // DebouncingOnClickListener drops a repeat tap that arrives before the previous click is done,
    // so a quick double tap on confirm cannot enqueue two downloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_update_confirm, "field 'tvUpdateConfirm' and method 'onViewClicked'");
    target.tvUpdateConfirm = Utils.castView(view, R.id.tv_update_confirm, "field 'tvUpdateConfirm'", TextView.class);
    viewUpdateConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvUpdateTips = Utils.findRequiredViewAsType(source, R.id.tv_update_tips, "field 'tvUpdateTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateSelfActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUpdateContent = null;
    target.groupAction = null;
    target.tvUpdateIgnore = null;
    target.tvUpdateConfirm = null;
    target.tvUpdateTips = null;

    viewUpdateIgnore.setOnClickListener(null);
    viewUpdateIgnore = null;
    viewUpdateConfirm.setOnClickListener(null);
    viewUpdateConfirm = null;
  }
}
