/*
 * Runs one app's repair on its own thread as a chain of stages. Each stage blocks on a
 * CountDownLatch until its asynchronous worker calls back. The stages are: skip if a new enough
 * version is installed, MD5 check of the stored file, download when that check does not pass,
 * unzip for the GMS core archive, then install through RepairTask. A one-element failed array is
 * shared with each stage's callbacks, and run returns as soon as a stage sets it. Results reach
 * the caller through RepairListener and EventController events.
 */
package com.ixveto.googleinstaller.repair;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import io.reactivex.Observable;
import net.lingala.zip4j.exception.ZipException;

import com.ixveto.googleinstaller.base.BaseActivity;
import com.ixveto.googleinstaller.data.model.GoogleApp;
import com.ixveto.googleinstaller.event.AppStatusEvent;
import com.ixveto.googleinstaller.event.EventController;
import com.ixveto.googleinstaller.event.RepairResultEvent;
import com.ixveto.googleinstaller.request.api.HttpMethods;
import com.ixveto.googleinstaller.network.rx.observer.BaseSubscriber;
import com.ixveto.googleinstaller.util.FileUtil;
import com.ixveto.googleinstaller.util.ZipUtils;
import com.ixveto.googleinstaller.util.scheduler.SchedulerProvider;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;

/**
 * 执行器2：
 * 1、校验md5，确认是否下载
 * 2、下载APK
 * 3、校验下载内容
 * 4、解压
 * 5、安装
 */
public class RepairTask2 extends Thread {
    private Md5Verifier verifier;
    private BaseActivity context;
    private boolean isRoot;
    /**
     * Package-private so DownloadSubscriber, DownloadFileListener and InstallCallback can report
     * results through it and read the app fields.
     */
    RepairListener listener;
    GoogleApp app;
    /**
     * Latest progress object seen for this download; it is kept across callbacks so that updates
     * with older ids can be ignored.
     */
    private ProgressInfo progress;

