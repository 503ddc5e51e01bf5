/*
 * Fills a CheckStatusLayout's name text, status text and progress ring from the source view by id,
 * and unbind clears them. unbind may run once; the target is nulled first, so a second call
 * throws.
 */
package com.ixveto.googleinstaller.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.ixveto.googleinstaller.R;

public class CheckStatusLayout_ViewBinding implements Unbinder {
  private CheckStatusLayout target;

  @UiThread
  public CheckStatusLayout_ViewBinding(CheckStatusLayout target, View source) {
    this.target = target;

    target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'tvAppName'", TextView.class);
    target.tvCheckStatus = Utils.findRequiredViewAsType(source, R.id.tv_change_status, "field 'tvCheckStatus'", TextView.class);
    // Each lookup throws when its id is absent or the view has another class, naming the field in
    // the message.
    target.progressDownload = Utils.findRequiredViewAsType(source, R.id.progress_download, "field 'progressDownload'", CircleProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckStatusLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAppName = null;
    target.tvCheckStatus = null;
    target.progressDownload = null;
  }
}
