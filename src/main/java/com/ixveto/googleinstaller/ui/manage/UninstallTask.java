/*
 * Removes a list of Google apps in one of two ways, chosen by whether the first app is a system
 * app. In root mode it builds a single shell script, runs it through ShellUtils, and turns the
 * error output into either a logged warning or a thrown IllegalStateException. In the other mode
 * it opens the system uninstall screen for each installed app under /data. Exceptions thrown here
 * leave execute, so a TaskRunner running this task stops and passes them to onFinish.
 */
package com.ixveto.googleinstaller.ui.manage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixveto.googleinstaller.AppConstants;
import com.ixveto.googleinstaller.data.model.GoogleApp;
import com.ixveto.googleinstaller.util.AnalyticsUtils;
import com.ixveto.googleinstaller.util.Logger;
import com.ixveto.googleinstaller.util.ShellUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 卸载任务
 */

public class UninstallTask implements Task {

    /**
     * 日志标签
     */
    private String tag = "UninstallTask";

    /**
     * Must hold at least one app, since execute reads the first element to pick the mode.
     */
    private ArrayList<GoogleApp> apps;
    private Context context;

    public UninstallTask(Context context, ArrayList<GoogleApp> apps) {
        this.apps = apps;
        this.context = context;
    }

    /**
     * 卸载应用的意图
     */
    private static Intent buildUninstallIntent(String packageName) {
        return new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
    }

    /**
     * 禁用 PkgName
     */
    private String buildDisableCommand(GoogleApp app) {
        return "pm disable " + app.packageName;
    }

    /**
     * 删除 PkgDir
     */
    private String buildRemoveDirCommand(GoogleApp app) {
        String publicSourceDir = app.publicSourceDir;
        // Strips the file name so the whole app folder is removed: /system/app/Foo/Foo.apk gives
        // rm -r /system/app/Foo.
        int index = publicSourceDir.lastIndexOf(File.separator);
        return "rm -r " + publicSourceDir.substring(0, index);
    }

    /**
     * 删除 /system/priv-app/Xxx.apk
     */
    private String buildRemoveApkCommand(GoogleApp app) {
        // For appName Phonesky this gives rm -r /system/priv-app/Phonesky.apk.
        return "rm -r " + TextUtils.concat("/system/priv-app/", app.appName, ".apk");
    }

    /**
     * 卸载 PkgName
     */
    private String buildUninstallCommand(GoogleApp app) {
        return "pm uninstall " + app.packageName;
    }


    @Override
    public void execute() throws Throwable {
        //ROOT模式的卸载
        if (apps.get(0).systemApp) {
            // The script order matters: SELinux and the working directory are set first, the
            // system mount command runs before any removal, and the unmount and exit come after
            // all app commands.
            ArrayList<String> commands = new ArrayList<>();
            //SELinux 设为宽容模式
            commands.add("setenforce permissive");
            //设置工作目录
            commands.add("cd /");

            commands.add(AppConstants.MOUNT_SYSTEM_COMMAND);

            for (GoogleApp app : apps) {
                // Apps not marked installed add no commands; for the two named apps the apk
                // removal and pm uninstall come before the folder removal and disable.
                if (app.installed) {
                    //删除 priv_app 中的 apk
                    if ("PrebuiltGmsCore".equals(app.appName) || "Phonesky".equals(app.appName)) {
                        //删除apk文件
                        commands.add(buildRemoveApkCommand(app));
                        //卸载应用
                        commands.add(buildUninstallCommand(app));
                    }
                    //删除安装目录
                    commands.add(buildRemoveDirCommand(app));
                    //禁用应用
                    commands.add(buildDisableCommand(app));
                }
            }

            commands.add(AppConstants.UNMOUNT_SYSTEM_COMMAND);
            commands.add("exit");

            ShellUtils.CommandResult result = ShellUtils.runCommand(commands, true, true);
            // Success needs both exit code 0 and empty error output; any error text sends the
            // result through the checks below.
            if (result.exitCode == 0 && TextUtils.isEmpty(result.errorMessage)) {
                Logger.log(tag, "卸载成功");
            } else {
                //需要忽略的ROOT错误
                if ((result.errorMessage.contains("rm") && result.errorMessage.contains("No such file or directory")) ||
                        result.errorMessage.contains("Device or resource busy")) {
                    // A missing file during rm or a busy resource is only logged, so execute
                    // returns normally.
                    Logger.log(tag, result.errorMessage);
                } else if (result.errorMessage.contains("su:")) {
                    //su不存在，设备无ROOT
                    throw new IllegalStateException("您的设备没有ROOT，无法使用");
                } else if (result.errorMessage.contains("Permission denied")) {
                    //权限未取得
                    throw new IllegalStateException("卸载失败（没有取到ROOT权限）");
                } else {
                    Logger.log(tag, "卸载失败");
                    // Unrecognised errors are reported to analytics with the full error output
                    // before being thrown.
                    IllegalStateException exception = new IllegalStateException("ROOT卸载失败" + result.errorMessage);
                    //上报错误
                    AnalyticsUtils.reportError(context, exception);
                    throw exception;
                }
            }
        } else {
            for (GoogleApp app : apps) {
                // Only installed apps whose source path starts with /data get an uninstall screen;
                // each one is started without waiting for the user.
                if (app.installed && app.publicSourceDir.startsWith("/data")) {
                    Intent intent = buildUninstallIntent(app.packageName);
                    //从非Activity的Context启动需要此flag
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Logger.log("卸载...", intent.getDataString());
                    context.startActivity(intent);
                }
            }
        }
        Logger.log(tag, "卸载结束");
    }
}
