/*
 * Describes one app tracked by the installer: its package, version, checksum, install state and
 * download source. From these it derives a local download path, a multi-line info text and a
 * compact key string.
 */
package com.ixveto.googleinstaller.data.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixveto.googleinstaller.util.FileUtil;

/**
 * 谷歌应用数据
 */
public class GoogleApp {

    public String appName;
    public String packageName;
    public String appNameZH;

    public String versionName;
    public int versionCode;
    public String md5;
    public String publicSourceDir;
    public String apkUrl;
    public boolean installed;
    public boolean systemApp;
    public long size;
    public String fileType;

    public String getDownloadPath() {
        // Empty when apkUrl is unset; otherwise the file name is appName plus fileType, so "Demo"
        // and "apk" give the storage path for "Demo.apk".
        return TextUtils.isEmpty(apkUrl) ? "" : FileUtil.getStoragePath(this.appName + "." + fileType);
    }

    public String getInfoString() {
        StringBuilder infoBuilder = new StringBuilder();
        infoBuilder.append("名称：")
                .append(appNameZH)
                .append("\n")
                .append("包名：")
                .append(packageName + "\n");
        // The name and package lines are always written; the next four are added only when set,
        // and a versionCode of 0 counts as unset.
        if (!TextUtils.isEmpty(versionName)) {
            infoBuilder.append("版本名：")
                    .append(versionName)
                    .append("\n");
        }
        if (versionCode != 0) {
            infoBuilder.append("版本号：")
                    .append(versionCode)
                    .append("\n");
        }
        if (!TextUtils.isEmpty(md5)) {
            infoBuilder.append("MD5：")
                    .append(md5)
                    .append("\n");
        }
        if (!TextUtils.isEmpty(publicSourceDir)) {
            infoBuilder.append("位置：")
                    .append(publicSourceDir)
                    .append("\n");
        }
        return infoBuilder.toString();
    }

    @NonNull
    @Override
    public String toString() {
        // Joins three fields with '&'; package com.example.app, versionCode 3 and a null apkUrl
        // give "com.example.app&3&null".
        return packageName + "&" + versionCode + "&" + apkUrl;
    }
}
