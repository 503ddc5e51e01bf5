/*
 * Binds the toolbar, title text, scroll view and progress web view of a WebViewActivity by id from
 * the source view, and unbind nulls those four fields. The constructor must run before unbind, and
 * unbind works once: it drops the target first, so a second call finds null and throws.
 */
package com.ixveto.googleinstaller.webview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.widget.ProgressWebView;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.scArticleItem = Utils.findRequiredViewAsType(source, R.id.sc_view, "field 'scArticleItem'", NestedScrollView.class);
    // Like the three lookups above, this throws if the id is missing or the view is of another
    // class.
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", ProgressWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.tvTitle = null;
    target.scArticleItem = null;
    target.webView = null;
  }
}
