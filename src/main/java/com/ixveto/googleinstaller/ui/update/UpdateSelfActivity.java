/*
 * Shows a dialog that offers an update of the app itself, described by an UpdateData passed in the
 * intent extra. On init it reads that extra, finishing if it is absent, and registers a receiver
 * for download-complete broadcasts. If the target APK is already on disk with the expected MD5,
 * the confirm button switches to install. Confirm then either enqueues the APK with
 * DownloadManager and saves the download id in prefs, or installs the existing file. The receiver
 * matches the finished id, checks the MD5, and either installs or restores the buttons. Leaving a
 * forced update relaunches MainActivity with an exit flag.
 */
package com.ixveto.googleinstaller.ui.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixveto.googleinstaller.AppConstants;
import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.analytics.EventFactory;
import com.ixveto.googleinstaller.base.BaseDialogActivity;
import com.ixveto.googleinstaller.base.LayoutId;
import com.ixveto.googleinstaller.data.model.UpdateData;
import com.ixveto.googleinstaller.download.AppDownloader;
import com.ixveto.googleinstaller.ui.main.MainActivity;
import com.ixveto.googleinstaller.util.ActivityLauncher;
import com.ixveto.googleinstaller.util.ApkInstaller;
import com.ixveto.googleinstaller.util.Md5Digester;
import com.ixveto.googleinstaller.util.PrefsUtil;

import java.io.File;
import java.net.URI;

@LayoutId(R.layout.activity_update_app)
public class UpdateSelfActivity extends BaseDialogActivity {

    @BindView(R.id.tv_update_content)
    TextView tvUpdateContent;
    @BindView(R.id.group_action)
    Group groupAction;
    @BindView(R.id.tv_update_ignore)
    TextView tvUpdateIgnore;
    @BindView(R.id.tv_update_confirm)
    TextView tvUpdateConfirm;
    @BindView(R.id.tv_update_tips)
    TextView tvUpdateTips;

    /**
     * Holds the id returned by enqueue; the receiver compares broadcasts against the copy saved in
     * prefs, not against this field.
     */
    private long downloadId;
    private String fileName;
    private UpdateData updateData;
    /**
     * Set in setupViews; installApk and the permission result read it, so both depend on
     * setupViews having run.
     */
    private File apkFile;
    private DownloadCompleteReceiver completeReceiver;

    /**
     * The new-task flag is needed when context is not an Activity.
     */
    public static void start(Context context, UpdateData updateData) {
        Intent intent = new Intent(context, UpdateSelfActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("INTENT_EXTRA_UPDATE", updateData);
        ActivityLauncher.launch(context, intent);
    }

    private void installApk() {
        ApkInstaller.install(this, apkFile.getPath());
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            updateData = intent.getParcelableExtra("INTENT_EXTRA_UPDATE");
        }
        // finish() does not return from this method, so the receiver below is still registered;
        // onInit checks updateData again before touching views.
        if (null == updateData) {
            finish();
        }
        completeReceiver = new DownloadCompleteReceiver();
        try {
            registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        } catch (Exception e) {
            // registration failure is ignored
        }
    }

    private void setupViews() {
        findViewById(android.R.id.content).setOnClickListener(null);
        tvUpdateContent.setText(updateData.updateMsg);
        fileName = getString(R.string.app_name);
        // Each version gets its own file: an app name A and versionCode 12 give
        // DOWNLOAD_DIR/A_12.apk, so a complete earlier download of the same version can be reused.
        apkFile = new File(AppConstants.DOWNLOAD_DIR + File.separator + fileName + "_" + updateData.versionCode + ".apk");
        // A file counts as ready only if its MD5 equals updateData.md5; the confirm text then
        // becomes update_now, which onViewClicked reads as install rather than download.
        if (apkFile.exists()
                && TextUtils.equals(updateData.md5, Md5Digester.computeMd5(apkFile))) {
            tvUpdateContent.append(getString(R.string.update_already_downloaded));
            tvUpdateConfirm.setText(R.string.update_now);
        }
    }

