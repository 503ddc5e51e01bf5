/*
 * WebView that overlays a thin horizontal ProgressBar and drives it from the chrome client's load
 * progress; JavaScript is on.
 */
package com.ixveto.googleinstaller.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的WebView
 */
public class ProgressWebView extends WebView {
    private final ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Added as a child with WebView's absolute LayoutParams at x=0, y=0 and 3dp tall: at
        // density 2 that is 6px.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (3 * getResources().getDisplayMetrics().density), 0, 0));
        getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of passing it to a
        // browser.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 加载完成后隐藏进度条
                progressBar.setVisibility(newProgress == 100 ? GONE : VISIBLE);
                // Progress runs from 0 to 100, and the bar reappears when a new load reports less
                // than 100.
                progressBar.setProgress(newProgress);
            }
        });
    }
}
