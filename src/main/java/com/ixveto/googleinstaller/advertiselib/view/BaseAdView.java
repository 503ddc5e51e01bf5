package com.ixveto.googleinstaller.advertiselib.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.ad.AdManager;
import com.ixveto.googleinstaller.ad.util.AdLog;
import com.ixveto.googleinstaller.advertiselib.model.AdMainInfo;
import com.ixveto.googleinstaller.advertiselib.model.AdvertisementInfo;
import com.ixveto.googleinstaller.image.ImageLoaderHolder;
import com.ixveto.googleinstaller.image.ImageRequest;
import com.ixveto.googleinstaller.util.AnalyticsUtils;
import com.ixveto.googleinstaller.util.DisplayUtils;
import com.ixveto.routes.CallbackRegistry;

public abstract class BaseAdView extends LinearLayout implements View.OnClickListener {
    protected ImageView imageView;
    protected TextView textView;
    protected AdMainInfo adMainInfo;
    protected Activity activity;
    /**
     * {@link #imageView}实际图片宽度 <br/>
     * the width of the image
     */
    private int imageWidth;
    /**
     * {@link #imageView} 实际图片高度 <br/>
     * the height of the image
     */
    private int imageHeight;
    /**
     * {@link #textView} 字体颜色 <br/>
     * the text color
     */
    private int textColor;
    /**
     * {@link #textView} 文字字号 px<br/>
     * the text size,unit:px
     */
    private float textSize;
    /**
     * {@link #textView} 最大行数 <br/>
     * the current text view max lines
     */
    private int maxLines;
    /**
     * {@link #textView} 文字显示样式 <br/>
     * the text typeface style :{@link Typeface#NORMAL},{@link Typeface#BOLD}
     */
    private int textStyle;
    /**
     * {@link #textView} 文字重心 <br/>
     * the text view gravity:{@link Gravity#CENTER},{@link Gravity#START}{@link Gravity#END}{@link Gravity#BOTTOM}{@link Gravity#TOP}
     */
    private int textGravity;
    /**
     * 整个布局的重心 <br/>
     * the current container gravity:{@link Gravity#CENTER} ,{@link Gravity#LEFT} ,{@link Gravity#RIGHT}
     * ,{@link Gravity#BOTTOM} ,{@link Gravity#TOP}
     */
    private int containerGravity;
    /**
     * {@link #imageView}的缩放方式 <br/>
     * the current image view scale type:{@link android.widget.ImageView.ScaleType}
     */
    private int scaleType;
    /**
     * 内容的布局方式{@link LinearLayout#VERTICAL} ，{@link LinearLayout#HORIZONTAL} <br/>
     * <p>
     * the current ad view container orientation:{@link LinearLayout#VERTICAL},{@link LinearLayout#HORIZONTAL}
     */
    private int orientation;

    /**
     * 广告的点击是否禁用
     */
    private boolean clickDisabled;

    public BaseAdView(@NonNull Context context) {
        this(context, null);
    }

