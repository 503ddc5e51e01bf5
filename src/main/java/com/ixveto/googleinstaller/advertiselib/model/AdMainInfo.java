/*
 * Mutable holder for one ad's content, filled through setters and read by the ad views when they
 * render it and report events. Unset fields stay null, and adType stays zero.
 */
package com.ixveto.googleinstaller.advertiselib.model;

/**
 * 广告内容信息
 */

public class AdMainInfo {
    private String title;
    private String content;
    /**
     * BaseAdView.refreshAd shows an image for 1, text for 2 and the custom hook for 3. Zero or any
     * other value adds no content.
     */
    private int adType;
    private String redirectUrl;
    private String adImgUrl;
    private String btnText;
    /**
     * Passed to AnalyticsUtils.logEvent as the event id, with "show" on display and "click" on
     * tap.
     */
    private String eventId;

    public String getAdImgUrl() {
        return adImgUrl;
    }

    public int getAdType() {
        return adType;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getContent() {
        return content;
    }

    public String getEventId() {
        return eventId;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setAdImgUrl(String adImgUrl) {
        this.adImgUrl = adImgUrl;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
