/*
 * Fails any request while a proxy is enabled, throwing ApiException with an empty message so the
 * proxy text for code 8001 is used; otherwise the request is passed on unchanged.
 */
package com.ixveto.googleinstaller.net.retrofit.http;

import com.ixveto.googleinstaller.util.AppHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ProxyCheckInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (AppHelper.isProxyEnabled()) {
            throw new ApiException(ApiException.PROXY_OPENED, "");
        }
        return chain.proceed(chain.request());
    }
}
