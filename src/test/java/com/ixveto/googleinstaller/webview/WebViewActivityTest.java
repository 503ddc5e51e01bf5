/*
 * Opens WebViewActivity through its start method and H5Activity through a direct intent, both on a
 * page of the test server. It checks the title each shows and the URL each web view loads. For
 * WebViewActivity it also drives the web view's chrome client and download listener by hand
 * through the shadow. That covers the progress bar and the hand-off of a download to a viewer
 * intent.
 */
package com.ixveto.googleinstaller.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixveto.googleinstaller.AppConfig;
import com.ixveto.googleinstaller.AppTest;
import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.widget.ProgressWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class WebViewActivityTest extends AppTest {
    @Test
    public void pagesShowTitleLoadUrlAndHandDownloadsToAViewer() {
        AppConfig.getInstance().init(1);
        String page = server.baseUrl() + "files/ad.html";
        // A plain activity serves as the caller; the intent that start() launches is then taken
        // with nextStarted to build the screen.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.start(caller, "推荐", page);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, nextStarted()).setup().get();
        assertEquals("推荐", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        ProgressWebView webView = web.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(page, shadow.getLastLoadedUrl());
        // The progress bar is the web view's first child; it shows at 40 and hides once progress
        // reaches 100.
        View progress = webView.getChildAt(0);
        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());
        String apk = server.baseUrl() + "files/GoogleInstaller.apk";
        // An APK download is not fetched by the screen but passed on as an ACTION_VIEW intent
        // carrying the same URL.
        shadow.getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 10);
        Intent view = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(apk, view.getDataString());

        // H5Activity reads its title and URL from these two extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5Activity.class)
                .putExtra(H5Activity.EXTRA_FIXED_TITLE, "活动").putExtra(H5Activity.EXTRA_JUMP_URL, page);
        H5Activity h5 = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        assertEquals("活动", ((TextView) h5.findViewById(R.id.tv_toolbar_title)).getText().toString());
        ShadowWebView h5Web = shadowOf((ProgressWebView) h5.findViewById(R.id.webview));
        assertEquals(page, h5Web.getLastLoadedUrl());
    }
}
