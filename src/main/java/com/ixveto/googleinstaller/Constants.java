/*
 * Identifiers matched against the configured ad platform, plus the app and splash slot keys handed
 * to the ad SDKs.
 */
package com.ixveto.googleinstaller;

public class Constants {
    // 广告平台，对应配置 adSdkInfo.platform
    public static final String PLATFORM_TENCENT = "tencent";
    public static final String PLATFORM_CSJ = "csj";
    public static final String PLATFORM_DIRECT = "direct";

    public static final String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";
    public static final String TENCENT_SPLASH_POS_ID = "YOUR_TENCENT_SPLASH_POS_ID";
    public static final String CSJ_APP_ID = "YOUR_CSJ_APP_ID";
}
