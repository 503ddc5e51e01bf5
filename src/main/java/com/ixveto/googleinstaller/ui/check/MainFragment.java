/*
 * Shows the device's brand, model, Android version and root state, checks four Google packages,
 * and lets the user start a normal or advanced repair. initView builds the header, runs
 * checkStatus and then requests ads. checkStatus replaces the shared statusChecker, repairManager
 * and checkResult, and updateStatusFromChecker turns the result into status text and repair-menu
 * visibility. A repair runs startRepair, then an async root check, then matchGoogleApps, which
 * fetches app data from the server and hands it to RepairManager. Results come back as
 * RepairResultEvent on the main thread and open dialogs whose buttons run the check again.
 */
package com.ixveto.googleinstaller.ui.check;

import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import butterknife.BindView;
import butterknife.OnClick;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.android.material.appbar.AppBarLayout;
import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.ad.AdManager;
import com.ixveto.googleinstaller.advertiselib.model.AdMainInfo;
import com.ixveto.googleinstaller.advertiselib.model.AdvertisementInfo;
import com.ixveto.googleinstaller.advertiselib.view.ImageAdView;
import com.ixveto.googleinstaller.advertiselib.view.TextAdView;
import com.ixveto.googleinstaller.analytics.EventBuilder;
import com.ixveto.googleinstaller.analytics.EventFactory;
import com.google.gson.JsonObject;
import com.ixveto.googleinstaller.request.RequestParams;
import com.ixveto.googleinstaller.request.api.HttpMethods;
import com.ixveto.googleinstaller.network.rx.observer.BaseSubscriber;
import com.ixveto.googleinstaller.base.BaseActivity;
import com.ixveto.googleinstaller.base.BaseFragment;
import com.ixveto.googleinstaller.base.LayoutId;
import com.ixveto.googleinstaller.data.model.GoogleApp;
import com.ixveto.googleinstaller.data.model.RepairSuccess;
import com.ixveto.googleinstaller.image.ImageLoaderHolder;
import com.ixveto.googleinstaller.image.ImageRequest;
import com.ixveto.googleinstaller.repair.RepairManager;
import com.ixveto.googleinstaller.event.CheckGoogleEvent;
import com.ixveto.googleinstaller.event.EventController;
import com.ixveto.googleinstaller.event.MenuEvent;
import com.ixveto.googleinstaller.event.RepairResultEvent;
import com.ixveto.googleinstaller.event.Subscriber;
import com.ixveto.googleinstaller.feature.skin.SkinMode;
import com.ixveto.googleinstaller.feature.skin.SkinType;
import com.ixveto.googleinstaller.feature.skin.StatusBarColor;
import com.ixveto.googleinstaller.feature.skin.StatusBarMode;
import com.ixveto.googleinstaller.annotation.Route;
import com.ixveto.googleinstaller.ui.splash.sdk.AdSdkHelper;
import com.ixveto.googleinstaller.util.DisplayUtils;
import com.ixveto.googleinstaller.util.AppHelper;
import com.ixveto.googleinstaller.util.PackageUtil;
import com.ixveto.googleinstaller.util.PrefsUtil;
import com.ixveto.googleinstaller.util.SystemUtil;
import com.ixveto.googleinstaller.util.ShellUtils;
import com.ixveto.googleinstaller.util.SnackbarUtils;
import com.ixveto.googleinstaller.util.ListUtils;
import com.ixveto.googleinstaller.util.AnalyticsUtils;
import com.ixveto.googleinstaller.net.retrofit.http.ApiException;
import com.ixveto.googleinstaller.ui.manage.ManageActivity;
import com.ixveto.googleinstaller.widget.BlockingDialog;
import com.ixveto.googleinstaller.widget.CheckStatusLayout;
import com.ixveto.googleinstaller.widget.FloatingActionButton;
import com.ixveto.googleinstaller.widget.FloatingActionMenu;
import com.ixveto.googleinstaller.widget.TapTarget;
import com.ixveto.googleinstaller.widget.ThemedAlertBuilder;
import com.ixveto.routes.CallbackRegistry;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@LayoutId(R.layout.fragment_main)
@Subscriber
@SkinMode(SkinType.TRANSPARENT)
@StatusBarMode(StatusBarColor.LIGHT)
@Route("REPAIR")
public class MainFragment extends BaseFragment {

