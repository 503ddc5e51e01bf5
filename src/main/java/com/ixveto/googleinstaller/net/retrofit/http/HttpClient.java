/*
 * Holds one OkHttpClient for the whole app as an enum singleton, built the first time INSTANCE is
 * used. The device values below are read once in the constructor, so they stay fixed for the
 * client's lifetime.
 */
package com.ixveto.googleinstaller.net.retrofit.http;

import android.os.Build;

import com.ixveto.googleinstaller.request.RequestParams;
import com.ixveto.googleinstaller.util.AppHelper;
import com.ixveto.googleinstaller.util.DisplayUtils;
import com.ixveto.googleinstaller.util.SystemUtil;

import me.jessyan.progressmanager.ProgressManager;

import okhttp3.OkHttpClient;

/**
 * 全局共享的 OkHttpClient
 */
public enum HttpClient {

    INSTANCE;
    private final OkHttpClient client;

    HttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // 每个 POST 请求都附带的公共表单参数
        final CommonParamsInterceptor.Builder paramsBuilder = new CommonParamsInterceptor.Builder();
        paramsBuilder.addFormParam("guid", AppHelper.getDeviceId());
        paramsBuilder.addFormParam("sdkVersion", String.valueOf(Build.VERSION.SDK_INT));
        paramsBuilder.addFormParam("version", "1.4.0");
        paramsBuilder.addFormParam("channel", AppHelper.getChannel());
        paramsBuilder.addFormParam("cup64", RequestParams.is64Bit().toString());
        paramsBuilder.addFormParam("brand", Build.BRAND);
        paramsBuilder.addFormParam("isRoot", String.valueOf(AppHelper.isRootAvailable()));
        paramsBuilder.addFormParam("x86", RequestParams.isX86().toString());
        paramsBuilder.addFormParam("dpi", String.valueOf(DisplayUtils.getDensityDpi()));
        paramsBuilder.addFormParam("rom", SystemUtil.getRomName());
        paramsBuilder.addFormParam("isTV", String.valueOf(AppHelper.isTablet()));

        // Application interceptors run in the order added: the common fields are attached before
        // ProxyCheckInterceptor, which can stop the request before it reaches the network.
        builder.addInterceptor(paramsBuilder.build());

        builder.addInterceptor(new ProxyCheckInterceptor());
        // The builder is passed through ProgressManager before build so that library can attach
        // its progress hooks to the client.
        client = ProgressManager.getInstance().with(builder).build();
    }

    public OkHttpClient getClient() {
        return client;
    }

}