    private void startDownload() {
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(updateData.downloadUrl));
        request.setDestinationUri(Uri.fromFile(apkFile));
        request.setTitle(fileName);
        request.setMimeType("application/vnd.android.package-archive");
        // Limits the download to Wi-Fi when the user preference says so; otherwise Wi-Fi or mobile
        // data may be used.
        request.setAllowedNetworkTypes(PrefsUtil.isWifiDownloadOnly() ? DownloadManager.Request.NETWORK_WIFI : DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        //在系统下载管理界面中显示
        request.setVisibleInDownloadsUi(true);
        //下载过程中和下载完成后都在通知栏中显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Without the download service nothing is enqueued and the saved id is left unchanged, so
        // no completion broadcast matches this screen.
        if (null != downloadManager) {
            downloadId = downloadManager.enqueue(request);
            // Saved to prefs so the receiver can tell this download's broadcast from those of
            // every other download on the device.
            PrefsUtil.putLong(this, "KEY_UPDATE_DOWNLOAD_ID", downloadId);
        }
    }

    @Override
    protected void onInit(@Nullable Bundle savedInstanceState) {
        initData();
        // Without the update extra initData has finished the screen, and there is nothing to show.
        if (updateData != null) {
            setupViews();
        }
    }

    @Override
    protected boolean isGestureEnabled() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x1001 is the code used to open the unknown-sources settings screen in
        // onRequestPermissionsResult; on return the install is retried whatever the result code
        // is.
        if (requestCode == 0x1001) {
            installApk();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(completeReceiver);
        } catch (Exception ignored) {
        }
        // A non-zero isForce makes the update mandatory, so leaving the dialog by any route
        // relaunches MainActivity with exit_app set.
        if (updateData != null && updateData.isForce != 0) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.putExtra("exit_app", true);
            ActivityLauncher.launch(this, intent);
            finish();
        }
        super.onDestroy();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 1 a grant installs at once; a denial opens the unknown-sources
        // settings, whose return comes back through onActivityResult.
        if (1 == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ApkInstaller.install(this, apkFile.getPath());
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                startActivityForResult(intent, 0x1001);
            }
        }
    }

    @OnClick({R.id.tv_update_ignore, R.id.tv_update_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_update_ignore:
                EventFactory.create("ignore_update").send();
                finish();
                break;
            case R.id.tv_update_confirm:
                // The button text acts as its state: while it reads update_immediately a download
                // is started, and any other text, such as update_now set by setupViews, means
                // install.
                if (TextUtils.equals(tvUpdateConfirm.getText(), getString(R.string.update_immediately))) {
                    startDownload();
                    // Hiding the buttons during the download prevents a second enqueue; the
                    // receiver shows them again if the download fails or fails the MD5 check.
                    groupAction.setVisibility(View.INVISIBLE);
                    tvUpdateTips.setVisibility(View.VISIBLE);
                } else {
                    installApk();
                }
                break;
            default:
                break;
        }
    }

    class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the download saved by startDownload is handled; a broadcast without an id
            // yields -1, and other downloads' completions also land here and are dropped.
            long completedDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            long lastDownloadId = PrefsUtil.getLong(context, "KEY_UPDATE_DOWNLOAD_ID", 0);
            if (completedDownloadId != lastDownloadId) {
                return;
            }
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(completedDownloadId);
            // The query goes through AppDownloader's DownloadManager; an empty cursor skips both
            // branches, leaving the buttons hidden.
            Cursor cursor = AppDownloader.getInstance().getDownloadManager().query(query);
            if (cursor.moveToFirst()) {
                final String downloadFileUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                // A failed download has no local URI.
                final File downloadedFile = downloadFileUri == null ? null : new File(URI.create(downloadFileUri));
                // On a failed download or an MD5 mismatch the buttons come back so the user can
                // retry. The file is left in place.
                if (downloadedFile != null && TextUtils.equals(updateData.md5, Md5Digester.computeMd5(downloadedFile))) {
                    ApkInstaller.install(context, downloadedFile);
                    // Closes the dialog once installation has been handed off.
                    finish();
                } else {
                    groupAction.setVisibility(View.VISIBLE);
                    tvUpdateTips.setVisibility(View.GONE);
                }
            }
            cursor.close();
        }
    }
}
