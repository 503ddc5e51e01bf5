/*
 * Checks a saved download against the app's expected MD5. A match renames the file to the app's
 * download path; anything else deletes it and reports failure. It writes the failed flag and
 * counts down the latch held by DownloadSubscriber, which releases the waiting RepairTask2 thread.
 */
package com.ixveto.googleinstaller.repair;

import com.ixveto.googleinstaller.event.AppStatusEvent;
import com.ixveto.googleinstaller.event.EventController;
import com.ixveto.googleinstaller.event.RepairResultEvent;
import com.ixveto.googleinstaller.net.retrofit.download.DownloadSaveFileManager;
import com.ixveto.googleinstaller.util.Md5Digester;

import java.io.File;

class DownloadFileListener implements DownloadSaveFileManager.FileStatusListener {
    final DownloadSubscriber subscriber;

    DownloadFileListener(DownloadSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    /**
     * Sets failed before counting down, so the released thread sees the failure, then reports the
     * failure to the repair listener.
     */
    @Override
    public void onFail(Exception e) {
        EventController.sendEvent(new AppStatusEvent(subscriber.repairTask.app.packageName, AppStatusEvent.RealStatus.UnInstalled));
        EventController.sendEvent(new RepairResultEvent(RepairResultEvent.REPAIRED_FAIL_DL));
        subscriber.failed[0] = true;
        subscriber.latch.countDown();
        subscriber.repairTask.listener.onFailure(subscriber.repairTask.app.packageName, subscriber.repairTask.app.appName + "下载失败，请检查网络后重试");
        e.printStackTrace();
    }

    @Override
    public void onSuccess(File file) {
        String expectedMd5 = subscriber.repairTask.app.md5;
        // 下载完毕后立即校验MD5
        String md5 = expectedMd5 != null ? Md5Digester.computeMd5(file) : null;
        if (md5 != null && md5.equalsIgnoreCase(expectedMd5)) {
            // 校验成功，重新命名，便于下次校验
            file.renameTo(new File(subscriber.repairTask.app.getDownloadPath()));
            subscriber.latch.countDown();
        } else {
            // 校验失败，删除文件
            file.delete();
            onFail(new IllegalStateException("MD5校验失败"));
        }
    }
}
