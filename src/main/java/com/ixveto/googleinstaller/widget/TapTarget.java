/*
 * Full-window overlay built only through TapTargetBuilder, which writes its fields and adds it to
 * the activity's decor view. Each draw and each down tap first relocates the target, so the hole
 * follows it. A down tap is tested against the hole, reported to the listener, and may start a
 * fade-out that detaches the view and calls onHideComplete. Target, title, description and
 * listener must be set before show, since drawing and touch handling use them directly.
 */
package com.ixveto.googleinstaller.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

/**
 * 引导层：盖住整个页面，在目标控件处留出圆形空洞，并显示标题和说明
 */
public class TapTarget extends View {
    private View target;
    private String title;
    private String description;
    private Interpolator interpolator;
    private int backgroundColor;
    /**
     * Both are on by default, so with no builder calls any tap starts the fade-out.
     */
    private boolean autoDismiss = true;
    private boolean autoFinish = true;
    /**
     * When true, a down tap outside the hole is consumed here; otherwise it passes on to the views
     * beneath.
     */
    private boolean captureTouchOutside;
    private TapTargetListener listener;
    /**
     * Set by dismiss; later down taps are then ignored and fall through.
     */
    private boolean dismissing;
    private float centerX;
    private float centerY;
    private float radius;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public interface TapTargetListener {
        /**
         * 点击引导层时回调，tappedTarget 表示是否点中了目标控件
         */
        void onHide(MotionEvent motionEvent, boolean tappedTarget);

        void onHideComplete();
    }

    private TapTarget(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.WHITE);
    }

    /**
     * Maps the target's window position into this view's coordinates and sizes the hole to half
     * the larger side plus 8dp. Example: a 100x40px button at window (200, 500), with this view at
     * (0, 0) and density 2, gives center (250, 520) and radius 50 + 16 = 66.
     */
    private void locateTarget() {
        int[] self = new int[2];
        int[] location = new int[2];
        getLocationInWindow(self);
        target.getLocationInWindow(location);
        centerX = location[0] - self[0] + target.getWidth() / 2f;
        centerY = location[1] - self[1] + target.getHeight() / 2f;
        radius = Math.max(target.getWidth(), target.getHeight()) / 2f + 8 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        locateTarget();
        Path path = new Path();
        // The EVEN_ODD fill leaves the circle, which overlaps the full rectangle, unpainted, so it
        // becomes the hole.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addCircle(centerX, centerY, radius, Path.Direction.CW);
        paint.setColor(backgroundColor);
        // Alpha 230 of 255 replaces the color's own alpha and leaves the page faintly visible.
        paint.setAlpha(230);
        canvas.drawPath(path, paint);

        int margin = (int) (24 * density);
        // Text wraps to the view width minus a 24dp margin on each side, floored at 1px so
        // StaticLayout never gets a zero width.
        int width = Math.max(getWidth() - 2 * margin, 1);
        textPaint.setTextSize(20 * density);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        StaticLayout titleLayout = new StaticLayout(title, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        textPaint.setTextSize(16 * density);
        textPaint.setTypeface(Typeface.DEFAULT);
        StaticLayout descLayout = new StaticLayout(description, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        // 目标在下半屏时文字画在目标上方，否则画在下方
        float textHeight = titleLayout.getHeight() + margin / 2f + descLayout.getHeight();
        // Example at density 2 (margin 48px) on a 2000px-tall view: a hole centered at y=1500 with
        // radius 66 is in the lower half, so the text block ends at 1500-66-48 = 1386; a hole
        // centered at y=300 puts the text top at 300+66+48 = 414.
        float top = centerY > getHeight() / 2f ? centerY - radius - margin - textHeight : centerY + radius + margin;
        canvas.save();
        canvas.translate(margin, top);
        titleLayout.draw(canvas);
        canvas.translate(0, titleLayout.getHeight() + margin / 2f);
        descLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN decides anything; other actions that reach here are consumed with no
        // effect.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (dismissing) {
            return false;
        }
        locateTarget();
        boolean tappedTarget = Math.hypot(event.getX() - centerX, event.getY() - centerY) <= radius;
        listener.onHide(event, tappedTarget);
        // A tap on the target follows autoFinish and any other tap follows autoDismiss; the
        // listener is told first in both cases.
        if (tappedTarget ? autoFinish : autoDismiss) {
            dismiss();
        }
        // 点中目标时事件交给目标控件；其余点击按 captureTouchOutside 拦截
        return !tappedTarget && captureTouchOutside;
    }

    /**
     * Marks the overlay as dismissing and fades it to transparent with the builder's interpolator.
     * At the end of the animation it removes itself from its parent and then calls onHideComplete.
     */
    public void dismiss() {
        dismissing = true;
        animate().alpha(0f).setInterpolator(interpolator).withEndAction(() -> {
            ((ViewGroup) getParent()).removeView(this);
            listener.onHideComplete();
        });
    }

    /**
     * Writes straight into one TapTarget created up front; the setters return nothing, so each is
     * a separate statement.
     */
    public static class TapTargetBuilder {
        private final Activity activity;
        private final TapTarget tapTarget;

        public TapTargetBuilder(Activity activity) {
            this.activity = activity;
            tapTarget = new TapTarget(activity);
        }

        public void setTarget(View target) {
            tapTarget.target = target;
        }

        public void setTitle(String title) {
            tapTarget.title = title;
        }

        public void setDescription(String description) {
            tapTarget.description = description;
        }

        public void setInterpolator(Interpolator interpolator) {
            tapTarget.interpolator = interpolator;
        }

        public void setBackgroundColor(int color) {
            tapTarget.backgroundColor = color;
        }

        /**
         * 点击目标以外的地方时是否关闭
         */
        public void setAutoDismiss(boolean autoDismiss) {
            tapTarget.autoDismiss = autoDismiss;
        }

        /**
         * 点击目标时是否关闭
         */
        public void setAutoFinish(boolean autoFinish) {
            tapTarget.autoFinish = autoFinish;
        }

        public void setCaptureTouchOutside(boolean captureTouchOutside) {
            tapTarget.captureTouchOutside = captureTouchOutside;
        }

        public void setListener(TapTargetListener listener) {
            tapTarget.listener = listener;
        }

        /**
         * Adds the overlay as a full-size child of the window's decor view, fades it in from alpha
         * 0, and returns the live view so that callers can dismiss it.
         */
        public TapTarget show() {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(tapTarget,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tapTarget.setAlpha(0f);
            tapTarget.animate().alpha(1f).setInterpolator(tapTarget.interpolator);
            return tapTarget;
        }
    }
}