    public BaseAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
        setupEditPreview(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    /**
     * check the child view is in the linear layout
     *
     * @param view the child {@link BaseAdView#imageView} or {@link BaseAdView#textView}
     * @return true if in the parent view ,false if not in the parent view
     */
    private boolean hasChildView(View view) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) == view) {
                return true;
            }
        }
        return false;
    }

    /**
     * init the basic view layout <br/>
     * method will set the {@link android.widget.ImageView} and {@link android.widget.TextView}  size,text color,scale type,
     * content gravity and the textView typeface style ,the container orientation
     *
     * @param context      the context
     * @param attrs        the layout xml attributions
     * @param defStyleAttr default style
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseAdView);
            textSize = typedArray.getDimension(R.styleable.BaseAdView_base_ad_textSize, DisplayUtils.dp2px(context, 14));
            imageWidth = typedArray.getDimensionPixelSize(R.styleable.BaseAdView_base_ad_imageWidth, LayoutParams.MATCH_PARENT);
            imageHeight = typedArray.getDimensionPixelSize(R.styleable.BaseAdView_base_ad_imageHeight, LayoutParams.WRAP_CONTENT);

            textColor = typedArray.getColor(R.styleable.BaseAdView_base_ad_textColor, Color.RED);
            textStyle = typedArray.getInt(R.styleable.BaseAdView_base_ad_textStyle, 0);
            maxLines = typedArray.getInt(R.styleable.BaseAdView_base_ad_maxLines, 1);
            textGravity = typedArray.getInt(R.styleable.BaseAdView_base_ad_text_gravity, 0);
            containerGravity = typedArray.getInt(R.styleable.BaseAdView_base_ad_gravity, 0);
            orientation = typedArray.getInt(R.styleable.BaseAdView_base_ad_orientation, 0);

            scaleType = typedArray.getInt(R.styleable.BaseAdView_base_ad_scaleType, 0);

            typedArray.recycle();
        } else {
            textSize = DisplayUtils.dp2px(context, 14);
            imageWidth = DisplayUtils.dp2px(context, 50);
            imageHeight = DisplayUtils.dp2px(context, 50);

            textColor = Color.RED;
            maxLines = 1;
            scaleType = 0;
            orientation = 0;
        }
        /**
         * init the image view layout
         */
        LayoutParams imageParams = new LayoutParams(imageWidth, imageHeight);
        imageView = new ImageView(context);
        imageView.setLayoutParams(imageParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        /**
         * keep the image's origin width height ratio
         */
        imageView.setAdjustViewBounds(true);
        /**
         * init the text view layout
         */
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView = new TextView(context);
        textView.setLayoutParams(textParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
        textView.setMaxLines(maxLines);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(Typeface.defaultFromStyle(textStyle == 0 ? Typeface.NORMAL : Typeface.BOLD));
        if (textGravity != 0) {
            switch (textGravity) {
                case 1:
                    /**
                     * {@link com.ixveto.googleinstaller.R.styleable#BaseAdView_base_ad_text_gravity} = 1; text gravity is {@link Gravity#START}
                     */
                    textView.setGravity(Gravity.START);
                    break;
                case 2:
                    /**
                     * {@link com.ixveto.googleinstaller.R.styleable#BaseAdView_base_ad_text_gravity} = 2; text gravity is {@link Gravity#END}
                     */
                    textView.setGravity(Gravity.END);
                    break;
                case 3:
                    /**
                     * {@link com.ixveto.googleinstaller.R.styleable#BaseAdView_base_ad_text_gravity} = 3; text gravity is {@link Gravity#TOP}
                     */
                    textView.setGravity(Gravity.TOP);
                    break;
                case 4:
                    /**
                     * {@link com.ixveto.googleinstaller.R.styleable#BaseAdView_base_ad_text_gravity} = 4; text gravity is {@link Gravity#BOTTOM}
                     */
                    textView.setGravity(Gravity.BOTTOM);
                    break;
                default:
                    /**
                     * {@link com.ixveto.googleinstaller.R.styleable#BaseAdView_base_ad_text_gravity} = 0; text gravity is {@link Gravity#CENTER}
                     */
                    textView.setGravity(Gravity.CENTER);
                    break;
            }
        } else {
            textView.setGravity(Gravity.CENTER);
        }
        if (containerGravity != 0) {
            switch (containerGravity) {
                case 1:
                    /**
                     * {@link com.ixveto.googleinstaller.R.styleable#BaseAdView_base_ad_gravity} = 1; container gravity is {@link Gravity#LEFT}
                     */
                    setGravity(Gravity.LEFT);
                    break;
                case 2:
                    /**
                     * {@link com.ixveto.googleinstaller.R.styleable#BaseAdView_base_ad_gravity} = 2; container gravity is {@link Gravity#RIGHT}
                     */
                    setGravity(Gravity.RIGHT);
                    break;
                case 3:
                    /**
                     * {@link com.ixveto.googleinstaller.R.styleable#BaseAdView_base_ad_gravity} = 3; container gravity is {@link Gravity#TOP}
                     */
                    setGravity(Gravity.TOP);
                    break;
                case 4:
                    /**
                     * {@link com.ixveto.googleinstaller.R.styleable#BaseAdView_base_ad_gravity} = 4; container gravity is {@link Gravity#BOTTOM}
                     */
                    setGravity(Gravity.BOTTOM);
                    break;
                default:
                    /**
                     * {@link com.ixveto.googleinstaller.R.styleable#BaseAdView_base_ad_gravity} = 0; container gravity is {@link Gravity#CENTER}
                     */
                    setGravity(Gravity.CENTER);
                    break;
            }
        } else {
            setGravity(Gravity.CENTER);
        }
        switch (scaleType) {
            case 1:
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                break;
            case 2:
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case 3:
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case 4:
                imageView.setScaleType(ImageView.ScaleType.FIT_START);
                break;
            case 5:
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case 6:
                imageView.setScaleType(ImageView.ScaleType.FIT_END);
                break;
            default:
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                break;
        }
        if (orientation == 0) {
            setOrientation(LinearLayout.VERTICAL);
        } else {
            setOrientation(LinearLayout.HORIZONTAL);
        }
    }

    private void refreshAd() {
        int visible = VISIBLE;
        if (adMainInfo == null) {
            //如果没有广告信息，隐藏广告位视图
            visible = GONE;
            removeAllViews();
        } else {
            //按广告类型显示
            switch (adMainInfo.getAdType()) {
                case 1:
                    showImageAd();
                    break;
                case 2:
                    showTextAd();
                    break;
                case 3:
                    showCustomAd();
                    break;
            }
        }
        this.setVisibility(visible);
    }

    /**
     * 广告点击上报
     */
    public void reportClick() {
        if (adMainInfo != null) {
            AnalyticsUtils.logEvent(getContext(), adMainInfo.getEventId(), "click");
        }
    }

    public void loadAd(Activity activity, String positionKey) {
        this.activity = activity;
        AdManager.getInstance().requestAd(activity, positionKey, new AdManager.AdCallback() {
            @Override
            public void onAdLoaded(AdvertisementInfo adInfo) {
                BaseAdView.this.adMainInfo = adInfo.getAdList().get(0);
                refreshAd();
            }

            @Override
            public void onAdFailed(String errorMsg) {
                setVisibility(GONE);
            }
        });
    }

    protected abstract void setupEditPreview(Context context, AttributeSet attrs, int defStyleAttr);

    /**
     * show the image ad, loading the ad image into {@link #imageView}
     */
    protected void showImageAd() {
        if (!TextUtils.isEmpty(adMainInfo.getAdImgUrl())) {
            /**
             * show the ad
             */
            ImageLoaderHolder imageLoader = ImageLoaderHolder.getInstance();
            ImageRequest.Builder builder = new ImageRequest.Builder();
            builder.setTarget(imageView);
            //设置广告图地址
            builder.setUrl(adMainInfo.getAdImgUrl());
            imageLoader.load(builder.build());
            imageView.setVisibility(View.VISIBLE);
            AnalyticsUtils.logEvent(getContext(), adMainInfo.getEventId(), "show");
        } else {
            /**
             * or hide the ad
             */
            imageView.setVisibility(View.GONE);
        }
        if (!hasChildView(imageView)) {
            addView(imageView);
        }
    }

    protected void showTextAd() {
        if (!TextUtils.isEmpty(adMainInfo.getContent())) {
            textView.setText(adMainInfo.getContent());
            textView.setVisibility(View.VISIBLE);
            AnalyticsUtils.logEvent(getContext(), adMainInfo.getEventId(), "show");
        } else {
            textView.setVisibility(View.GONE);
        }
        if (!hasChildView(textView)) {
            addView(textView);
        }
        AdLog.log("BaseAdView", "child count:" + getChildCount() + "\n广告内容：" + adMainInfo.getContent());
    }

    protected void showCustomAd() {

    }

    public void openRedirect() {
        if (adMainInfo != null && !TextUtils.isEmpty(adMainInfo.getRedirectUrl())) {
            CallbackRegistry.open(activity, adMainInfo.getRedirectUrl());
        }
    }

    @Override
    public void onClick(View v) {
        if (!clickDisabled) {
            reportClick();
            openRedirect();
        }
    }

    /**
     * 禁止广告点击
     */
    public void setAdViewClickDisable(boolean clickDisable) {
        this.clickDisabled = clickDisable;
        this.setClickable(!clickDisable);
    }

    protected void setImageDrawable(Drawable drawable) {
        if (drawable != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(drawable);
        } else {
            imageView.setVisibility(View.GONE);
        }
        if (!hasChildView(imageView)) {
            addView(imageView);
        }
    }

    protected void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
        if (!hasChildView(textView)) {
            addView(textView);
        }
    }
}
