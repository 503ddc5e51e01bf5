/*
 * Plain holder of three string fields for an ad SDK setup.
 */
package com.ixveto.googleinstaller.data.model;

public class AdSdkInfo {
    public String sdkAppId;
    public String platform;
    public String splashAdId;
}
