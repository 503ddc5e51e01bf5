/*
 * Wraps a material floating action button and a text label in a LinearLayout and configures them
 * from XML attributes. The constructor inflates the layout, reads label, icon, size and two
 * colors, binds the two views, then setupViews applies the values; binding has to precede
 * setupViews, which touches both views. All three constructors end in the three-argument one.
 */
package com.ixveto.googleinstaller.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixveto.googleinstaller.R;

public class FloatingActionButton extends LinearLayout {

    @BindView(R.id.fab)
    com.google.android.material.floatingactionbutton.FloatingActionButton fab;
    @BindView(R.id.tv_label)
    TextView tvLabel;

    private String label;
    private int iconRes;
    private int size;
    private int rippleColor;
    private int backgroundColor;

    public FloatingActionButton(@NonNull Context context) {
        this(context, null);
    }

    public FloatingActionButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_fab, this, true);


        // With no attributes, label stays null, iconRes and size stay 0, and both colors stay 0.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FloatingActionButton);
            label = typedArray.getString(R.styleable.FloatingActionButton_fab_label);
            iconRes = typedArray.getResourceId(R.styleable.FloatingActionButton_fab_icon, 0);
            // Size falls back to -1 when unset; both colors fall back to the app accent color.
            size = typedArray.getInt(R.styleable.FloatingActionButton_fab_size, -1);
            rippleColor = typedArray.getColor(R.styleable.FloatingActionButton_android_colorControlHighlight, ContextCompat.getColor(context, R.color.colorAccent));
            backgroundColor = typedArray.getColor(R.styleable.FloatingActionButton_android_colorBackground, ContextCompat.getColor(context, R.color.colorAccent));
            typedArray.recycle();
        }

        ButterKnife.bind(this);
        setupViews(context);
    }

    private void setupViews(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        // An empty or null label hides the text view, so the row shows only the button.
        if (TextUtils.isEmpty(label)) {
            tvLabel.setVisibility(GONE);
        } else {
            tvLabel.setText(label);
            tvLabel.setVisibility(VISIBLE);
        }
        // A zero iconRes leaves whatever image the inflated layout gave the button.
        if (iconRes != 0) {
            fab.setImageDrawable(ContextCompat.getDrawable(context, iconRes));
        }
        fab.setSize(size);
        fab.setRippleColor(rippleColor);
        fab.setBackgroundColor(backgroundColor);
    }
}