    /**
     * Header status states; setStatusText maps each to a string resource, with white text for
     * every case except FailNet.
     */
    private enum RepairStatus {
        Checking,
        Success,
        SuccessReboot,
        Fail,
        FailNet,
        VersionWrong,
        Installing,
    }

    @BindView(R.id.appbar_check_main)
    AppBarLayout appbarCheckMain;

    @BindView(R.id.cl_root)
    ConstraintLayout phoneInfoRoot;

    /**
     * The four CheckStatusLayout rows each get a package name in initCheckLayouts.
     */
    @BindView(R.id.framelayout_main_container)
    CheckStatusLayout frameworkLayout;

    @BindView(R.id.loginlayout_gs_container)
    CheckStatusLayout loginLayout;

    @BindView(R.id.service_gs_container)
    CheckStatusLayout serviceLayout;

    @BindView(R.id.gp_gs_container)
    CheckStatusLayout storeLayout;

    @BindView(R.id.fab_check_advanced)
    FloatingActionButton fabCheckAdvanced;

    @BindView(R.id.fab_check_normal)
    FloatingActionButton fabCheckNormal;

    /**
     * Repair menu; setRepairButtonVisible shows it only when the check reports a failure or a
     * wrong version, and startRepair closes it.
     */
    @BindView(R.id.btn_repair)
    FloatingActionMenu btnRepair;

    @BindView(R.id.card_to_pay_new)
    CardView cardImgAd;

    @BindView(R.id.ad_img_view)
    ImageAdView ivAdView;

    @BindView(R.id.card_one_ad_text)
    CardView cardAdText;

    @BindView(R.id.ad_text_view)
    TextAdView adText;

    /**
     * View that the first-run guide points at.
     */
    @BindView(R.id.btn_action)
    FloatingActionButton btnAction;

    @BindView(R.id.coordinatola)
    CoordinatorLayout rootView;

    @BindView(R.id.ll_scroll_container)
    LinearLayout llScrollContainer;

    /**
     * Holds the rendered express ad view; it is emptied before each load, on load error, and when
     * the user dislikes the ad.
     */
    @BindView(R.id.ad_autiscroll_container)
    FrameLayout container;

    @BindView(R.id.nestscroll_ban_check)
    NestedScrollView scrollView;

    @BindView(R.id.card_ad_my)
    CardView cardAdMy;

    @BindView(R.id.iv_my_crad_cover)
    ImageView ivMyAd;

    @BindView(R.id.tv_my_card_title)
    TextView tvMyAd;

    @BindView(R.id.tv_my_card_sub)
    TextView tvMyAdSub;

    @BindView(R.id.btn_ad_action)
    Button btnAdAction;

    @BindView(R.id.tv_phone_brand)
    TextView tvPhoneBrand;

    @BindView(R.id.tv_phone_model)
    TextView tvPhoneModel;

    @BindView(R.id.tv_phone_system)
    TextView tvPhoneSystem;

    @BindView(R.id.tv_phone_root)
    TextView tvPhoneRoot;

    /**
     * Card around the express ad container, toggled only through setCheckAdVisible.
     */
    @BindView(R.id.card_check_ad)
    CardView cardCheckAd;

    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;

    @BindView(R.id.toolbar_check)
    Toolbar toolbarCheck;

    @BindView(R.id.tv_google_status)
    TextView tvGoogleStatus;

    /**
     * Non-null while the guide is on screen; showGuideTapTarget returns early when it is set, so
     * only one guide shows at a time.
     */
    private TapTarget tapTarget;

    /**
     * Replaced on each checkStatus; startRepair reads its package lists, so it must not be null
     * when a repair starts.
     */
    private InstallChecker statusChecker;

    private RepairManager repairManager;

    /**
     * Latest check result; it drives the status text, the repair menu, and which list the advanced
     * button requests.
     */
    private InstallChecker.InstallStatus checkResult;

    /**
     * Set when the picture-and-text ad loads; opened by clicks on that ad card or its button.
     */
    private String redirectUrl;

    /**
     * First entry of the picture-and-text ad list; the click handler also reads its event id.
     */
    private AdMainInfo adMainInfo;

    /**
     * Created at the start of loadAds, before any request, so the express ad fallback in
     * loadExpressAd can use it.
     */
    private TTAdNative ttAdNative;

