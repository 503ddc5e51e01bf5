/*
 * Static handlers that each take a calling Activity, a JSON string and a MessageBaseResult, and
 * act on the app: queue an APK download, open the app manage screen, open an H5 page in H5Activity
 * or hand a URL to an external chooser. Each String handler returns null. JSON errors are
 * swallowed, and openH5Page also prints their trace.
 */
package com.ixveto.operation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixveto.googleinstaller.data.model.AppInfo;
import com.ixveto.googleinstaller.download.AppDownloader;
import com.ixveto.googleinstaller.ui.manage.ManageActivity;
import com.ixveto.googleinstaller.webview.H5Activity;
import com.ixveto.routes.CallbackRegistry;
import com.ixveto.routes.model.MessageBaseResult;

import org.json.JSONObject;

import java.util.Set;

public class operation {

    /**
     * Missing keys give empty strings and versionCode 0 from the opt getters, and those values
     * still reach the downloader; only unparsable JSON or an exception from the downloader stops
     * it, silently.
     */
    public static void downloadApk(Activity activity, String msg, MessageBaseResult result){
        try {
            JSONObject jsonObject = new JSONObject(msg);

            String apkUrl = jsonObject.optString("apkUrl");
            String name = jsonObject.optString("name");
            int versionCode = jsonObject.optInt("versionCode");

            AppInfo info = new AppInfo();
            info.apkUrl = apkUrl;
            info.name = name;
            info.versionCode = versionCode;

            AppDownloader.getInstance().download(info);
        } catch (Exception e) {

        }
    }

    public static String openAppManagePage(Activity activity, String msg, MessageBaseResult result){
        // msg and result are not read; only the activity is used to start the screen.
        ManageActivity.start(activity);
        return null;
    }

    /**
     * 打开 H5 页面
     */
    public static String openH5Page(Activity activity, String msg, MessageBaseResult result) {
        Intent intent = new Intent(activity, H5Activity.class);

        try {
            JSONObject jsonObject = new JSONObject(msg);

            String sourcepathValue = "";
            String jumpUrlValue = "";
            String fixedTitleValue = "";
            String dataValue = "";

            // Each key is optional and stays an empty string when absent.
            if (jsonObject.has("sourcepath")) {
                sourcepathValue = jsonObject.getString("sourcepath");
            }

            if (jsonObject.has("jumpUrl")) {
                jumpUrlValue = jsonObject.getString("jumpUrl");
            }

            if (jsonObject.has("fixedTitle")) {
                fixedTitleValue = jsonObject.getString("fixedTitle");
            }

            if (jsonObject.has("data")) {
                dataValue = jsonObject.getString("data");
            }

            // Adds sourcepath to the jump URL unless the URL already has that query parameter; for
            // example sourcepath "home" with jumpUrl "page?a=1" becomes
            // "page?a=1&sourcepath=home", while "page?sourcepath=x" is left as is.
            if (!TextUtils.isEmpty(sourcepathValue)) {
                Uri jumpUri = Uri.parse(jumpUrlValue);
                Set<String> paramSet = jumpUri.getQueryParameterNames();
                if (!paramSet.contains("sourcepath")) {
                    Uri.Builder builder = jumpUri.buildUpon();
                    builder.appendQueryParameter("sourcepath", sourcepathValue);
                    jumpUrlValue = builder.toString();
                }
            }

            Bundle bundle = new Bundle();
            bundle.putString("data", dataValue);

            intent.putExtra(H5Activity.EXTRA_FIXED_TITLE, fixedTitleValue);
            intent.putExtra(H5Activity.EXTRA_JUMP_URL, jumpUrlValue);
            intent.putExtra("bundle", bundle);

            // The result's callback and cancel callback are both registered under the callback
            // name given in the JSON.
            if (jsonObject.has("callback")) {
                String callbackValue = jsonObject.getString("callback");
                CallbackRegistry.register(callbackValue, result.callbackInterface);
                CallbackRegistry.register(callbackValue, result.cancelCallbackInterface);
            }

        } catch (Exception e) {
            // On any error inside the try, H5Activity is not started.
            e.printStackTrace();
            return null;
        }

        // Outside the try, so a failure to start the activity propagates to the caller.
        activity.startActivity(intent);

        return null;
    }

    /**
     * 在浏览器里打开H5页
     */
    public static String openH5PageInBrowser(Activity activity, String msg, MessageBaseResult result) {
        Intent intent = new Intent();

        try {
            JSONObject jsonObject = new JSONObject(msg);

            // jumpUrl is required here; if absent getString throws and the catch ends the call
            // with nothing opened.
            String jumpUrlValue = jsonObject.getString("jumpUrl");

            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(jumpUrlValue);
            intent.setData(uri);
            // The chooser lists apps that handle ACTION_VIEW for the URL, with a title asking the
            // user to pick a browser; a failure to start is swallowed by the catch as well.
            activity.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } catch (Exception exception) {

        }

        return null;
    }
}
