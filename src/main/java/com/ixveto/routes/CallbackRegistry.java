/*
 * Static routing entry point plus a process-wide map of named callbacks; register overwrites an
 * earlier callback of the same name. dispatch never throws, because any error in method lookup or
 * invocation is only printed.
 */
package com.ixveto.routes;

import android.app.Activity;
import android.net.Uri;

import com.ixveto.googleinstaller.webview.WebViewActivity;
import com.ixveto.operation.operation;
import com.ixveto.routes.model.MessageBaseResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由：http(s) 链接用 WebViewActivity 打开；jsbridge://方法名?JSON消息 调用 operation 中同名的处理方法
 */
public class CallbackRegistry {
    private static final Map<String, Callback> callbacks = new HashMap<>();

    public interface Callback {
        void onResult(String result);
    }

    public static void register(String name, Callback callback) {
        callbacks.put(name, callback);
    }

    public static void open(Activity activity, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            WebViewActivity.start(activity, "", url);
        } else {
            dispatch(activity, url);
        }
    }

    public static void dispatch(Activity activity, String url) {
        // 消息是第一个问号之后的全部内容(可经过URL编码)，没有时为空JSON
        int queryStart = url.indexOf('?');
        String msg = queryStart < 0 ? "{}" : Uri.decode(url.substring(queryStart + 1));
        try {
            operation.class.getMethod(Uri.parse(url).getHost(), Activity.class, String.class, MessageBaseResult.class)
                    .invoke(null, activity, msg, new MessageBaseResult());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
