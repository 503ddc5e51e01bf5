package com.ixveto.googleinstaller.repair;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.ixveto.googleinstaller.AppConstants;
import com.ixveto.googleinstaller.MLGoogleApplication;
import com.ixveto.googleinstaller.base.BaseActivity;
import com.ixveto.googleinstaller.data.model.GoogleApp;
import com.ixveto.googleinstaller.request.RequestParams;
import com.ixveto.googleinstaller.network.rx.observer.BaseSubscriber;
import com.ixveto.googleinstaller.util.AnalyticsUtils;
import com.ixveto.googleinstaller.util.ApkInstaller;
import com.ixveto.googleinstaller.util.FileUtil;
import com.ixveto.googleinstaller.util.Logger;
import com.ixveto.googleinstaller.util.ShellUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RepairTask {

    private Callback callback;
    private BaseActivity activity;
    private GoogleApp app;
    private boolean isRoot;

    private int sdkVersion = AppConstants.SDK_VERSION;
    private String dir = AppConstants.DOWNLOAD_DIR + File.separator;

    public RepairTask(BaseActivity activity, GoogleApp app, boolean isRoot, Callback callback) {
        this.activity = activity;
        this.app = app;
        this.isRoot = isRoot;
        this.callback = callback;
    }

    private File getCopyDirectory(Context context) {
        // 首先尝试拷贝到外部文件目录
        File file = context.getExternalFilesDir(null);
        if (file == null) {
            // 然后尝试拷贝到内部文件目录
            file = context.getFilesDir();
        }
        if (file == null) {
            throw new IllegalStateException("初始化拷贝目录失败");
        }
        return file;
    }

    private String copyCommand(String path, String to) {
        return "cat " + shellQuote(path) + " > " + shellQuote(AppConstants.SYSTEM_APP_DIR + to);
    }

    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    private void checkStorage(Context context, GoogleApp app) throws InsufficientSpaceException {
        checkSdSpace(getCopyDirectory(context), app);
        if (isRoot) {
            checkSystemSpace(app);
        }
        checkInternalSpace(app);
    }

    /**
     * 验证data/data空间占用
     */
    @SuppressLint("SdCardPath")
    private void checkInternalSpace(GoogleApp app) throws InsufficientSpaceException {
        StatFs stat = new StatFs("/data/data/");

        long blockSize = stat.getBlockSize();
        long availableBytes = stat.getAvailableBlocks() * blockSize;

        Logger.debug("GoogleInstaller", "/data/data/ 剩余可用空间：" + availableBytes / 1024 / 1024 + "M");

        long spaceNeeded = 0;
        if (!app.installed) {
            spaceNeeded += app.size;
        }

        Logger.debug("GoogleInstaller", "/data/data/ 需要空间：" + spaceNeeded / 1024 / 1024 + "M");
        if (spaceNeeded >= availableBytes) {
            throw new InsufficientSpaceException("剩余应用空间不足");
        }
    }

    /**
     * 验证SD卡空间占用
     */
    private void checkSdSpace(File parent, GoogleApp app) throws InsufficientSpaceException {
        StatFs stat = new StatFs(parent.getPath());

        long blockSize = stat.getBlockSize();
        long availableBytes = stat.getAvailableBlocks() * blockSize;

        Logger.debug("GoogleInstaller", "SD卡存储剩余可用空间：" + availableBytes / 1024 / 1024 + "M");

        // 拷贝需要空间
        long spaceNeeded = 0;
        spaceNeeded += app.size;

        Logger.debug("GoogleInstaller", "拷贝到SD卡需要空间：" + spaceNeeded / 1024 / 1024 + "M");
        if (spaceNeeded >= availableBytes) {
            throw new InsufficientSpaceException("剩余存储空间不足");
        }
    }

    private void addPrebuiltCommands(ArrayList<String> commands) {
        List<File> prebuiltApkFiles = FileUtil.listFilesRecursive(new ArrayList<File>(), FileUtil.getStoragePath("root") + File.separator + "PrebuiltGmsCore");
        if (prebuiltApkFiles != null && prebuiltApkFiles.size() > 0) {
            int length = prebuiltApkFiles.size();
            if (RequestParams.isX86()) {
                commands.add("mkdir -p " + AppConstants.SYSTEM_APP_DIR + "PrebuiltGmsCore" + File.separator + "lib/x86");
                if (RequestParams.is64Bit()) {
                    commands.add("mkdir -p " + AppConstants.SYSTEM_APP_DIR + "PrebuiltGmsCore" + File.separator + "lib/x86_64");
                }
            } else if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                commands.add("mkdir -p " + AppConstants.SYSTEM_APP_DIR + "PrebuiltGmsCore" + File.separator + "lib/arm");
                if (RequestParams.is64Bit()) {
                    commands.add("mkdir -p " + AppConstants.SYSTEM_APP_DIR + "PrebuiltGmsCore" + File.separator + "lib/arm64");
                }
            }
            for (int i = 0; i < length; i++) {
                File file = prebuiltApkFiles.get(i);
                String fullPath = file.getPath();
                if (!fullPath.contains(".DS_Store")) {
                    String path = fullPath.substring(fullPath.indexOf("PrebuiltGmsCore"));
                    commands.add(copyCommand(fullPath, path));
                }
            }
        }
        commands.add(chmodCommand());
        commands.add("pm enable " + shellQuote(app.packageName));
        commands.add("rm -r " + shellQuote(dir + app.appName + ".zip"));
    }

    private String buildCopyApkCommand() {
        return copyCommand(dir + app.appName + ".apk", app.appName + File.separator + app.appName + ".apk");
    }

    /**
     * 验证系统空间占用
     */
    private void checkSystemSpace(GoogleApp app) throws InsufficientSpaceException {
        StatFs stat;
        File privAppDir = new File("/system/priv_app/");
        if (privAppDir.exists()) {
            stat = new StatFs("/system/priv_app/");
        } else {
            stat = new StatFs("/system/app/");
        }
        long blockSize = stat.getBlockSize();
        long availableBytes = stat.getAvailableBlocks() * blockSize;

        long spaceNeeded = 0;
        if (!app.installed) {
            spaceNeeded += app.size;
        }
        if (spaceNeeded >= availableBytes) {
            throw new InsufficientSpaceException("剩余系统空间不足");
        }
    }

    private String mkdirCommand() {
        return "mkdir " + shellQuote(AppConstants.SYSTEM_APP_DIR + app.appName);
    }

    private String removeDataCommand() {
        return "rm -r " + shellQuote("/data/data/" + app.packageName);
    }

    private String removeAppDirCommand() {
        return "rm -r " + shellQuote(AppConstants.SYSTEM_APP_DIR + app.appName);
    }

    private String removeGmsCoreCommand() {
        File gmsCoreDir = new File(AppConstants.SYSTEM_APP_DIR + "GmsCore");
        if (gmsCoreDir.exists()) {
            return "rm -r " + AppConstants.SYSTEM_APP_DIR + "GmsCore";
        } else {
            return "";
        }
    }

    private String chmodCommand() {
        return "chmod -R 755 " + shellQuote(AppConstants.SYSTEM_APP_DIR + app.appName);
    }

    private void waitForPackageEnabled() {
        ApkInstaller.install(activity, app.getDownloadPath());
        final PackageManager packageManager = MLGoogleApplication.getInstance().getPackageManager();
        final PackageInfo[] packageInfos = {null};
        // 每秒检查一次安装状态，最多 120 次
        Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aLong -> {
                    try {
                        packageInfos[0] = packageManager.getPackageInfo(app.packageName, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .takeUntil(aLong -> (packageInfos[0] != null
                        && (packageInfos[0].applicationInfo == null
                        || packageInfos[0].applicationInfo.enabled)
                        && packageInfos[0].versionCode == app.versionCode)
                        || aLong == 120)
                .subscribe(new BaseSubscriber<Long>() {
                    @Override
                    public void onValue(Long aLong) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        if (packageInfos[0] != null
                                && packageInfos[0].applicationInfo != null
                                && packageInfos[0].applicationInfo.enabled
                                && packageInfos[0].versionCode == app.versionCode) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure("未点安装");
                        }
                    }
                });
    }

    private void runRootRepair() {
        ArrayList<String> commands = new ArrayList<>();
        commands.add("setenforce permissive");
        commands.add("cd /");
        commands.add(AppConstants.PRE_INSTALL_COMMAND);
        commands.add(removeAppDirCommand());
        commands.add(removeGmsCoreCommand());
        commands.add(removeDataCommand());

        File unzippedDir = new File(FileUtil.getStoragePath("root"), app.appName);
        if (unzippedDir.isDirectory()) {
            addPrebuiltCommands(commands);
        } else {
            commands.add(mkdirCommand());
            commands.add(buildCopyApkCommand());
            commands.add(chmodCommand());
            commands.add("pm enable " + shellQuote(app.packageName));
        }

        commands.add(AppConstants.POST_INSTALL_COMMAND);
        commands.add("exit");
        ShellUtils.CommandResult result = ShellUtils.runCommand(commands, true, true);

        if (result.exitCode != 0 || !TextUtils.isEmpty(result.errorMessage)) {
            if (result.errorMessage.contains("rm")
                    && result.errorMessage.contains("No such file or directory")) {
                AnalyticsUtils.reportError(activity,
                        new IllegalStateException(result.errorMessage));
                Logger.debug("RepairInstallTask", result.errorMessage);
            } else if (result.errorMessage.contains("Device or resource busy")) {
                AnalyticsUtils.reportError(activity,
                        new IllegalStateException(result.errorMessage));
                Logger.debug("RepairInstallTask", result.errorMessage);
            } else if (result.errorMessage.contains("setenforce")) {
                AnalyticsUtils.reportError(activity,
                        new IllegalStateException("setenforce_" + result.errorMessage));
                Logger.debug("RepairInstallTask", result.errorMessage);
            } else if (result.errorMessage.contains("new state: enabled")) {
                AnalyticsUtils.reportError(activity,
                        new IllegalStateException("new state: enabled " + result.errorMessage));
            } else if (result.errorMessage.contains("su:")) {
                callback.onFailure("您的设备没有ROOT，无法使用");
                return;
            } else if (result.errorMessage.contains("Permission denied")) {
                callback.onFailure("安装失败（没有取到ROOT权限）");
                return;
            } else {
                AnalyticsUtils.reportError(activity,
                        new IllegalStateException("安装失败命令",
                                new IllegalStateException(result.errorMessage)));
                callback.onFailure(result.errorMessage);
                return;
            }
        }

        File privApp = new File(AppConstants.SYSTEM_APP_DIR + app.appName + File.separator + app.appName + ".apk");
        boolean apkCopied = false;
        try {
            apkCopied = privApp.exists() && FileUtil.getFileSize(privApp) > 100;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (apkCopied) {
            callback.onSuccess();
        } else {
            callback.onFailure("System锁定");
        }
    }

    /**
     * 执行修复安装
     */
    public synchronized void execute() {
        callback.onStart();
        try {
            checkStorage(activity, app);
        } catch (InsufficientSpaceException e) {
            callback.onFailure(e.getMessage());
            return;
        }
        if (isRoot) {
            runRootRepair();
        } else {
            if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                waitForPackageEnabled();
            } else {
                callback.onFailure("您的设备没有ROOT，无法使用");
            }
        }
    }

    public interface Callback {

        void onStart();

        void onFailure(String message);

        void onSuccess();

    }

}
