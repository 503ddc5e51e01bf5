/*
 * Setting row that inflates its own item layout into itself, binds the title, summary and switch,
 * and fills the texts from attributes on its XML tag.
 */
package com.ixveto.googleinstaller.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixveto.googleinstaller.R;

/**
 * 设置项：标题、说明和开关，标题和说明取自布局的 android:title、android:summary
 */
public class SettingLayout extends LinearLayout {

    @BindView(android.R.id.title)
    TextView title;
    @BindView(android.R.id.summary)
    TextView summary;
    @BindView(R.id.switchLayout)
    SwitchCompat switchCompat;

    public SettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_setting_item, this);
        // Binding must follow inflate, because the bound views are the children that call added.
        ButterKnife.bind(this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title, android.R.attr.summary});
        // Indexes 0 and 1 follow the order of the attribute array above; a missing attribute gives
        // null text.
        title.setText(typedArray.getString(0));
        summary.setText(typedArray.getString(1));
        // Recycled once it has been read, because a TypedArray is a pooled object.
        typedArray.recycle();
    }

    public void setChecked(boolean checked) {
        switchCompat.setChecked(checked);
    }
}
