/*
 * Groups a visibility flag with the ad and ad-SDK records.
 */
package com.ixveto.googleinstaller.data.model;

public class ConfigInfo {
    public boolean isHideGoogleTools;
    public AdInfo adInfo;
    public AdSdkInfo adSdkInfo;
}
