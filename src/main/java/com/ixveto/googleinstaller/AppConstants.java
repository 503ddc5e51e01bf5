/*
 * Static paths, remount shell commands and flags shared across the app. All of them are resolved
 * when the class first loads.
 */
package com.ixveto.googleinstaller;

import android.os.Build;

public class AppConstants {
    /**
     * 下载与解压目录：应用的外部文件目录，无需存储权限，DownloadManager 与 FileProvider 均可使用
     */
    public static String storageDir = MLGoogleApplication.getContext().getExternalFilesDir(null).getPath();
    /**
     * Copies storageDir's value at load; reassigning storageDir later does not change this.
     */
    public static final String DOWNLOAD_DIR = storageDir;

    public static final int SDK_VERSION = Build.VERSION.SDK_INT;
    // 谷歌应用需装在 priv-app（Android 4.4 起）才有特权权限
    public static final String SYSTEM_APP_DIR = SDK_VERSION >= Build.VERSION_CODES.KITKAT ? "/system/priv-app/" : "/system/app/";

    public static final String MOUNT_SYSTEM_COMMAND = "mount -o remount,rw /system";
    public static final String UNMOUNT_SYSTEM_COMMAND = "mount -o remount,ro /system";
    /**
     * The pre- and post-install aliases reuse the plain read-write and read-only remount strings.
     */
    public static final String PRE_INSTALL_COMMAND = MOUNT_SYSTEM_COMMAND;
    public static final String POST_INSTALL_COMMAND = UNMOUNT_SYSTEM_COMMAND;
    // 可用的挂载命令，AppHelper.enableRoot 改为 busybox 版本
    public static String remountRwCommand = MOUNT_SYSTEM_COMMAND;
    public static String remountRoCommand = UNMOUNT_SYSTEM_COMMAND;

    public static final boolean ENABLED = true;
    public static final String channelMetaKey = "UMENG_CHANNEL";
}
