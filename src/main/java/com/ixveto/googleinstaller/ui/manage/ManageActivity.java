/*
 * Screen for inspecting and acting on the Google service packages on the device: it shows their
 * version and checksum details, opens their system settings pages so their data can be cleared,
 * uninstalls a chosen subset, and enables or disables them through a root shell. The info, clear
 * and uninstall handlers in onViewClicked first rebuild installedApps and infoText through
 * loadGoogleApps, so each dialog reflects the package state at the moment of the click. Uninstall
 * runs as a chain: confirmUninstall collects checkbox choices, a root check passes them to
 * SelectionObserver, startUninstall hands selectedApps to a TaskRunner, and UninstallCallback
 * shows progress and reports the outcome. Root commands and delays run in Rx streams bound to the
 * activity's DESTROY event, so their results are dropped once the screen is gone. A native express
 * ad is requested at init and shown in its own card, which is hidden when rendering fails or the
 * user dismisses it.
 */
package com.ixveto.googleinstaller.ui.manage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.analytics.EventBuilder;
import com.ixveto.googleinstaller.analytics.EventFactory;
import com.ixveto.googleinstaller.base.BaseActivity;
import com.ixveto.googleinstaller.base.LayoutId;
import com.ixveto.googleinstaller.data.model.ConfigInfo;
import com.ixveto.googleinstaller.data.model.GoogleApp;
import com.ixveto.googleinstaller.event.CheckGoogleEvent;
import com.ixveto.googleinstaller.event.EventController;
import com.ixveto.googleinstaller.network.rx.observer.BaseSubscriber;
import com.ixveto.googleinstaller.ui.splash.sdk.AdSdkHelper;
import com.ixveto.googleinstaller.util.ActivityLauncher;
import com.ixveto.googleinstaller.util.AppHelper;
import com.ixveto.googleinstaller.util.ClipboardUtil;
import com.ixveto.googleinstaller.util.DisplayUtils;
import com.ixveto.googleinstaller.util.FileUtil;
import com.ixveto.googleinstaller.util.Md5Util;
import com.ixveto.googleinstaller.util.PackageUtil;
import com.ixveto.googleinstaller.util.PrefsUtil;
import com.ixveto.googleinstaller.util.ShellUtils;
import com.ixveto.googleinstaller.util.SnackbarUtils;
import com.ixveto.googleinstaller.util.ToastUtils;
import com.ixveto.googleinstaller.util.scheduler.SchedulerProvider;
import com.ixveto.googleinstaller.widget.ThemedAlertBuilder;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@LayoutId(R.layout.activity_manage)
public class ManageActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.toolbar_google_manage)
    Toolbar toolbar;
    @BindView(R.id.card_manage_info)
    CardView cardManageInfo;
    @BindView(R.id.card_manage_uninstall)
    CardView cardManageUninstall;
    @BindView(R.id.card_manage_clear)
    CardView cardManageClear;
    @BindView(R.id.card_manage_more)
    CardView cardManageMore;
    @BindView(R.id.scroll_manage_view)
    NestedScrollView scrollManageView;
    @BindView(R.id.card_manage_enable)
    View cardEnable;
    @BindView(R.id.tv_manage_enable)
    TextView tvManageEnable;
    @BindView(R.id.root_manage_google)
    View rootView;
    @BindView(R.id.card_manage_ad)
    CardView cardManageAd;
    /**
     * Holds the single rendered ad view; cardManageAd wraps it and is shown or hidden only through
     * setAdVisible.
     */
    @BindView(R.id.native_ad_container)
    ViewGroup container;

    /**
     * Rebuilt by every loadGoogleApps call and holds only packages that resolved, in the order
     * gsf, gsf.login (below O only), gms, vending; confirmUninstall relies on this order to line
     * up dialog rows with the checks array.
     */
    ArrayList<GoogleApp> installedApps;
    /**
     * Created empty by confirmUninstall before its dialog opens and read by startUninstall, which
     * therefore must not run before confirmUninstall has.
     */
    ArrayList<GoogleApp> selectedApps;
    /**
     * One line per resolved package, rebuilt with installedApps; the info dialog shows it and its
     * copy button copies it.
     */
    private StringBuilder infoText;
    /**
     * Set only by the enable-toggle root check; loadGoogleApps copies it into each app's
     * systemApp, and UninstallCallback uses it to choose a 2000 ms or 3000 ms delay.
     */
    boolean rootGranted;
    /**
     * Becomes true on the first active-download callback of a download-type ad and is not reset in
     * this class.
     */
    private boolean downloadStarted = false;
    /**
     * Both flags are refreshed together by refreshEnableState and decide whether the enable card
     * is usable and which direction the toggle goes.
     */
    private boolean servicesDisabled;
    private boolean canToggleServices;
    /**
     * Kept so onDestroy can cancel an uninstall still running; stays null until startUninstall
     * runs with a non-empty selection.
     */
    private AsyncTask<Integer, Integer, Throwable> uninstallTask;
    /**
     * Created in onInit right before loadAd, which dereferences it, so that order must be kept.
     */
    private TTAdNative adNative;

    /**
     * Builds an explicit intent for this screen and delegates the actual launch to
     * ActivityLauncher.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ManageActivity.class);
        ActivityLauncher.launch(context, intent);
    }

    /**
     * Wires one loaded ad: render success puts the ad view into the container and shows the card,
     * render failure hides it. The dislike callback is bound before the early return so every ad
     * can be dismissed, while the download listener is attached only to download-type ads.
     */
    private void bindExpressAd(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                setAdVisible(false);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Clearing first keeps exactly one ad view in the container even if a render
                // success arrives after an earlier view was added.
                container.removeAllViews();
                container.addView(view);

                setAdVisible(true);
            }
        });
        bindDislikeCallback(ad);
        // Non-download ads stop here, so they never get a download listener and never set
        // downloadStarted.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        //调用Ad对象的getInteractionType可看到该广告是否是下载类广告
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Only the first progress callback flips the flag; later callbacks for the same
                // download leave it true.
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
     * Registers the dislike handler with this activity as context; choosing a reason removes the
     * ad view and hides the card, while cancel and refuse leave the ad showing.
     */
    private void bindDislikeCallback(TTNativeExpressAd ad) {
        ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                //用户选择不喜欢原因后，移除广告展示
                container.removeAllViews();
                setAdVisible(false);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onRefuse() {

            }

        });
    }

    /**
     * Ad callbacks can arrive while the activity is finishing, so visibility is changed only while
     * the card exists and the activity is not finishing.
     */
    private void setAdVisible(boolean visible) {
        if (cardManageAd != null && !isFinishing()) {
            cardManageAd.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    // Enables or disables the Google packages through a root shell.
    private void toggleGoogleServices(boolean enable) {

        // Each command has the form "pm enable <package>" or "pm disable <package>"; for example
        // enable=false on API 26 gives three commands ending in com.android.vending,
        // com.google.android.gms and com.google.android.gsf, and below O a fourth for
        // com.google.android.gsf.login is placed before gsf.
        List<String> items = new ArrayList<>();
        List<String> commands = new ArrayList<>();

        // From Android O the login package is left out, matching the package list used by
        // loadGoogleApps and the two state checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            items.add("com.android.vending");
            commands.add((enable ? "pm enable " : "pm disable ") + "com.android.vending");
            items.add("com.google.android.gms");
            commands.add((enable ? "pm enable " : "pm disable ") + "com.google.android.gms");
            items.add("com.google.android.gsf");
            commands.add((enable ? "pm enable " : "pm disable ") + "com.google.android.gsf");
        } else {
            items.add("com.android.vending");
            commands.add((enable ? "pm enable " : "pm disable ") + "com.android.vending");
            items.add("com.google.android.gms");
            commands.add((enable ? "pm enable " : "pm disable ") + "com.google.android.gms");
            items.add("GoogleLoginService");
            commands.add((enable ? "pm enable " : "pm disable ") + "com.google.android.gsf.login");
            items.add("com.google.android.gsf");
            commands.add((enable ? "pm enable " : "pm disable ") + "com.google.android.gsf");
        }

        // The root shell runs off the main thread; its result comes back to the main thread.
        Observable.fromCallable(() -> ShellUtils.runCommand(commands, true, true))
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(SchedulerProvider.getInstance().io())
            .observeOn(SchedulerProvider.getInstance().mainThread())
            .subscribe(new BaseSubscriber<ShellUtils.CommandResult>() {
                // Success requires both an empty error message and exit code 0, so a zero exit
                // that still wrote error text is reported as a failure. The label is then re-read
                // from the package manager, so it shows the real state whichever way the commands
                // went.
                @Override
                public void onValue(ShellUtils.CommandResult commandResult) {
                    String toastText;
                    if (TextUtils.isEmpty(commandResult.errorMessage) && commandResult.exitCode == 0) {
                        toastText = (enable ? "恢复" : "禁用") + "成功";
                    } else {
                        toastText = "操作失败，请稍后重试";
                    }
                    showToast(toastText);

                    refreshEnableState();
                    hideLoading();
                }

                // A stream error only clears the loading indicator: no toast and no label refresh.
                @Override
                public void onError(Throwable t) {
                    hideLoading();
                }
            });
    }

    /**
     * For each listed package getPackageInfo either returns info, which becomes a GoogleApp with
     * the APK's md5, size and path, or throws for a missing package; the catch below then drops
     * that package from both installedApps and infoText. The hash reads the whole APK, and when
     * called from onViewClicked this runs on the main thread, so its time grows with APK size.
     */
    final void loadGoogleApps() {
        infoText = new StringBuilder();
        installedApps = new ArrayList<>();

        ArrayList<String> packages = new ArrayList<>();
        packages.add("com.google.android.gsf");
        // The login package is listed only below Android O. The same list is built in
        // areGoogleAppsDisabled and areGoogleAppsInstalled and must stay in step with this one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            packages.add("com.google.android.gsf.login");
        }
        packages.add("com.google.android.gms");
        packages.add("com.android.vending");

        for (String packageName : packages) {

            PackageManager pm = getPackageManager();
            PackageInfo packageInfo;

            try {
                packageInfo = pm.getPackageInfo(packageName, 0);
                GoogleApp app = new GoogleApp();
                app.appName = getAppName(packageName, false);
                app.appNameZH = getAppName(packageName, true);
                app.packageName = packageName;

                if (packageInfo != null) {
                    app.md5 = Md5Util.md5Hex(new File(packageInfo.applicationInfo.publicSourceDir));
                    app.size = FileUtil.getFileSize(new File(packageInfo.applicationInfo.publicSourceDir));
                    app.publicSourceDir = packageInfo.applicationInfo.publicSourceDir;
                    app.installed = true;
                    app.versionCode = packageInfo.versionCode;
                    app.versionName = packageInfo.versionName;
                    // Marks the app as a system app only when the toggle's root check has already
                    // succeeded; before that rootGranted is false.
                    app.systemApp = rootGranted;
                    installedApps.add(app);
                } else {
                    app.installed = false;
                }

                // Appended after the branch, so any GoogleApp that reaches this point contributes
                // one line, whatever its installed flag.
                infoText.append(app.getInfoString()).append("\n");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Requests up to two ads with a width of the screen width minus 20 dp, expressed in dp, and a
     * height of 120. For example, with a 1080 px screen, and assuming the helpers convert at
     * density 3, 20 dp is 60 px, 1080 minus 60 is 1020 px, and 1020 px is 340 dp.
     */
    private void loadAd() {
        container.removeAllViews();

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setAdCount(2)
                .setExpressViewAcceptedSize(DisplayUtils.px2dp(this, DisplayUtils.getScreenWidth(this) - DisplayUtils.dp2px(this, 20)), 120)
                .build();


        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                container.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list returns without touching the container or the card.
                if (ads == null || ads.size() == 0) {
                    return;
                }

                // Only the first ad is used; the result of render arrives at the listener set in
                // bindExpressAd.
                TTNativeExpressAd ad = ads.get(0);

                bindExpressAd(ad);
                ad.render();
            }
        });
    }

    /**
     * On confirm, opens the system app-details page for the Play Store and then for Play services,
     * each only if installed; started in that order, the Play services page sits on top. The check
     * here is independent of installedApps, so a device with only gsf installed gets the
     * local-clear snackbar.
     */
    private void confirmClear() {

        ThemedAlertBuilder builder = new ThemedAlertBuilder(this);
        builder.setTitle(R.string.dialog_title_clear)
            .setMessage(R.string.dialog_message_clear)
            .setPositiveButton(R.string.dialog_confirm, (dialog, which) -> {
                boolean vending = PackageUtil.isPackageInstalled(this, "com.android.vending");
                boolean gms = PackageUtil.isPackageInstalled(this, "com.google.android.gms");
                if (vending) {
                    Intent intent = ActivityLauncher.appDetailsIntent("com.android.vending");
                    startActivity(intent);
                }
                if (gms) {
                    Intent intent = ActivityLauncher.appDetailsIntent("com.google.android.gms");
                    startActivity(intent);
                }
                if (!vending && !gms) {
                    SnackbarUtils.showLongSnackbar(this, scrollManageView, R.string.message_clear_local);
                }
            }).setNegativeButton(R.string.dialog_cancel, null)
            .show();
    }

    /**
     * Dialog rows come from appNameZH and all start checked. The checkbox listener writes into the
     * same checks array that SelectionObserver receives, so index i always refers to
     * installedApps.get(i). With no installed apps, only a snackbar is shown.
     */
    private void confirmUninstall() {
        String[] items = new String[installedApps.size()];
        boolean[] checks = new boolean[installedApps.size()];
        for (int i = 0; i < installedApps.size(); i++) {
            items[i] = installedApps.get(i).appNameZH;
            checks[i] = true;
        }
        if (installedApps.size() > 0) {
            selectedApps = new ArrayList<>();
            // Shown before the dialog so the root-wait hint is already visible when the root check
            // starts after confirmation.
            SnackbarUtils.showShortSnackbar(this, scrollManageView, R.string.message_root_wait);
            ThemedAlertBuilder builder = new ThemedAlertBuilder(this);
            builder.setTitle(R.string.dialog_title_uninstall)
                .setMultiChoiceItems(items, checks, (dialog, which, isChecked) -> checks[which] = isChecked)
                .setPositiveButton(R.string.dialog_confirm, (dialog, which) -> {
                    dialog.dismiss();
                    AppHelper.checkRootAsync()
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new SelectionObserver(this, checks));
                })
                .setCancelable(false)
                .setNegativeButton(R.string.dialog_cancel, (dialog, which) -> dialog.dismiss())
                .show();
        } else {
            SnackbarUtils.showShortSnackbar(this, scrollManageView, getString(R.string.message_no_apps));
        }
    }

    /**
     * Runs one UninstallTask over every selected app through a TaskRunner whose callback drives
     * the progress dialog; an empty selection does nothing and leaves uninstallTask unchanged.
     */
    final void startUninstall() {
        int size = selectedApps.size();
        if (size > 0) {
            TaskRunner runner = new TaskRunner(new UninstallCallback());
            UninstallTask task = new UninstallTask(this, selectedApps);
            runner.addTask(task);
            uninstallTask = runner.execute(0);
        }
    }

    /**
     * Maps each of the four known packages to a fixed Chinese or internal English name; any other
     * package gives an empty string whether or not isZH is set.
     */
    public String getAppName(String packageName, boolean isZH) {
        if (("com.google.android.gsf").equals(packageName)) {
            return isZH ? "谷歌服务框架" : "GoogleServicesFramework";
        }
        if (("com.google.android.gsf.login").equals(packageName)) {
            return isZH ? "谷歌登录管理程序" : "GoogleLoginService";
        }
        if (("com.google.android.gms").equals(packageName)) {
            return isZH ? "谷歌Play服务" : "PrebuiltGmsCore";
        }
        if (("com.android.vending").equals(packageName)) {
            return isZH ? "Play商店" : "Phonesky";
        }
        return "";
    }

    /**
     * The label shows enabled or disabled only when every listed package is installed; for
     * example, on API 30 with Play Store missing, areGoogleAppsInstalled returns false and the
     * label reads unavailable. It runs at init and after each toggle attempt.
     */
    private void refreshEnableState() {
        servicesDisabled = areGoogleAppsDisabled();
        canToggleServices = areGoogleAppsInstalled();
        if (canToggleServices) {
            tvManageEnable.setText(servicesDisabled ? "已禁用" : "已启用");
        } else {
            tvManageEnable.setText("暂不可用");
        }
    }

    /**
     * An empty config string skips parsing, so the enable card stays visible unless a stored
     * config sets isHideGoogleTools. The enable state is read before the card can be clicked, and
     * adNative is created before loadAd, which needs it.
     */
    @Override
    protected void onInit(@Nullable Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener(view -> finish());
        String configStr = PrefsUtil.getString(this, "KEY_COMMON_CONFIG", "");
        if (!TextUtils.isEmpty(configStr)) {
            Gson gson = new Gson();
            ConfigInfo commonConfig = gson.fromJson(configStr, ConfigInfo.class);
            if (commonConfig != null && commonConfig.isHideGoogleTools) {
                cardEnable.setVisibility(View.GONE);
            }
        }
        refreshEnableState();

        adNative = AdSdkHelper.getAdManager().createAdNative(this);
        loadAd();
    }

    @Override
    protected boolean isGestureEnabled() {
        return true;
    }

    /**
     * Uses the same package list as loadGoogleApps; for example, on API 25 all four packages,
     * including gsf.login, must be installed and disabled for this to return true.
     */
    public boolean areGoogleAppsDisabled() {
        ArrayList<String> packages = new ArrayList<>();
        List<String> disabledPackages = new ArrayList<>();

        packages.add("com.google.android.gsf");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            packages.add("com.google.android.gsf.login");
        }
        packages.add("com.google.android.gms");
        packages.add("com.android.vending");

        for (String packageName : packages) {
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo;
            try {
                // getPackageInfo throws NameNotFoundException for a package that isn't installed.
                // That exception is caught below, so a missing package is simply not counted,
                // and neither is an enabled one.
                packageInfo = pm.getPackageInfo(packageName, 0);
                if (packageInfo != null && !packageInfo.applicationInfo.enabled) {
                    disabledPackages.add(packageName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // packages always holds at least three names, so this is true only when every listed
        // package is installed and disabled.
        if (disabledPackages.size() != 0 && disabledPackages.size() == packages.size()) {
            return true;
        }
        return false;
    }

    /**
     * Counts the packages that resolve and compares with the list size; for example, on API 30
     * three resolved packages give 3 == 3 and true, and one missing gives 2 != 3 and false.
     */
    public boolean areGoogleAppsInstalled() {
        ArrayList<String> packages = new ArrayList<>();
        List<String> installedPackages = new ArrayList<>();

        packages.add("com.google.android.gsf");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            packages.add("com.google.android.gsf.login");
        }
        packages.add("com.google.android.gms");
        packages.add("com.android.vending");

        for (String packageName : packages) {
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo;
            try {
                packageInfo = pm.getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    installedPackages.add(packageInfo.packageName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return installedPackages.size() == packages.size();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Cancelling with true asks AsyncTask to interrupt a running background step; nothing is
     * cancelled if no uninstall was started.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (uninstallTask != null) {
            uninstallTask.cancel(true);
        }
    }

    /**
     * The scroll view is registered too but has no case, so its clicks fall to default and do
     * nothing.
     */
    @OnClick({R.id.card_manage_info, R.id.card_manage_uninstall, R.id.card_manage_clear, R.id.card_manage_more, R.id.scroll_manage_view, R.id.constraint_manage_enable})

    public void onViewClicked(View view) {
        EventBuilder builder;
        switch (view.getId()) {
            case R.id.card_manage_clear:

                loadGoogleApps();

                // Analytics are sent only after the emptiness check, so a click with no Google
                // apps sends no clear event.
                if (installedApps.size() == 0) {
                    SnackbarUtils.showShortSnackbar(this, scrollManageView, getString(R.string.message_no_google_apps));
                    return;
                }
                confirmClear();
                builder = EventFactory.create("google_tools");
                builder.addItem("clear");
                builder.send();
                break;
            case R.id.card_manage_info:

                loadGoogleApps();

                // Unlike the clear case, the info event is sent before the emptiness check, so it
                // is recorded even when no apps are found.
                builder = EventFactory.create("google_tools");
                builder.addItem("info");
                builder.send();
                if (installedApps.size() == 0) {
                    SnackbarUtils.showShortSnackbar(this, scrollManageView, getString(R.string.message_no_google_apps));
                    return;
                }

                ThemedAlertBuilder alertBuilder = new ThemedAlertBuilder(this);
                alertBuilder.setTitle(R.string.dialog_title_info)
                    .setMessage(infoText.toString())
                    .setPositiveButton(R.string.dialog_copy, (dialog, which) -> {
                        boolean isCopied = ClipboardUtil.copyText(this, infoText.toString());
                        SnackbarUtils.showLongSnackbar(this, scrollManageView, isCopied ? R.string.message_copy_success : R.string.message_copy_fail);
                    })
                    .setNegativeButton(R.string.dialog_cancel, (dialog, which) -> dialog.dismiss())
                    .show();
                break;
            case R.id.card_manage_uninstall:

                loadGoogleApps();

                // No emptiness check here, since confirmUninstall shows the no-apps message itself
                // when the list is empty.
                confirmUninstall();
                builder = EventFactory.create("google_tools");
                builder.addItem("uninstall");
                builder.send();
                break;
            case R.id.card_manage_more:
                SnackbarUtils.showLongSnackbar(this, scrollManageView, R.string.message_hint_manage);
                builder = EventFactory.create("google_tools");
                builder.addItem("more");
                builder.send();
                break;
            case R.id.constraint_manage_enable:
                // Two cheap checks run before asking for root: whether root is available at all
                // and whether every package is installed.
                if (!AppHelper.isRootAvailable()) {
                    showToast(R.string.message_no_root);
                    return;
                }
                if (!canToggleServices) {
                    showToast(R.string.message_cant_toggle);
                    return;
                }
                // This loading indicator is hidden as soon as the root result arrives;
                // toggleGoogleServices then shows its own, which its callbacks hide.
                showLoading("正在获取ROOT权限");
                AppHelper.checkRootAsync()
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new BaseSubscriber<Boolean>() {
                        @Override
                        public void onValue(Boolean value) {
                            hideLoading();
                            rootGranted = value;
                            if (!rootGranted) {
                                SnackbarUtils.showLongSnackbar(ManageActivity.this, rootView, R.string.message_root_denied);
                            } else {
                                // canToggleServices was already required above, so the direction
                                // rests on servicesDisabled: disabled packages are restored,
                                // enabled ones are disabled.
                                if (!canToggleServices || servicesDisabled) {
                                    showLoading("正在恢复...");
                                    toggleGoogleServices(true);
                                } else {
                                    showLoading("正在禁用...");
                                    toggleGoogleServices(false);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            hideLoading();
                            // A failed root check counts as denied, which also makes later
                            // uninstall delays use 3000 ms and makes loadGoogleApps mark apps as
                            // non-system.
                            rootGranted = false;
                        }
                    });
                break;
            default:
                break;
        }
    }

    /**
     * Task callback for the uninstall run: onStart shows a progress dialog that neither back nor
     * outside taps can close, and onFinish reports the result after a short delay.
     */
    class UninstallCallback implements TaskRunner.TaskCallback {
        private ProgressDialog progressDialog;

        @Override
        public void onStart() {

            progressDialog = new ProgressDialog(ManageActivity.this, R.style.AppTheme_Dialog);
            progressDialog.setMessage("正在卸载，请稍候…");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        public void onFinish(Throwable error) {

            // The delay is 2000 ms with root and 3000 ms without. Rx delay emits on its
            // computation scheduler by default, so observeOn moves the report back to the main
            // thread, and the DESTROY binding drops it if the screen is gone first.
            Observable.just(0)
                .delay(rootGranted ? 2000 : 3000, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(SchedulerProvider.getInstance().mainThread())
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(new BaseSubscriber<Integer>() {
                    @Override
                    public void onValue(Integer value) {
                        dismissProgressAndReport(error);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        dismissProgressAndReport(null);
                    }
                });
        }

        /**
         * Closes the progress dialog if it is showing, then reports: an error whose message is
         * UNINSTALL_FAIL_CLICK shows the kill-app message, any other error shows a retry snackbar,
         * and no error posts a CheckGoogleEvent start-check event and a success toast.
         */
        private void dismissProgressAndReport(Throwable error) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (error != null) {
                if (TextUtils.equals(error.getMessage(), "UNINSTALL_FAIL_CLICK")) {
                    SnackbarUtils.showLongSnackbar(ManageActivity.this, scrollManageView, R.string.message_kill_app);
                } else {
                    SnackbarUtils.showShortSnackbarWithAction(ManageActivity.this, scrollManageView, R.string.message_uninstall_failed, getString(R.string.dialog_retry), view -> {
                        // Retry reloads the package list first so the reopened dialog lists only
                        // packages that are still installed.
                        loadGoogleApps();
                        confirmUninstall();
                    });
                }
            } else {
                EventController.sendEvent(new CheckGoogleEvent(CheckGoogleEvent.ACTION_START_CHECK));
                ToastUtils.show(getBaseContext(), "卸载成功");
            }
        }
    }
}
