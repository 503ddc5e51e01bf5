/*
 * Groups the ad entries returned for one ad slot with the slot's type and status.
 * BaseAdView.loadAd receives it from AdManager and renders only the entry at index 0.
 */
package com.ixveto.googleinstaller.advertiselib.model;

import java.util.List;

/**
 * 广告信息
 */
@SuppressWarnings("unused")
public class AdvertisementInfo {
    /**
     * 广告位置类型
     */
    private int positionType;
    /**
     * 广告内容列表
     */
    private List<AdMainInfo> adList;
    /**
     * 广告位 key
     */
    private String positionKey;
    /**
     * 广告位状态
     */
    private int status;

    public List<AdMainInfo> getAdList() {
        return adList;
    }

    public int getPositionType() {
        return positionType;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Stores the list reference as given, so later changes to the caller's list show through here.
     */
    public void setAdList(List<AdMainInfo> adList) {
        this.adList = adList;
    }

    public void setPositionType(int positionType) {
        this.positionType = positionType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
