/*
 * Receives the download response for RepairTask2 and hands the body to DownloadSaveFileManager,
 * with a DownloadFileListener that verifies and renames the saved file. It then records the
 * download URL. On a stream error it marks the app uninstalled, sets the shared failed flag,
 * counts down the latch and reports failure to the repair listener.
 */
package com.ixveto.googleinstaller.repair;

import com.ixveto.googleinstaller.event.AppStatusEvent;
import com.ixveto.googleinstaller.event.EventController;
import com.ixveto.googleinstaller.event.RepairResultEvent;
import com.ixveto.googleinstaller.net.retrofit.download.DownloadSaveFileManager;
import com.ixveto.googleinstaller.request.api.HttpMethods;
import com.ixveto.googleinstaller.network.rx.observer.BaseSubscriber;
import com.ixveto.googleinstaller.util.Logger;

import java.util.concurrent.CountDownLatch;

import okhttp3.ResponseBody;

class DownloadSubscriber extends BaseSubscriber<ResponseBody> {
    final RepairTask2 repairTask;
    /**
     * One-element array shared with RepairTask2, so this subscriber and its file listener can flag
     * a failure to the waiting thread.
     */
    final boolean[] failed;
    final CountDownLatch latch;

    DownloadSubscriber(RepairTask2 repairTask, boolean[] failed, CountDownLatch latch) {
        this.repairTask = repairTask;
        this.failed = failed;
        this.latch = latch;
    }

    @Override
    public void onValue(ResponseBody responseBody) {
        // Saves the body under the app name with the .gsk suffix; DownloadFileListener later
        // renames it to the app's download path.
        DownloadSaveFileManager fileManager = new DownloadSaveFileManager.Builder().setDestFileName(repairTask.app.appName).setFileSuffix(".gsk").build();
        Logger.log("DownloadSaveFileManager", "thread:" + Thread.currentThread());
        fileManager.startSaveFile(responseBody, new DownloadFileListener(this));

        HttpMethods.getInstance().recordDownload(repairTask.app.apkUrl);
    }

    @Override
    public void onError(Throwable e) {
        EventController.sendEvent(new AppStatusEvent(repairTask.app.packageName, AppStatusEvent.RealStatus.UnInstalled));
        EventController.sendEvent(new RepairResultEvent(RepairResultEvent.REPAIRED_FAIL_DL));
        failed[0] = true;
        latch.countDown();
        repairTask.listener.onFailure(repairTask.app.packageName, repairTask.app.appName + "下载失败，请检查网络后重试");
        e.printStackTrace();
    }
}
