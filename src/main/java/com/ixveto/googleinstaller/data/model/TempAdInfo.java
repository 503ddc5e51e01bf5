/*
 * Holds ad identifiers for several placements, an app id and a show flag behind plain getters and
 * setters. There are no checks or defaults beyond Java's, so unset ids read as null and the flag
 * starts false.
 */
package com.ixveto.googleinstaller.data.model;

public class TempAdInfo {

    private String mainAdId;
    private String splashAdId;
    private String manageAdId;
    private String appId;
    private boolean isShowAd;

    public String getAppId() {
        return appId;
    }

    public String getMainAdId() {
        return mainAdId;
    }

    public String getManageAdId() {
        return manageAdId;
    }

    public String getSplashAdId() {
        return splashAdId;
    }

    public boolean isShowAd() {
        return isShowAd;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMainAdId(String mainAdId) {
        this.mainAdId = mainAdId;
    }

    public void setManageAdId(String manageAdId) {
        this.manageAdId = manageAdId;
    }

    public void setShowAd(boolean showAd) {
        isShowAd = showAd;
    }

    public void setSplashAdId(String splashAdId) {
        this.splashAdId = splashAdId;
    }
}
