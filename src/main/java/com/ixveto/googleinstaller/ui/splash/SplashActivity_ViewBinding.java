/*
 * Finds SplashActivity's four views by id in source and assigns them to its @BindView fields. Each
 * lookup fails if the id is missing or the view has a different type. unbind nulls those fields
 * and the target; a second call throws.
 */
package com.ixveto.googleinstaller.ui.splash;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixveto.googleinstaller.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'container'", FrameLayout.class);
    target.skipView = Utils.findRequiredViewAsType(source, R.id.skip_view, "field 'skipView'", TextView.class);
    target.splashHolder = Utils.findRequiredViewAsType(source, R.id.iv_core_splash_bg, "field 'splashHolder'", ImageView.class);
    target.ivMyAd = Utils.findRequiredViewAsType(source, R.id.iv_my_ad, "field 'ivMyAd'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // Copying target first lets the fields be cleared after this.target is nulled, so any repeat
    // call hits null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.skipView = null;
    target.splashHolder = null;
    target.ivMyAd = null;
  }
}
