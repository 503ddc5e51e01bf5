/*
 * Settings screen with four clickable items: a Wi-Fi-only download switch saved through PrefsUtil,
 * a link to PrivacyActivity, a root permission check behind a confirmation dialog, and a
 * self-update check against the server. onViewClick dispatches by view id, and every item except
 * privacy sends a "setting" analytics event naming the item after its action starts. The fragment
 * keeps wifiDownloadOnly in step with the stored preference, refreshing it in initView and
 * onResume, because the switch click flips that field rather than re-reading storage.
 */
package com.ixveto.googleinstaller.ui.setting;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.analytics.EventBuilder;
import com.ixveto.googleinstaller.analytics.EventFactory;
import com.ixveto.googleinstaller.base.BaseFragment;
import com.ixveto.googleinstaller.base.LayoutId;
import com.ixveto.googleinstaller.data.model.UpdateData;
import com.ixveto.googleinstaller.event.EventController;
import com.ixveto.googleinstaller.event.MenuEvent;
import com.ixveto.googleinstaller.request.api.HttpMethods;
import com.ixveto.googleinstaller.network.rx.observer.BaseSubscriber;
import com.ixveto.googleinstaller.feature.skin.SkinMode;
import com.ixveto.googleinstaller.feature.skin.SkinType;
import com.ixveto.googleinstaller.feature.skin.StatusBarColor;
import com.ixveto.googleinstaller.feature.skin.StatusBarMode;
import com.ixveto.googleinstaller.annotation.Route;
import com.ixveto.googleinstaller.util.AppHelper;
import com.ixveto.googleinstaller.util.DisplayUtils;
import com.ixveto.googleinstaller.util.PrefsUtil;
import com.ixveto.googleinstaller.util.ToastUtils;
import com.ixveto.googleinstaller.util.scheduler.SchedulerProvider;
import com.ixveto.googleinstaller.ui.update.UpdateSelfActivity;
import com.ixveto.googleinstaller.widget.SettingLayout;
import com.ixveto.googleinstaller.widget.ThemedAlertBuilder;
import com.trello.rxlifecycle2.android.FragmentEvent;

/**
 * 设置Fragment
 */
@LayoutId(R.layout.fragment_setting)
@SkinMode(SkinType.TRANSPARENT)
@StatusBarMode(StatusBarColor.LIGHT)
@Route("SETTING")
public class SettingFragment extends BaseFragment {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.setting_net)
    SettingLayout netSettingLayout;

    /**
     * In-memory copy of the stored Wi-Fi-only flag; the net click writes its negation and then
     * flips it.
     */
    private boolean wifiDownloadOnly;


    public static SettingFragment newInstance() {
        return new SettingFragment();
    }


    @Override
    protected void initView(View v, Bundle state) {
        // Top padding equal to the status bar height keeps the toolbar items below the status bar.
        toolbar.setPadding(0, DisplayUtils.getStatusBarHeight(toolbar.getContext()), 0, 0);
        // The navigation icon posts MenuEvent(true) through EventController instead of closing the
        // fragment.
        toolbar.setNavigationOnClickListener(navigation -> EventController.sendEvent(new MenuEvent(true)));

        wifiDownloadOnly = PrefsUtil.isWifiDownloadOnly();
        netSettingLayout.setChecked(wifiDownloadOnly);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-read on resume so the switch matches the stored value. The net click toggles from
        // wifiDownloadOnly, so wifiDownloadOnly must equal what is stored.
        wifiDownloadOnly = PrefsUtil.isWifiDownloadOnly();
        netSettingLayout.setChecked(wifiDownloadOnly);
    }

    /**
     * 设置项点击
     */
    @OnClick({R.id.setting_net, R.id.setting_privacy, R.id.setting_root, R.id.setting_update_self})
    public void onViewClick(View v) {
        EventBuilder event;
        String item;
        switch (v.getId()) {
            case R.id.setting_net:
                // Writes before flipping the field: with wifiDownloadOnly false, true is stored,
                // the field becomes true and the switch shows checked.
                PrefsUtil.setWifiDownloadOnly(!wifiDownloadOnly);
                wifiDownloadOnly = !wifiDownloadOnly;
                netSettingLayout.setChecked(wifiDownloadOnly);
                event = EventFactory.create("setting");
                item = "net";
                break;
            case R.id.setting_privacy:
                // Returns early, so opening privacy sends no analytics event.
                PrivacyActivity.start(_mActivity);
                return;
            case R.id.setting_root:
                // Without root available only a toast is shown, but the root event below is still
                // sent.
                if (!AppHelper.isRootAvailable()) {
                    ToastUtils.show(_mActivity, R.string.hint_root_device_none);
                } else {
                    // The dialog is not cancelable, so it closes only through OK, which starts the
                    // check, or through Cancel.
                    new ThemedAlertBuilder(_mActivity)
                            .setTitle(R.string.action_root)
                            .setMessage(R.string.dialog_root_grant_message)
                            .setPositiveButton(R.string.dialog_ok, (dialog, which) -> {
                                dialog.dismiss();
                                checkRootAccess();
                            })
                            .setNegativeButton(R.string.dialog_cancel, null)
                            .setCancelable(false)
                            .show();
                }
                event = EventFactory.create("setting");
                item = "root";
                break;
            case R.id.setting_update_self:
                HttpMethods.getInstance().fetchUpdate().subscribe(new BaseSubscriber<UpdateData>() {
                    @Override
                    public void onValue(UpdateData update) {
                        // Opens the update screen only when the server's versionCode is higher:
                        // server 12 over installed 11 opens it, while 11 over 11 shows the
                        // latest-version toast.
                        if (update.versionCode > AppHelper.getVersionCode(getContext())) {
                            UpdateSelfActivity.start(getContext(), update);
                        } else {
                            showToastResId(R.string.hint_version_is_latest);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // A failed request only shows a toast; the update event is sent
                        // regardless.
                        showToastResId(R.string.hint_server_update_failed);
                    }
                });
                event = EventFactory.create("setting");
                item = "update";
                break;
            default:
                return;
        }
        // Reached only by the net, root and update cases, each of which sets event and item.
        event.addItem(item);
        event.send();
    }

    /**
     * 检测ROOT权限并提示结果
     */
    private void checkRootAccess() {
        // The check runs on the io scheduler and its result is delivered on the main thread for
        // the toast; binding to DESTROY_VIEW ends it when the fragment's view is torn down.
        AppHelper.checkRootAsync()
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribeOn(SchedulerProvider.getInstance().io())
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onValue(Boolean value) {
                        ToastUtils.showLongToast(getContext(), value ? R.string.hint_root_grant_success :
                                R.string.hint_root_grant_failed);
                    }

                    // Errors are swallowed, so a failed check shows no toast at all.
                    @Override
                    public void onError(Throwable error) {
                    }
                });
    }
}
