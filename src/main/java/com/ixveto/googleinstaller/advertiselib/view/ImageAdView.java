/*
 * Image-only ad view. BaseAdView builds and styles the image, and this subclass adds a
 * layout-editor preview and a way to show a local drawable instead of a loaded ad.
 */
package com.ixveto.googleinstaller.advertiselib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ImageAdView extends BaseAdView {
    public ImageAdView(@NonNull Context context) {
        super(context);
    }

    public ImageAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setupEditPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        // Runs from the BaseAdView constructor after initView, so imageView already exists.
        if (isInEditMode()) {
            //编辑模式
            imageView.setImageResource(android.R.mipmap.sym_def_app_icon);
            addView(imageView);
        }
    }

    public void setCustomDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }
}
