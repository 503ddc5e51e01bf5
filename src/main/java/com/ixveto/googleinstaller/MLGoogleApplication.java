/*
 * Application subclass that publishes itself as a static instance for code without a Context, then
 * starts the ad SDK and push registration.
 */
package com.ixveto.googleinstaller;

import android.app.Application;
import android.content.Context;

import com.ixveto.googleinstaller.push.PushRegistrar;
import com.ixveto.googleinstaller.ui.splash.sdk.AdSdkHelper;

public class MLGoogleApplication extends Application {
    private static MLGoogleApplication instance;

    public static Context getContext() {
        return instance;
    }

    public static MLGoogleApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the SDK calls, so any getContext made during them returns this instance
        // instead of null.
        instance = this;
        // 穿山甲SDK与友盟推送在应用启动时初始化
        AdSdkHelper.initialize(this, Constants.CSJ_APP_ID);
        PushRegistrar.register(this);
    }
}
