/*
 * Settings row built from the item_menu layout: an optional left icon, a title, a right-side
 * message text with an optional drawable, an optional reminder icon and a top divider. The
 * three-argument constructor inflates the row, attaches it, then applies the smv_ XML attributes
 * once. The public setters change one part each at runtime.
 */
package com.ixveto.googleinstaller.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveto.googleinstaller.R;

public class SettingMenuView extends RelativeLayout {
    private ImageView leftIcon;
    private TextView title;
    private ImageView remindIcon;
    private TextView msgText;
    private View topDivider;
    private View bottomDivider;

    public SettingMenuView(Context context) {
        this(context, null);
    }

    public SettingMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflated with no parent, so it is not attached yet; addView below attaches it with
        // match-parent width and wrap-content height.
        View view = inflate(context, R.layout.item_menu, null);
        this.leftIcon = view.findViewById(R.id.ivPartner);
        this.title = view.findViewById(R.id.tvParnterTitle);
        this.remindIcon = view.findViewById(R.id.ivRemindIcon);
        this.msgText = view.findViewById(R.id.tvPartnerMsg);
        this.topDivider = view.findViewById(R.id.divider);
        bottomDivider = view.findViewById(R.id.bottomDivider);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        addView(view, params);

        // 读配置信息
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingMenuView);
        // 左侧图标
        int leftIconRes = typedArray.getResourceId(R.styleable.SettingMenuView_smv_leftIcon, -1);
        // 右边提示图标
        int rightIconRes = typedArray.getResourceId(R.styleable.SettingMenuView_smv_rightIcon, -1);
        // 标题
        String titleString = typedArray.getString(R.styleable.SettingMenuView_smv_title);
        // 右侧文字
        String msgString = typedArray.getString(R.styleable.SettingMenuView_smv_msg);
        // 标题粗体
        boolean isBoldTitle = typedArray.getBoolean(R.styleable.SettingMenuView_smv_titleBold, true);
        // Titles are bold unless smv_titleBold is set to false.
        title.setTypeface(Typeface.defaultFromStyle(isBoldTitle ? Typeface.BOLD : Typeface.NORMAL));
        // 标题颜色
        int titleColor = typedArray.getColor(R.styleable.SettingMenuView_smv_titleColor, getResources().getColor(R.color.textTitle));
        // 内容颜色
        int msgColor = typedArray.getColor(R.styleable.SettingMenuView_smv_msgColor, getResources().getColor(R.color.textDesc));
        // The divider and the message drawable default to shown.
        boolean showDivider = typedArray.getBoolean(R.styleable.SettingMenuView_smv_showLine, true);
        // top线的左边距
        int margin = (int)typedArray.getDimension(R.styleable.SettingMenuView_smv_dividerMargin, -1.0F);
        // 是否显示右侧文字的图标
        boolean isShowMsgDrawable = typedArray.getBoolean(R.styleable.SettingMenuView_smv_showDrawable, true);
        // All attribute reads must come before recycle(), after which the TypedArray may not be
        // used.
        typedArray.recycle();
        this.title.setTextColor(titleColor);
        this.msgText.setTextColor(msgColor);
        this.title.setText(titleString);
        this.msgText.setText(msgString);

        // Resource ids are positive, so the -1 default or a 0 id hides the icon instead of loading
        // it.
        if (leftIconRes > 0)
        {
            this.leftIcon.setVisibility(View.VISIBLE);
            this.leftIcon.setImageResource(leftIconRes);
        }
        else
            this.leftIcon.setVisibility(View.GONE);

        if (rightIconRes > 0)
        {
            this.remindIcon.setVisibility(View.VISIBLE);
            this.remindIcon.setImageResource(rightIconRes);
        }
        else {
            this.remindIcon.setVisibility(View.GONE);
        }

        this.topDivider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        // A margin of 0 still replaces the layout's margins; the cast needs the divider to sit in
        // a RelativeLayout inside item_menu.
        if (margin >= 0)
        {
            ((RelativeLayout.LayoutParams)this.topDivider.getLayoutParams()).setMargins(margin, 0, 0, 0);
        }

        // Clears whatever drawables item_menu gave the message text; when the flag is true those
        // drawables stay.
        if (!isShowMsgDrawable) {
            this.msgText.setCompoundDrawables(null, null, null, null);
        }
    }

    public void setMsgDrawable(Drawable drawable) {
        if (this.msgText != null)
        {
            // setCompoundDrawables uses the drawable's existing bounds, so the caller must set
            // them first, as a drawable with empty bounds draws nothing; null clears the right
            // drawable.
            this.msgText.setCompoundDrawables(null, null, drawable, null);
        }
    }

    public void setIconClick(OnClickListener onClickListener) {
        // A null listener is ignored, so this cannot clear a listener already set.
        if ((this.remindIcon != null) && (onClickListener != null))
        {
            this.remindIcon.setOnClickListener(onClickListener);
        }
    }

    public void setMsgColor(String color) {
        // Null or empty leaves the color unchanged; otherwise Color.parseColor needs a form such
        // as "#FF0000" or "#80FF0000" and throws IllegalArgumentException on text it cannot parse.
        if (!TextUtils.isEmpty(color))
        {
            this.msgText.setTextColor(Color.parseColor(color));
        }
    }

    public void setMsgTxt(CharSequence text) {
        if (this.msgText != null)
        {
            this.msgText.setText(text);
        }
    }

    public void setMsgTxt(String text) {
        if (this.msgText != null)
        {
            this.msgText.setText(text);
        }
    }

    public void setRemindIconVisible(boolean isVisible) {
        if (this.remindIcon != null)
        {
            this.remindIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleTxt(String text) {
        if (this.title != null)
        {
            this.title.setText(text);
        }
    }

    public void setTopDividerShow(boolean isShow) {
        // Unlike most setters here, this one does not check the view for null.
        this.topDivider.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
