/*
 * Handles a root check, then uninstalls what the user picked: onValue records whether root was
 * granted, onComplete reloads the app list and turns the selection flags into apps, and onError
 * only records that root was not granted, so no uninstall starts.
 */
package com.ixveto.googleinstaller.ui.manage;

import com.ixveto.googleinstaller.network.rx.observer.BaseSubscriber;

/**
 * 记录结果，完成后按选择开始卸载
 */
class SelectionObserver extends BaseSubscriber<Boolean> {
    final ManageActivity activity;
    final boolean[] selection;

    SelectionObserver(ManageActivity activity, boolean[] selection) {
        this.activity = activity;
        this.selection = selection;
    }

    @Override
    public void onValue(Boolean value) {
        activity.rootGranted = value;
    }

    @Override
    public void onComplete() {
        super.onComplete();
        activity.loadGoogleApps();

        // Flag i maps to installedApps position i after the reload, so selection must not be
        // longer than that list.
        for (int i = 0; i < selection.length; i++) {
            if (selection[i]) {
                activity.selectedApps.add(activity.installedApps.get(i));
            }
        }

        activity.startUninstall();
    }

    @Override
    public void onError(Throwable error) {
        activity.rootGranted = false;
    }
}
