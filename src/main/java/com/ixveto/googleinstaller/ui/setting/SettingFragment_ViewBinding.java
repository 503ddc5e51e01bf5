/*
 * Finds SettingFragment's toolbar and net-setting row in the inflated source view and sends clicks
 * on four setting rows to the fragment's onViewClick, each through a DebouncingOnClickListener.
 * The constructor keeps every clicked view in its own field so that unbind can detach its listener
 * later. unbind clears the fragment fields and these references, and it can succeed only once.
 */
package com.ixveto.googleinstaller.ui.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.widget.SettingLayout;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  private View viewSettingNet;

  private View viewSettingPrivacy;

  private View viewSettingRoot;

  private View viewSettingUpdateSelf;

  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source, and the quoted text names the
    // field or method in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // setting_net is both a bound field and a click target, so one lookup serves both: it is cast
    // to SettingLayout and also gets a listener. The other three rows are click targets only.
    view = Utils.findRequiredView(source, R.id.setting_net, "field 'netSettingLayout' and method 'onViewClick'");
    target.netSettingLayout = Utils.castView(view, R.id.setting_net, "field 'netSettingLayout'", SettingLayout.class);
    viewSettingNet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v
        );
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_privacy, "method 'onViewClick'");
    viewSettingPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v
        );
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_root, "method 'onViewClick'");
    viewSettingRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v
        );
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_update_self, "method 'onViewClick'");
    viewSettingUpdateSelf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v
        );
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    // The first call nulls target, so any later call fails here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.netSettingLayout = null;

    // Removing each listener drops the anonymous class that captures target, so the views stop
    // referring to the fragment.
    viewSettingNet.setOnClickListener(null);
    viewSettingNet = null;
    viewSettingPrivacy.setOnClickListener(null);
    viewSettingPrivacy = null;
    viewSettingRoot.setOnClickListener(null);
    viewSettingRoot = null;
    viewSettingUpdateSelf.setOnClickListener(null);
    viewSettingUpdateSelf = null;
  }
}
