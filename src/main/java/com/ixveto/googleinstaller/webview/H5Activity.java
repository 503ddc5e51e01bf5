/*
 * Screen showing a toolbar with a back arrow and a progress web view; its title and URL both come
 * from the launching intent's extras.
 */
package com.ixveto.googleinstaller.webview;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.base.BaseActivity;
import com.ixveto.googleinstaller.base.LayoutId;
import com.ixveto.googleinstaller.widget.ProgressWebView;

/**
 * H5页面：标题固定为 EXTRA_FIXED_TITLE，加载 EXTRA_JUMP_URL
 */
@LayoutId(R.layout.activity_h5)
public class H5Activity extends BaseActivity {
    public static final String EXTRA_FIXED_TITLE = "EXTRA_FIXED_TITLE";
    public static final String EXTRA_JUMP_URL = "EXTRA_JUMP_URL";

    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.webview)
    ProgressWebView mWebView;

    @Override
    protected void onInit(@Nullable Bundle save) {
        Intent intent = getIntent();
        mToolbar.setNavigationOnClickListener(v -> finish());
        // A missing title extra gives null, which leaves the title text empty.
        tvToolbarTitle.setText(intent.getStringExtra(EXTRA_FIXED_TITLE));
        // The URL is passed as given; the load progress is shown by ProgressWebView's own bar.
        mWebView.loadUrl(intent.getStringExtra(EXTRA_JUMP_URL));
    }

    @Override
    protected boolean isGestureEnabled() {
        return true;
    }
}
