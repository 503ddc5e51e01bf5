/*
 * Sets up the TTAdSdk ad SDK once and guards access to its manager. initialize stores the app id
 * and, on the first call only, builds a config from it and passes it to TTAdSdk.init. getAdManager
 * throws until that has happened, so initialize must run before any caller asks for the manager.
 */
package com.ixveto.googleinstaller.ui.splash.sdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class AdSdkHelper {

    private static String appId;
    /**
     * Becomes true after the first init, so later initialize calls only overwrite appId, which
     * buildConfig no longer reads.
     */
    private static boolean initialized = false;

    private static TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(true)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(true)
                .needClearTaskReset()
                .httpStack(new OkHttpStack())
                .build();
    }

    private static void initWithAppId(Context context, String appId) {
        AdSdkHelper.appId = appId;
        if (!initialized) {
            TTAdSdk.init(context, AdSdkHelper.buildConfig());
            initialized = true;
        }
    }

    public static TTAdManager getAdManager() {
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void initialize(Context context, String appId) {
        AdSdkHelper.initWithAppId(context, appId);
    }
}
