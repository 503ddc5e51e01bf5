/*
 * Plain holder of an app's name, icon, APK link and version code.
 */
package com.ixveto.googleinstaller.data.model;

public class AppInfo {
    public String name;
    public String icon;
    public String apkUrl;
    public int versionCode;
}
