/*
 * Serves ads per position key from the AdStorage cache and fetches the full ad set over the
 * network when a position has nothing stored. Callers go through requestAd on the singleton. A
 * stored entry is answered at once through deliverCachedAd; otherwise the callback is parked in
 * pendingRequests and a fetch starts unless loading is already set. When the fetch returns, the
 * whole map is saved and each parked callback is answered from storage. On error, each parked
 * callback gets onAdFailed with the exception message. The loading flag and the pending map are
 * shared by every caller.
 */
package com.ixveto.googleinstaller.ad;

import android.content.Context;

import com.ixveto.googleinstaller.ad.util.AdLog;
import com.ixveto.googleinstaller.ad.util.AdStorage;
import com.ixveto.googleinstaller.advertiselib.model.AdvertisementInfo;
import com.ixveto.googleinstaller.request.api.HttpMethods;
import com.ixveto.googleinstaller.network.rx.observer.BaseSubscriber;

import java.util.HashMap;
import java.util.Map;

public class AdManager {

    /**
     * Set when a fetch starts and cleared when it reports, so requestAd only queues callbacks
     * while a fetch is running instead of starting another one.
     */
    private boolean loading = false;
    /**
     * Callbacks waiting on the current fetch, each mapped to the position key it asked for; a
     * callback that requests twice before the fetch ends keeps only its latest key and is answered
     * once.
     */
    private Map<AdCallback, String> pendingRequests = new HashMap<>();

    /**
     * The holder class delays creating the instance until getInstance first touches it, and class
     * initialization guarantees that creation runs once.
     */
    private static class SingletonHolder {
        private static final AdManager INSTANCE = new AdManager();
    }

    private AdManager() {
    }

    public static AdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 拉取广告
     */
    public void loadAds(final Context context) {
        loading = true;
        HttpMethods.getInstance().fetchAdvertisements("").subscribe(new BaseSubscriber<Map<String, AdvertisementInfo>>() {
            @Override
            public void onValue(Map<String, AdvertisementInfo> adInfoMap) {
                if (adInfoMap != null) {
                    loading = false;
                    AdLog.log("AdManager", "广告拉取成功");
                    // 保存广告
                    AdStorage.saveAdInfos(context, adInfoMap);
                    // 检查是否有其他正在等待的请求
                    if (pendingRequests != null && !pendingRequests.isEmpty()) {
                        // Waiters are answered from a copy, so one that calls requestAd again
                        // queues for the next fetch instead of being cleared unanswered.
                        Map<AdCallback, String> waiting = new HashMap<>(pendingRequests);
                        pendingRequests.clear();
                        for (AdCallback callback : waiting.keySet()) {
                            if (callback != null) {
                                // Reads back what saveAdInfos just wrote, and that save cleared
                                // the file first, so a position missing from the fetched map gets
                                // "no ad" here.
                                AdvertisementInfo adInfo = AdStorage.getAdInfo(context, waiting.get(callback));
                                if (adInfo == null || adInfo.getAdList() == null || adInfo.getAdList().size() <= 0) {
                                    // 没有数据，返回广告拉取失败状态
                                    callback.onAdFailed("no ad");
                                } else {
                                    // 有数据，返回广告拉取成功状态
                                    callback.onAdLoaded(adInfo);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                AdLog.log("AdManager", "广告拉取失败：" + e.getMessage());
                if (pendingRequests != null && !pendingRequests.isEmpty()) {
                    Map<AdCallback, String> waiting = new HashMap<>(pendingRequests);
                    pendingRequests.clear();
                    for (AdCallback callback : waiting.keySet()) {
                        if (callback != null) {
                            callback.onAdFailed(e.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * 请求广告，如无数据，将会拉取广告，坐等广告拉取成功，然后将数据以回调的形式返回
     *
     * @param context  上下文
     * @param positionKey  广告位标识
     * @param callback 回调
     */
    public void requestAd(Context context, String positionKey, AdCallback callback) {
        // hasAdInfo only checks that a string is stored, so an entry whose ad list is empty goes
        // to deliverCachedAd and fails at once rather than triggering a fetch.
        if (!AdStorage.hasAdInfo(context, positionKey)) {
            pendingRequests.put(callback, positionKey);
            if (!loading) {
                loadAds(context);
            }
        } else {
            // 如果已存储，则立即从本地获取
            deliverCachedAd(context, positionKey, callback);
        }
    }

    /**
     * 立即从本地区检查是否有广告，有则返回成功，否则返回失败
     *
     * @param context             上下文
     * @param positionKey 广告位标识
     * @param callback            回调
     */
    public void deliverCachedAd(Context context, String positionKey, AdCallback callback) {
        AdvertisementInfo adInfo = AdStorage.getAdInfo(context, positionKey);
        if (adInfo != null && adInfo.getAdList() != null && !adInfo.getAdList().isEmpty()) {
            callback.onAdLoaded(adInfo);
        } else {
            callback.onAdFailed("");
        }
    }


    public interface AdCallback {
        /**
         * 广告拉取成功，返回广告数据
         *
         * @param adInfo 广告数据
         */
        void onAdLoaded(AdvertisementInfo adInfo);

        /**
         * 广告拉取失败
         *
         * @param failedReason 失败原因
         */
        void onAdFailed(String failedReason);
    }
}
