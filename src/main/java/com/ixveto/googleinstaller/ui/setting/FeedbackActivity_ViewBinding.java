/*
 * Binds FeedbackActivity's toolbar, input, submit button and root view from source, and routes
 * submit clicks to onViewClick; unbind clears them once and throws if called again.
 */
package com.ixveto.googleinstaller.ui.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixveto.googleinstaller.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;

    /**
     * Kept only so unbind can remove the submit button's click listener.
     */
    private View submitView;

    @UiThread
    public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_feedback, "field 'toolbar'", Toolbar.class);
        target.editFeedback = Utils.findRequiredViewAsType(source, R.id.edit_feedback, "field 'editFeedback'",  EditText.class);
        View submitView = Utils.findRequiredView(source, R.id.tv_feedback_submit, "field 'tvFeedbackSubmit' and method 'onViewClick'");
        target.tvFeedbackSubmit = Utils.castView(submitView, R.id.tv_feedback_submit, "field 'tvFeedbackSubmit'",  Button.class);
        this.submitView = submitView;
        // The debouncing listener drops rapid repeat taps, and it captures target, so it must be
        // detached in unbind.
        submitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        
        target.mRootView = Utils.findRequiredView(source, R.id.ll_feedback_root, "field 'mRootView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedbackActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes a repeat unbind hit the check above.
        this.target = null;
        
        target.toolbar = null;
        target.editFeedback = null;
        target.tvFeedbackSubmit = null;
        target.mRootView = null;

        // Detaching the listener drops the button's path back to the activity.
        this.submitView.setOnClickListener(null);
        this.submitView = null;
    }
}
