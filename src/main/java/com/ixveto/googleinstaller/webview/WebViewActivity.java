/*
 * Shows one web page under a toolbar that carries its title. start packs the title and URL into
 * the intent under two keys that initExtras reads back, so both key spellings must match. onInit
 * then reads the extras, wires the toolbar and loads the page, in that order because the toolbar
 * and the loader use the fields initExtras fills. onDestroy tears down the web view.
 */
package com.ixveto.googleinstaller.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.base.BaseActivity;
import com.ixveto.googleinstaller.base.LayoutId;
import com.ixveto.googleinstaller.widget.ProgressWebView;

@LayoutId(R.layout.activity_web_view)
public class WebViewActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.sc_view)
    NestedScrollView scArticleItem;
    @BindView(R.id.web_view)
    ProgressWebView webView;

    private String title;
    private String url;

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("EXTRA_WEB_TITLE", title);
        intent.putExtra("EXTRA_WEB_URL", url);
        context.startActivity(intent);
    }

    private void initExtras() {
        Intent intent = getIntent();
        title = intent.getStringExtra("EXTRA_WEB_TITLE");
        url = intent.getStringExtra("EXTRA_WEB_URL");
    }

    private void setupWebView() {
        webView.loadUrl(url);
        // Downloads are handed to an external app
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, length) -> {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });
    }

    private void setupToolbar() {
        mToolbar.setNavigationOnClickListener(v -> finish());
        tvTitle.setText(title);
    }

    @Override protected void onInit(@Nullable Bundle save) {

        initExtras();
        setupToolbar();
        setupWebView();
    }

    @Override protected boolean isGestureEnabled() {
        return true;
    }

    @Override protected void onDestroy() {

        // removeAllViews and destroy run before super.onDestroy; the null check covers a web view
        // field that was never assigned.
        if(webView != null){
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }
}
