/*
 * Layout whose btn_action child toggles every other child between visible and gone. The same state
 * can be set by a FloatMenuStatusEvent on the event bus, which the view joins only while it is
 * attached to a window, and close collapses it from code.
 */
package com.ixveto.googleinstaller.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.event.EventController;
import com.ixveto.googleinstaller.event.FloatMenuStatusEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * 修复悬浮菜单：点击菜单按钮(btn_action)展开或收起其余的修复按钮
 */
public class FloatingActionMenu extends LinearLayout {
    private View menuButton;
    private boolean opened;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the button is found here rather than in the
        // constructor.
        menuButton = findViewById(R.id.btn_action);
        menuButton.setOnClickListener(v -> setOpened(!opened));
        // Starts collapsed, showing only the menu button.
        setOpened(false);
    }

    public void close() {
        setOpened(false);
    }

    private void setOpened(boolean open) {
        opened = open;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The toggle button itself always stays visible so the menu can be reopened.
            if (child != menuButton) {
                child.setVisibility(open ? VISIBLE : GONE);
            }
        }
    }

    @Subscribe
    public void onFloatMenuStatusEvent(FloatMenuStatusEvent event) {
        setOpened(event.isOpen);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventController.registerView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered before super so that events stop reaching a detached view.
        EventController.unregisterView(this);
        super.onDetachedFromWindow();
    }
}
