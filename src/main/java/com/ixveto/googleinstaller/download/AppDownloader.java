package com.ixveto.googleinstaller.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;

import com.ixveto.googleinstaller.MLGoogleApplication;
import com.ixveto.googleinstaller.data.model.AppInfo;
import com.ixveto.googleinstaller.util.PrefsUtil;

public class AppDownloader {

    private DownloadManager downloadManager;

    private AppDownloader() {
        downloadManager = (DownloadManager) MLGoogleApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static AppDownloader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    public void download(AppInfo appInfo) {
        Uri uri = Uri.parse(appInfo.apkUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationInExternalFilesDir(
                MLGoogleApplication.getInstance(),
                Environment.DIRECTORY_DOWNLOADS,
                appInfo.name + "_" + appInfo.versionCode);

        request.setAllowedNetworkTypes(PrefsUtil.isWifiDownloadOnly() ? DownloadManager.Request.NETWORK_WIFI : (DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);

        request.setTitle(appInfo.name);
        request.setDescription("正在下载...");
        request.setMimeType("application/vnd.android.package-archive");

        ConnectivityManager cm = (ConnectivityManager) MLGoogleApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            request.setAllowedOverMetered(cm.isActiveNetworkMetered());
        }
        downloadManager.enqueue(request);
    }

    private static class SingletonHolder {
        private static final AppDownloader INSTANCE = new AppDownloader();
    }

}
