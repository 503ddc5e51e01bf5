/*
 * Builds the message for failures reported by result code: a non-empty message passed in is used
 * as is, and otherwise the code picks one of the fixed Chinese texts.
 */
package com.ixveto.googleinstaller.net.retrofit.http;

import android.text.TextUtils;

public class ApiException extends RuntimeException {

    public static final int USER_NOT_EXIST = 100;

    public static final int PROXY_OPENED = 8001;

    public ApiException(int resultCode, String message) {
        super(getApiExceptionMessage(resultCode, message));
    }

    /**
     * Example: ProxyCheckInterceptor passes code 8001 with an empty message, so the text asking to
     * turn off the proxy is returned; an unlisted code such as 5 gives the unknown-error text.
     */
    private static String getApiExceptionMessage(int resultCode, String message) {
        if (!TextUtils.isEmpty(message)) {
            return message;
        }
        String msg;
        switch (resultCode) {

            case USER_NOT_EXIST:
                msg = "该用户不存在";
                break;
            case PROXY_OPENED:
                msg = "网络环境不安全，请关闭代理后重试";
                break;


            default:
                msg = "未知错误";

        }
        return msg;
    }
}
