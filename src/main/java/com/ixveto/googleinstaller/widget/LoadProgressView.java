/*
 * Overlay that inflates load_progress into itself and lets callers update its one text label.
 */
package com.ixveto.googleinstaller.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveto.googleinstaller.R;

public class LoadProgressView extends RelativeLayout {
    private TextView loadProgressText;

    public LoadProgressView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Clickable so taps on the overlay are consumed instead of reaching views beneath it.
        setClickable(true);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // With attachToRoot true the returned view is this layout, so the lookup searches the
        // inflated children.
        View layout = layoutInflater.inflate(R.layout.load_progress, this, true);
        loadProgressText = layout.findViewById(R.id.loadProgressText);
    }

    public void setLoadProgressText(String text) {
        if (loadProgressText != null) {
            loadProgressText.setText(text);
        }
    }
}