    public RepairTask2(BaseActivity context, GoogleApp app, boolean isRoot, RepairListener listener) {
        this.context = context;
        this.app = app;
        this.isRoot = isRoot;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Checked here rather than in the constructor, so a null listener only fails once the
        // thread runs.
        if (listener == null) {
            throw new IllegalArgumentException("RepairTaskListener 不能为空");
        }

        // Lambdas and helper objects cannot assign a local variable, so they write element zero of
        // this array instead.
        final boolean[] failed = {false};
        /// a、安装状态判断，如果应用已安装，则不需要安装 (GMS除外)
        if (!TextUtils.equals(app.packageName, "com.google.android.gms")) {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(app.packageName, 0);
                if (packageInfo != null && packageInfo.versionCode >= app.versionCode) {
                    EventController.sendEvent(new AppStatusEvent(app.packageName, AppStatusEvent.RealStatus.Installed));
                    listener.onSuccess(app.packageName);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // verified and failed together choose the next stage: failed ends the run, a passed check
        // skips the download, and a failed check starts it.
        final CountDownLatch verifyLatch = new CountDownLatch(1);
        final boolean[] verified = {false};
        verifier = new Md5Verifier(app, new Md5Verifier.Listener() {
            @Override
            public void onResult(boolean passed) {
                verified[0] = passed;
                verifyLatch.countDown();
            }

            // Sets failed before releasing the latch, so the check after await ends the run.
            @Override
            public void onError(VerifyException e) {
                EventController.sendEvent(new AppStatusEvent(app.packageName, AppStatusEvent.RealStatus.UnInstalled));
                failed[0] = true;
                verifyLatch.countDown();
                listener.onFailure(app.packageName, e.getMessage());
            }
        });
        // b、MD5校验
        verifier.start();
        try {
            verifyLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (failed[0]) {
            return;
        } else if (!verified[0]) { // MD5 有变化，开启下载
            // Released by DownloadSubscriber on a stream error, or by DownloadFileListener once
            // the saved file is verified or rejected.
            CountDownLatch latch = new CountDownLatch(1);
            // Registered by URL, so this download's progress callbacks drive Downloading events
            // that carry the percent.
            ProgressManager.getInstance().addResponseListener(app.apkUrl, new ProgressListener() {
                @Override
                public void onProgress(ProgressInfo progressInfo) {
                    // Example: with progress at id 5, an update with id 3 is dropped, id 7
                    // replaces progress, and id 5 sends the same object's new percent.
                    if (progress == null) {
                        progress = progressInfo;
                    }

                    // 进度更新时若progressInfo的ID变化说明是一次新产生的progressInfo对象(具有相同id的progressInfo为同一个对象,但是属性值改变了)
                    // 若是新的对象则将其新的进度赋值给progress,新的下载进度
                    // 若progressInfo的ID进度变小，则说明是另一个下载任务，不做任何操作
                    if (progressInfo.getId() < progress.getId()) {
                        return;
                    } else if (progressInfo.getId() > progress.getId()) {
                        progress = progressInfo;
                    }

                    AppStatusEvent event = new AppStatusEvent(app.packageName, AppStatusEvent.RealStatus.Downloading);
                    event.setProgress(progress.getPercent());
                    EventController.sendEvent(event);
                }

                @Override
                public void onError(long id, Exception e) {
                    EventController.sendEvent(new AppStatusEvent(app.packageName, AppStatusEvent.RealStatus.UnInstalled));
                }
            });
            // DownloadSubscriber receives this task, failed and the latch, and each of its
            // outcomes counts the latch down so the await below can return.
            HttpMethods.getInstance().downloadFile(app.apkUrl, context).subscribe(new DownloadSubscriber(this, failed, latch));

            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (failed[0]) {
                return;
            } else { // 下载完毕，走解压操作，若为APK直接跳过
                failed[0] = false;
            }
        }

        /// c、解压操作，GMS会涉及到
        if ("PrebuiltGmsCore.zip".equalsIgnoreCase(app.appName + (app.fileType.equalsIgnoreCase("zip") ? ".zip" : ".apk"))) {
            CountDownLatch latch = new CountDownLatch(1);
            try {
                ZipUtils.unzip(
                        new File(app.getDownloadPath()),
                        FileUtil.getStoragePath("root"),
                        new Handler(Looper.getMainLooper()) {
                            public void handleMessage(Message msg) {
                                switch (msg.what) {
                                    // 开始解压
                                    case 10001:
                                        EventController.sendEvent(
                                                new AppStatusEvent(app.packageName, AppStatusEvent.RealStatus.Unzipping)
                                        );
                                        break;
                                    // 解压完成
                                    case 10002:
                                        latch.countDown();
                                        break;
                                    // 解压失败
                                    case 10003:
                                        EventController.sendEvent(
                                                new AppStatusEvent(app.packageName, AppStatusEvent.RealStatus.UnInstalled)
                                        );
                                        failed[0] = true;
                                        latch.countDown();
                                        listener.onFailure(app.packageName, "解压失败");
                                        break;
                                }
                            }
                        }, false, ""
                );
            } catch (ZipException e) {
                e.printStackTrace();
                EventController.sendEvent(new AppStatusEvent(app.packageName, AppStatusEvent.RealStatus.UnInstalled));
                EventController.sendEvent(new RepairResultEvent(RepairResultEvent.REPAIRED_FAIL_UNZIP));
                failed[0] = true;
                latch.countDown();
                listener.onFailure(app.packageName, "解压失败");
            }
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (failed[0]) {
                return;
            } else {
                failed[0] = false;
            }
        }

        /// d、开始安装，
        final CountDownLatch latch = new CountDownLatch(1);
        // RepairTask is started from an io scheduler thread. This thread then waits until
        // InstallCallback counts down on success or failure.
        Observable.just(app)
                .doOnNext(googleApp -> {
                    RepairTask task = new RepairTask(context, app, isRoot, new InstallCallback(RepairTask2.this, latch));
                    task.execute();
                })
                .subscribeOn(SchedulerProvider.getInstance().io()) //指定 subscribe() 发生在 io Scheduler
                .observeOn(SchedulerProvider.getInstance().io())
                .subscribe(new BaseSubscriber<GoogleApp>() {
                    @Override
                    public void onValue(GoogleApp googleApp) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the final result of the repair, keyed by package name; failure messages come from
     * the stage that failed.
     */
    public interface RepairListener {
        void onSuccess(String packageName);
        void onFailure(String packageName, String message);
    }
}
