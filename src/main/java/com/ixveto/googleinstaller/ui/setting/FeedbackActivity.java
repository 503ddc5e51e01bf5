/*
 * Lets the user send feedback text to the server. A submit with at least five non-blank characters
 * builds the send request. If the device-id preference says the device is registered, the request
 * is sent at once; otherwise the user is fetched first and FeedbackUserInfoMapper is handed the
 * send request inside flatMap. One observer type handles both paths: success clears the field,
 * hides the keyboard and offers a snackbar action that copies a text resource.
 */
package com.ixveto.googleinstaller.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.Observable;

import com.ixveto.googleinstaller.MLGoogleApplication;
import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.base.BaseActivity;
import com.ixveto.googleinstaller.base.LayoutId;
import com.ixveto.googleinstaller.data.model.UserInfo;
import com.ixveto.googleinstaller.request.api.HttpMethods;
import com.ixveto.googleinstaller.network.rx.observer.BaseSubscriber;
import com.ixveto.googleinstaller.util.AppHelper;
import com.ixveto.googleinstaller.util.ClipboardUtil;
import com.ixveto.googleinstaller.util.KeyboardUtil;
import com.ixveto.googleinstaller.util.PrefsUtil;
import com.ixveto.googleinstaller.util.SnackbarUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * 用户反馈
 */
@LayoutId(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.ll_feedback_root)
    View mRootView;
    @BindView(R.id.toolbar_feedback)
    Toolbar toolbar;
    @BindView(R.id.edit_feedback)
    EditText editFeedback;
    @BindView(R.id.tv_feedback_submit)
    Button tvFeedbackSubmit;

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; from an Activity the
        // new screen joins that activity's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onInit(@Nullable Bundle state) {
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    protected boolean isGestureEnabled() {
        return true;
    }

    @OnClick(R.id.tv_feedback_submit)
    public void onViewClick(View view) {
        String feedback = editFeedback.getText().toString().trim();
        // Input is trimmed first, so "  abc  " counts as 3 characters and is rejected, while
        // "hello" passes with 5.
        if (TextUtils.isEmpty(feedback) || feedback.length() < 5) {
            showToast(R.string.text_feedback_hint);
            return;
        }
        // Binding to DESTROY ends the request stream when the activity is destroyed.
        Observable observable = HttpMethods.getInstance().sendFeedback(feedback).compose(bindUntilEvent(ActivityEvent.DESTROY));

        // The preference key is the device id itself; true means a previous submit already
        // registered the device.
        if (PrefsUtil.getBoolean(getBaseContext(), AppHelper.getDeviceId(), false)) {
            observable.subscribe(createSubmitObserver());
        } else {
            HttpMethods.getInstance().fetchUser()
                    .flatMap(new FeedbackUserInfoMapper(observable))
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(createSubmitObserver());

        }
    }

    // FeedbackUserInfoMapper 在 fetchUser 之后调用：像 MainActivity 一样记下设备已登记
    static void markDeviceRegistered(Observable observable, UserInfo userInfo) {
        // Writing true here makes later submits skip fetchUser and subscribe to the send request
        // directly.
        PrefsUtil.putBoolean(MLGoogleApplication.getContext(), AppHelper.getDeviceId(), true);
    }

    /**
     * 创建一个新的观察者
     */
    private BaseSubscriber<Object> createSubmitObserver() {
        // Each submit gets a fresh observer, so its snackbar and toasts refer to this activity
        // instance.
        return new BaseSubscriber<Object>() {
            @Override
            public void onValue(Object o) {
                editFeedback.setText("");
                KeyboardUtil.hideKeyboard(FeedbackActivity.this);
                SnackbarUtils.showShortSnackbarWithAction(FeedbackActivity.this, mRootView, R.string.text_feedback_success,
                        "复制群号", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean isSuccess = ClipboardUtil.copyText(FeedbackActivity.this, getString(R.string.text_feedback_qq));
                                showToast(isSuccess ? R.string.hint_copy_success : R.string.hint_copy_failed);
                            }
                        });
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
                // On failure the typed text is left in place so the user can resubmit.
                showToast("反馈提交失败，请稍后重试");
            }
        };
    }

}
