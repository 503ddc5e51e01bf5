/*
 * Shows the About screen. The toolbar back arrow closes it and the version label is filled in.
 * Tapping the agreement row opens a web page, and a long press on the debug row toggles the global
 * Logger debug flag. The annotated fields are assigned by AboutActivity_ViewBinding.
 */
package com.ixveto.googleinstaller.ui.about;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.base.BaseActivity;
import com.ixveto.googleinstaller.base.LayoutId;
import com.ixveto.googleinstaller.feature.skin.SkinMode;
import com.ixveto.googleinstaller.feature.skin.SkinType;
import com.ixveto.googleinstaller.util.ActivityLauncher;
import com.ixveto.googleinstaller.util.AppHelper;
import com.ixveto.googleinstaller.util.Logger;
import com.ixveto.googleinstaller.webview.WebViewActivity;

@LayoutId(R.layout.a_ac)
@SkinMode(SkinType.NORMAL)
public class AboutActivity extends BaseActivity {

    /**
     * Static entry point: builds an explicit intent and leaves the actual launch to
     * ActivityLauncher.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        ActivityLauncher.launch(context, intent);
    }

    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.toolbar_v7)
    Toolbar toolbar;

    @Override
    protected void onInit(@Nullable Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener(view -> finish());
        // HttpClient sends the same literal as its version form field; neither reads the other.
        tvVersion.setText("1.4.0");

    }

    @Override
    public boolean isGestureEnabled() {
        return true;
    }

    @OnClick({R.id.tv_agreement})
    public void onViewClick(View view) {
        WebViewActivity.start(view.getContext(), "隐私政策和用户协议", "http://www.host.example/privacy.html");

    }

    /**
     * Returning true consumes the long press for every bound view, including ones with no case, so
     * no click follows it.
     */
    @OnLongClick({R.id.tv_version, R.id.iv_about_icon, R.id.tv_debug})
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.tv_debug:
                // 切换调试开关并显示渠道
                Logger.debugEnabled = !(Logger.debugEnabled);
                // The flag is static, so the change affects every Logger user for the rest of the
                // process.
                showToast(Logger.debugEnabled + "");
                showToast(AppHelper.getChannel());
                break;
        }
        return true;
    }
}