    /**
     * Set to true by the first download-progress callback of a download-type express ad.
     */
    private boolean downloadStarted = false;

    /**
     * Requests three independent ad slots whose callbacks may arrive in any order. Each success
     * fills and shows its own card. Only the picture-and-text slot has a fallback: on failure it
     * loads an express ad. The text and picture-only slots hide nothing on failure, so their cards
     * keep their layout visibility.
     */
    private void loadAds() {
        //穿山甲
        ttAdNative = AdSdkHelper.getAdManager().createAdNative(_mActivity);
        //文字
        AdManager.getInstance().requestAd(getContext(), "main_page_txt", new AdManager.AdCallback() {
            @Override
            public void onAdLoaded(AdvertisementInfo advertisementInfo) {
                //展示广告
                adText.loadAd(_mActivity, "main_page_txt");
                cardAdText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailed(String msg) {

            }
        });

        //合图
        AdManager.getInstance().requestAd(getContext(), "main_page_pic_txt", new AdManager.AdCallback() {
            @Override
            public void onAdLoaded(AdvertisementInfo advertisementInfo) {
                // Only the first list entry is used, and it is cast to AdMainInfo; an empty list
                // would throw here.
                adMainInfo = (AdMainInfo) advertisementInfo.getAdList().get(0);
                //广告资源加载成功，显示广告
                ImageLoaderHolder imageLoader = ImageLoaderHolder.getInstance();
                ImageRequest.Builder requestBuilder = new ImageRequest.Builder();
                requestBuilder.setUrl(adMainInfo.getAdImgUrl());
                requestBuilder.setTarget(ivMyAd);
                imageLoader.load(requestBuilder.build());
                tvMyAd.setText(adMainInfo.getTitle());
                tvMyAdSub.setText(adMainInfo.getContent());
                btnAdAction.setText(adMainInfo.getBtnText());
                // Kept in a field because the click handler opens it later.
                redirectUrl = adMainInfo.getRedirectUrl();
                cardAdMy.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailed(String msg) {
                //申请穿山甲广告
                loadExpressAd();
            }
        });

        //纯图片
        AdManager.getInstance().requestAd(getContext(), "main_page_pic", new AdManager.AdCallback() {
            @Override
            public void onAdLoaded(AdvertisementInfo advertisementInfo) {
                //展示
                ivAdView.loadAd(_mActivity, "main_page_pic");
                cardImgAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailed(String msg) {

            }
        });
    }

    /**
     * Fills the header from Build fields and shows Checking; initView calls checkStatus right
     * after, which replaces that text.
     */
    private void initPhoneInfo() {
        // The header takes 34% of screen height; for example, a 2000px screen gives 680px.
        int headerHeight = (int) (DisplayUtils.getScreenHeight(getContext()) * 0.34);
        // New LayoutParams replace the old ones so the computed height applies; the width stays
        // MATCH_PARENT.
        phoneInfoRoot.setLayoutParams(new AppBarLayout.LayoutParams(AppBarLayout.LayoutParams.MATCH_PARENT, headerHeight));
        tvPhoneBrand.setText(Build.BRAND);
        tvPhoneModel.setText(Build.MODEL);
        tvPhoneSystem.setText(String.format("Android %s", Build.VERSION.RELEASE));
        // The root state is read once here and is not refreshed by later checks.
        tvPhoneRoot.setText(getString(AppHelper.isRootAvailable() ? R.string.rooted : R.string.unrooted));

        setStatusText(RepairStatus.Checking);
    }

    /**
     * Assigns the package each status row watches and hides the repair menu until a check result
     * decides whether to show it.
     */
    private void initCheckLayouts() {
        // On Android 8.0 (API 26) and above the login row is hidden, though it still gets a
        // package name below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            loginLayout.setVisibility(View.GONE);
        }

        btnRepair.setVisibility(View.GONE);

        //添加的常用进程
        frameworkLayout.setPackageName("com.google.android.gsf");
        loginLayout.setPackageName("com.google.android.gsf.login");
        serviceLayout.setPackageName("com.google.android.gms");
        storeLayout.setPackageName("com.android.vending");
    }

    /**
     * Fallback for the picture-and-text slot. It asks for two express ads sized to the screen
     * width minus 20dp, converted back to dp, at a height of 120. For example, a 1080px screen at
     * density 3 gives 1080 − 60 = 1020px, which is 340dp. Only the first returned ad is bound and
     * rendered.
     */
    private void loadExpressAd() {
        container.removeAllViews();

        //申请穿山甲广告
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945777043")
                .setAdCount(2)
                .setExpressViewAcceptedSize(DisplayUtils.px2dp(getContext(),
                        DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dp2px(getContext(), 20)), 120)
                .build();
        // The listener's results show only through bindExpressAd's render callbacks and the
        // container.
        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                container.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // With no ads nothing is bound, so the card keeps its current visibility.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                bindExpressAd(ad);
                // bindExpressAd runs first so the render listener is in place before render
                // reports success or failure.
                ad.render();
            }

        });
    }

    /**
     * Reports a finished repair to the server and stores the returned count under
     * KEY_REPAIR_SUCCESS. Errors are ignored and leave the stored value unchanged. setStatusText
     * later checks this key to choose between the plain and the history success text.
     */
    private void subscribeRepairSuccess() {
        HttpMethods.getInstance().reportRepairSuccess()
                .subscribe(new BaseSubscriber<RepairSuccess>() {
                    @Override
                    public void onValue(RepairSuccess repairSuccess) {
                        PrefsUtil.putInt(getContext(), "KEY_REPAIR_SUCCESS", repairSuccess.successCount);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
    }

    /**
     * Plain factory; the fragment takes no arguments.
     */
    public static MainFragment newInstance() {
        return new MainFragment();
    }

    /**
     * Shows only when Wi-Fi is not connected and the Wi-Fi-only download preference is on.
     * Continue turns that preference off, and the other button opens Wi-Fi settings. The dialog
     * cannot be cancelled, and matchGoogleApps goes on to start the repair right after calling
     * this.
     */
    private void showMobileDataDialog() {
        if (!AppHelper.isWifiConnected() && PrefsUtil.isWifiDownloadOnly()) {
            BlockingDialog.Builder builder = new BlockingDialog.Builder(getContext(), R.style.TransparentDialog);
            builder.setTitle(R.string.root_permission_request_title);
            builder.setMessage(R.string.root_permission_request_content);
            builder.setPositiveButton(R.string.root_permission_request_continue, () -> PrefsUtil.setWifiDownloadOnly(false));
            builder.setNegativeButton(R.string.root_permission_request_set_wifi, AppHelper::openWifiSettings);
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * Shows the first-run guide on the repair button. Auto-dismiss is off and outside touches are
     * captured, so only a tap on the target itself closes it through onHide. The preference is
     * cleared as soon as the guide shows, so later calls to setRepairButtonVisible do not schedule
     * it again.
     */
    private void showGuideTapTarget() {
        if (null != tapTarget) {
            return;
        }
        TapTarget.TapTargetBuilder builder = new TapTarget.TapTargetBuilder(getActivity());
        builder.setTarget(btnAction);
        builder.setTitle("点击此处开始修复");
        builder.setDescription("已安装谷歌服务可选用高级修复，进行版本适配，从未安装可直接进行普通修复");
        builder.setInterpolator(new FastOutSlowInInterpolator());
        builder.setBackgroundColor(ContextCompat.getColor(btnAction.getContext(), R.color.green_pressed));
        builder.setAutoDismiss(false);
        builder.setAutoFinish(false);
        builder.setCaptureTouchOutside(true);
        builder.setListener(new TapTarget.TapTargetListener() {

            @Override
            public void onHideComplete() {

            }

            @Override
            public void onHide(MotionEvent motionEvent, boolean tappedTarget) {
                // Taps outside the target leave the guide on screen and the field set.
                if (tappedTarget) {
                    tapTarget.dismiss();
                    tapTarget = null;
                }
            }
        });
        // The listener reads this field, so it must be assigned before any tap can reach onHide.
        tapTarget = builder.show();
        PrefsUtil.putBoolean(getContext(), "KEY_FIRST_TAP_TARGET", false);
    }

    /**
     * Cannot be cancelled. Its one button copies the group number and then shows a snackbar that
     * stays until dismissed, with an action that opens the group by its key.
     */
    private void showRepairSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity);
        builder.setTitle("恭喜修复成功！");
        builder.setMessage(String.format("如遇网络问题可加群提供稳定工具进行访问\n群号：%s 点击右下角可直接复制群号", getString(R.string.qq_group_number)));
        builder.setPositiveButton("点我复制", (dialog, which) -> {
            AppHelper.copyToClipboard(getString(R.string.qq_group_number));
            SnackbarUtils.showIndefiniteSnackbarWithAction(_mActivity, rootView, R.string.setting_update_copied,
                    "点我加入", v -> AppHelper.openQQ(getString(R.string.qq_group_key)));
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * The checker and repairManager are rebuilt on every call. startRepair therefore reads missing
     * packages from the latest check, and it relies on this having run once in initView.
     */
    private void checkStatus() {
        // A fresh checker and repair manager each time, so the missing-package lists match this
        // check only.
        statusChecker = new InstallChecker();
        repairManager = new RepairManager((BaseActivity) getActivity());
        checkResult = statusChecker.checkInstalled(getContext());
        updateStatusFromChecker();
    }

    /**
     * The three failure kinds share the Fail text. VERSION_WRONG shows its own text, and both
     * cases show the repair menu. INSTALLED hides the menu. A status with no case here leaves the
     * text and the menu as they were.
     */
    private void updateStatusFromChecker() {
        switch (checkResult) {
            case FAILED:
            case FAILED_VERSION:
            case FAILED_TRUE_VERSION:
                //failed
                setStatusText(RepairStatus.Fail);
                setRepairButtonVisible(true);
                break;
            case VERSION_WRONG:
                //version wrong
                setStatusText(RepairStatus.VersionWrong);
                setRepairButtonVisible(true);
                break;
            case INSTALLED:
                //success
                setStatusText(RepairStatus.Success);
                setRepairButtonVisible(false);
                break;
        }
    }

    /**
     * Render success replaces the container's content with the rendered view and shows the card;
     * render failure hides the card. The dislike callback is always bound. The download listener
     * is attached only for download-type ads, so other types return early.
     */
    private void bindExpressAd(TTNativeExpressAd ttNativeExpressAd) {
        ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                setCheckAdVisible(false);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                container.removeAllViews();
                container.addView(view);
                setCheckAdVisible(true);
            }
        });

        bindDislikeCallback(ttNativeExpressAd);

        //如果是下载类型的广告，可以注册下载监听器，参考如下
        if (ttNativeExpressAd.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ttNativeExpressAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!downloadStarted) {
                    downloadStarted = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    /**
     * FailNet sets its own color and returns before the white color below. The default branch
     * clears the text and also skips the color. Success shows repair_success when
     * KEY_REPAIR_SUCCESS is absent (read as −1) and repair_success_history once the server has
     * stored a count.
     */
    private void setStatusText(RepairStatus status) {
        switch (status) {
            case FailNet:
                tvGoogleStatus.setText(R.string.connect_error);
                tvGoogleStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.bright_foreground_material_light));
                return;
            case Checking:
                tvGoogleStatus.setText(R.string.google_checking);
                break;
            case Success:
                tvGoogleStatus.setText(PrefsUtil.getInt(getContext(), "KEY_REPAIR_SUCCESS", -1) == -1 ? R.string.repair_success :
                        R.string.repair_success_history);
                break;
            case SuccessReboot:
                tvGoogleStatus.setText(R.string.repair_success_reboot);
                break;
            case Fail:
                tvGoogleStatus.setText(R.string.repair_fail);
                break;
            case VersionWrong:
                tvGoogleStatus.setText(R.string.version_wrong);
                break;
            case Installing:
                tvGoogleStatus.setText(R.string.repairing);
                break;
            default:
                tvGoogleStatus.setText("");
                return;
        }
        tvGoogleStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    /**
     * Sends the package list and the root flag to the server and checks the reply. An empty list,
     * or one whose count differs from the request, counts as a failure and runs a new check. For
     * example, if 3 packages are requested and 2 apps come back, the mismatch branch runs. The
     * subscription ends when the view is destroyed.
     */
    private void matchGoogleApps(List<String> packageNames, boolean isRoot) {
        // The cast requires the checker's package lists to be ArrayLists; any other List type throws
        // ClassCastException here.
        JsonObject params = RequestParams.buildParams((ArrayList<String>) packageNames, isRoot);
        HttpMethods.getInstance().fetchApps(params)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new BaseSubscriber<List<GoogleApp>>() {
                    @Override
                    public void onValue(List<GoogleApp> googleApps) {
                        if (googleApps.size() <= 0) {
                            setStatusText(RepairStatus.FailNet);
                            // checkStatus runs right after FailNet, so for any result
                            // updateStatusFromChecker handles, the FailNet text is replaced at
                            // once and the repair menu is shown again.
                            checkStatus();
                            return;
                        }
                        if (googleApps.size() != packageNames.size()) {
                            //请检查debug模式
                            showToastResId(R.string.error_check_apk_debug);
                            // The analytics item is the joined requested names, then "#", then the
                            // string form of each returned app.
                            StringBuilder unMatchApkBuilder = new StringBuilder();
                            for (GoogleApp app : googleApps) {
                                unMatchApkBuilder.append(app);
                            }
                            EventBuilder eventBuilder = EventFactory.create("google_match");
                            eventBuilder.addItem(ListUtils.join(packageNames)
                                    + "#" + unMatchApkBuilder.toString());
                            eventBuilder.send();
                            //更新ui
                            setStatusText(RepairStatus.FailNet);
                            //刷新开启按钮
                            checkStatus();
                            return;
                        }

                        // A non-empty list whose count matches the request is the only path that
                        // reaches repairManager.
                        showMobileDataDialog();
                        //正常显示
                        setStatusText(RepairStatus.Installing);
                        // Apps must be set before start; the root flag chooses the repair path
                        // inside RepairManager.
                        repairManager.setApps(googleApps);
                        repairManager.start(isRoot);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Unlike the empty-list case, a request error does not run a new check, so
                        // FailNet stays on screen. Only ApiException messages are shown to the
                        // user, but every error is reported.
                        setStatusText(RepairStatus.FailNet);
                        if (throwable instanceof ApiException) {
                            showToast(throwable.getMessage());
                        }
                        AnalyticsUtils.reportError(getContext(), throwable);
                    }
                });
    }

    /**
     * Choosing a dislike reason empties the container and hides the card; cancel and refuse do
     * nothing.
     */
    private void bindDislikeCallback(TTNativeExpressAd ad) {
        ad.setDislikeCallback(_mActivity, new TTAdDislike.DislikeInteractionCallback() {

            @Override
            public void onSelected(int position, String value) {
                container.removeAllViews();
                setCheckAdVisible(false);
            }

            @Override
            public void onCancel() {
                //用户取消事件
            }

            @Override
            public void onRefuse() {

            }
        });
    }

    /**
     * Does nothing when the bound card is null or the activity is gone or finishing, because ad
     * SDK callbacks can arrive in those states.
     */
    private void setCheckAdVisible(boolean visible) {
        if (cardCheckAd == null) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        cardCheckAd.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Marks Installing, closes the menu, and picks the package list. It then checks root
     * asynchronously and passes the result to matchGoogleApps. A failed root check is treated as
     * no root, so the request is still sent.
     */
    private void startRepair(boolean advanced) {
        setStatusText(RepairStatus.Installing);
        btnRepair.close();
        // The list is read before the async root check, so a recheck that finishes in between does
        // not change what gets requested. The advanced repair also asks for the installed packages,
        // to fit their versions.
        List<String> packageNames = advanced ? statusChecker.getRequiredPackages() : statusChecker.getMissingPackages();

        // When the brand, an Android version above 7.0 and the ROM name all match, and the Google
        // services package is missing, it shows a tip and sets Fail. It does not return, so the
        // root check and the server request still run and later replace this status.
        if ((Build.BRAND.equalsIgnoreCase("huawei") || Build.BRAND.equalsIgnoreCase("honor"))
                && (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) && SystemUtil.getRomName().equalsIgnoreCase("EMUI")
                && !PackageUtil.isPackageInstalled(getContext(), "com.google.android.gms")) {

            SnackbarUtils.showIndefiniteSnackbarWithAction(_mActivity, rootView, R.string.huawei_init_tips,
                    "点我加入", v -> AppHelper.openQQ(getString(R.string.qq_group_key)));

            setStatusText(RepairStatus.Fail);

        }

        AppHelper.checkRootAsync()
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onValue(Boolean isRoot) {
                        // The detected root state is saved before matching, so other code reading
                        // this preference sees the latest value.
                        PrefsUtil.setRootEnabled(isRoot);
                        matchGoogleApps(packageNames, isRoot);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        PrefsUtil.setRootEnabled(false);
                        //尝试直接匹配
                        matchGoogleApps(packageNames, false);
                    }
                });
    }

    /**
     * Showing the menu also schedules the first-run guide while its preference is still true. It
     * is posted to btnAction so it runs after pending layout work on the main thread.
     */
    private void setRepairButtonVisible(boolean visible) {
        if (visible) {
            btnRepair.setVisibility(View.VISIBLE);
            if (PrefsUtil.getBoolean(getContext(), "KEY_FIRST_TAP_TARGET", true)) {
                btnAction.post(() -> showGuideTapTarget());
            }
        } else {
            btnRepair.setVisibility(View.GONE);
        }
    }

    /**
     * The order matters. The app bar is padded by the status-bar height, the header shows
     * Checking, and the repair menu is hidden. Then checkStatus sets the real status and menu.
     * loadAds runs last and creates the ad client the fallback needs.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        //设置padding
        appbarCheckMain.setPadding(0, DisplayUtils.getStatusBarHeight(getContext()), 0, 0);

        initPhoneInfo();

        initCheckLayouts();

        checkStatus();

        //广告
        loadAds();
    }

    /**
     * ACTION_START_CHECK rechecks only while the activity is alive; ACTION_START_REPAIR starts a normal repair. Other
     * actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceived(CheckGoogleEvent event) {
        if (null == event) return;

        // Actions with no case here are ignored.
        switch (event.action) {
            case CheckGoogleEvent.ACTION_START_CHECK:
                if (getActivity() != null && !getActivity().isFinishing()) {
                    checkStatus();
                }
                break;
            case CheckGoogleEvent.ACTION_START_REPAIR:
                startRepair(false);
                break;
        }
    }

    /**
     * Both success codes report to the server and send a repair_success event tagged normal or
     * root. Plain success sets the Success text and shows the success dialog. Reboot success only
     * offers a reboot dialog and leaves the status text unchanged. Each failure code shows a
     * dialog whose button runs checkStatus again. Unknown codes do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRepairResult(RepairResultEvent event) {
        switch (event.resultCode) {
            case RepairResultEvent.REPAIRED_SUCCESS: {
                subscribeRepairSuccess();
                setStatusText(RepairStatus.Success);
                EventBuilder eventBuilder = EventFactory.create("repair_success");
                eventBuilder.addItem("normal");
                eventBuilder.send();
                showRepairSuccessDialog();
                break;
            }
            case RepairResultEvent.REPAIRED_SUCCESS_REBOOT: {
                subscribeRepairSuccess();
                ThemedAlertBuilder builder = new ThemedAlertBuilder(getContext());
                builder.setTitle(R.string.success_reboot_title);
                builder.setMessage(R.string.success_reboot_content);
                // The reboot is sent as a shell command when the button is pressed; the dialog's
                // other dismissal paths do nothing.
                builder.setPositiveButton(R.string.reboot_now, (dialog, which) -> ShellUtils.runCommand(new String[]{"reboot\n"}, false, false));
                builder.show();
                EventBuilder eventBuilder = EventFactory.create("repair_success");
                eventBuilder.addItem("root");
                eventBuilder.send();
                break;
            }
            case RepairResultEvent.REPAIRED_FAIL_ROOT: {
                ThemedAlertBuilder builder = new ThemedAlertBuilder(getContext());
                builder.setTitle(R.string.fail_title);
                builder.setMessage(R.string.fail_noroot_content);
                builder.setPositiveButton(R.string.fail_re_check, (dialog, which) -> checkStatus());
                builder.show();
                break;
            }
            case RepairResultEvent.REPAIRED_FAIL_SPACE_SD: {
                ThemedAlertBuilder builder = new ThemedAlertBuilder(getContext());
                builder.setTitle(R.string.fail_title);
                builder.setMessage(R.string.fail_sd_space_content);
                builder.setPositiveButton(R.string.fail_re_check, (dialog, which) -> checkStatus());
                builder.show();
                break;
            }
            case RepairResultEvent.REPAIRED_FAIL_SPACE_SYS: {
                ThemedAlertBuilder builder = new ThemedAlertBuilder(getContext());
                builder.setTitle(R.string.fail_title);
                builder.setMessage(R.string.fail_sys_space_content);
                builder.setPositiveButton(R.string.fail_re_check, (dialog, which) -> checkStatus());
                builder.show();
                break;
            }
            case RepairResultEvent.REPAIRED_FAIL_DL: {
                ThemedAlertBuilder builder = new ThemedAlertBuilder(getContext());
                builder.setTitle(R.string.fail_title);
                builder.setMessage(R.string.fail_dl_content);
                builder.setPositiveButton(R.string.fail_re_check, (dialog, which) -> checkStatus());
                builder.show();
                break;
            }
            case RepairResultEvent.REPAIRED_FAIL_SPACE_DATA: {
                ThemedAlertBuilder builder = new ThemedAlertBuilder(getContext());
                builder.setTitle(R.string.fail_title);
                builder.setMessage(R.string.fail_data_space_content);
                builder.setPositiveButton(R.string.fail_re_check, (dialog, which) -> checkStatus());
                builder.show();
                break;
            }
            case RepairResultEvent.REPAIRED_FAIL_UNZIP: {
                ThemedAlertBuilder builder = new ThemedAlertBuilder(getContext());
                builder.setTitle(R.string.fail_title);
                builder.setMessage(R.string.fail_unzip_content);
                builder.setPositiveButton(R.string.fail_re_check, (dialog, which) -> checkStatus());
                builder.show();
                break;
            }
            case RepairResultEvent.REPAIRED_FAIL_SYS_COPY: {
                ThemedAlertBuilder builder = new ThemedAlertBuilder(getContext());
                builder.setTitle(R.string.fail_title);
                builder.setMessage(R.string.fail_sys_copy_content);
                builder.setPositiveButton(R.string.fail_re_check, (dialog, which) -> checkStatus());
                builder.show();
                break;
            }
            case RepairResultEvent.REPAIRED_FAIL_CLICK: {
                ThemedAlertBuilder builder = new ThemedAlertBuilder(getContext());
                builder.setTitle(R.string.fail_title);
                builder.setMessage(R.string.fail_click_content);
                builder.setPositiveButton(R.string.fail_re_check, (dialog, which) -> checkStatus());
                builder.show();
                break;
            }
            default:
                break;
        }
    }

    /**
     * The three status-row ids are bound but have no case below, so tapping them does nothing.
     * Repair buttons log a google_repair event with the repair type. Menu, manage and ad clicks
     * return without logging that event.
     */
    @OnClick({R.id.framelayout_main_container, R.id.loginlayout_gs_container, R.id.service_gs_container, R.id.fab_check_advanced,
            R.id.fab_check_normal, R.id.btn_menu, R.id.btn_manage, R.id.card_ad_my, R.id.btn_ad_action})
    public void onViewClicked(View view) {
        String type = "normal";
        switch (view.getId()) {
            case R.id.fab_check_advanced:
                // With FAILED_TRUE_VERSION or INSTALLED, the advanced button runs a normal repair
                // with only the missing packages, yet it is still logged as "advance". For
                // example, a VERSION_WRONG result sends every required package instead.
                if (checkResult == InstallChecker.InstallStatus.FAILED_TRUE_VERSION || checkResult == InstallChecker.InstallStatus.INSTALLED) {
                    startRepair(false);
                } else {
                    startRepair(true);
                }
                type = "advance";
                //统计
                EventBuilder eventBuilder = EventFactory.create("google_repair");
                eventBuilder.addAttribute("repair_type", type);
                eventBuilder.send();
                break;
            case R.id.fab_check_normal:
                startRepair(false);

                //统计
                EventBuilder normalBuilder = EventFactory.create("google_repair");
                normalBuilder.addAttribute("repair_type", type);
                normalBuilder.send();
                break;
            case R.id.btn_menu:
                // Asks the host, through the event bus, to open the menu.
                EventController.sendEvent(new MenuEvent(true));
                return;
            case R.id.btn_manage:
                ManageActivity.start(getContext());
                return;
            case R.id.btn_ad_action:
            case R.id.card_ad_my:
                //跳转广告网址
                CallbackRegistry.open(_mActivity, redirectUrl);
                AnalyticsUtils.logEvent(getContext(), adMainInfo.getEventId(), "click");
                return;
        }
    }
}
