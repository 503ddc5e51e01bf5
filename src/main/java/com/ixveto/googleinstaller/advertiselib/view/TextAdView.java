/*
 * Text-only ad view. BaseAdView builds and styles the text, and this subclass adds a layout-editor
 * sample and a setter for caller-supplied text.
 */
package com.ixveto.googleinstaller.advertiselib.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TextAdView extends BaseAdView {
    public TextAdView(@NonNull Context context) {
        super(context);
    }

    public TextAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TextAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setupEditPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        // Only the layout preview gets the sample line. At runtime the text view stays detached
        // until setText or an ad adds it.
        if (isInEditMode()) {
            //编辑模式
            textView.setText("我是一句话广告");
            addView(textView);
        }
    }

    public void setCustomText(String text) {
        // Null or empty text hides the text view but still attaches it.
        setText(text);
    }
}
