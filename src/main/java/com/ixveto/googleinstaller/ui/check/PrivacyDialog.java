/*
 * Shows a centred consent dialog whose text links to a privacy and user agreement page. Agreeing
 * stores the confirmation through PrefsUtil and then calls onAgree, while cancelling only calls
 * onCancel; both then dismiss the dialog. setListener both stores the listener and calls show(),
 * so it is how the dialog gets displayed.
 */
package com.ixveto.googleinstaller.ui.check;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.util.PrefsUtil;
import com.ixveto.googleinstaller.webview.WebViewActivity;

public class PrivacyDialog extends Dialog {
    @BindView(R.id.ll_root)
    LinearLayout mRootView;

    @BindView(R.id.tv_click)
    TextView tvClick;

    private Listener listener;

    public PrivacyDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Transparent);
        setContentView(LayoutInflater.from(context).inflate(R.layout.layout_privacy, null, false));
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
        // Must follow setContentView, because the bound fields are looked up in the inflated
        // layout and mRootView is used right below.
        ButterKnife.bind(this);
        // Width is 90% of the screen, for example 972 px on a 1080 px display, and the height
        // wraps the content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.9f), FrameLayout.LayoutParams.WRAP_CONTENT);
        mRootView.setLayoutParams(layoutParams);

        // Outside taps are ignored, so only the buttons run a listener callback.
        setCanceledOnTouchOutside(false);

        String text = "您可以阅读《隐私政策和用户协议》查看详细说明，如您同意，请点击“同意并继续”，开始使用我们的产品和服务！";
        SpannableString spannableString = new SpannableString(text);
        // Characters 5 to 15 (the end index 16 is exclusive) are the bracketed title with its 《 》
        // marks; tapping them opens the agreement page in WebViewActivity.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.start(getContext(), "隐私政策和用户协议", "http://www.app-docs.example/docs/privacy.html");
            }
        }, 5, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the span is drawn, but taps never reach its onClick.
        tvClick.setMovementMethod(LinkMovementMethod.getInstance());
        tvClick.setText(spannableString);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
        show();
    }

    @OnClick({R.id.agree, R.id.cancel})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.agree: {
                PrefsUtil.setPrivacyConfirmed(true);
                if (listener != null) {
                    listener.onAgree();
                }
                break;
            }
            case R.id.cancel: {
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            }
            // Other ids return before dismiss(), which leaves the dialog open.
            default:
                return;
        }
        dismiss();
    }

    public interface Listener {
        void onAgree();

        void onCancel();
    }
}
