/*
 * Static helpers that read device, network and preference state, the manifest channel, and run
 * root checks through ShellUtils. The root path runs checkRootAsync → isRootAvailable and
 * ShellUtils.isRootAvailable → ensureRoot. ensureRoot tries verifyRoot with the remount commands
 * held in AppConstants and falls back to enableRoot. enableRoot tests fixed busybox commands and,
 * on success, stores them in AppConstants for later verifyRoot calls. Methods that need a context,
 * other than getVersionCode, take it from MLGoogleApplication.getContext.
 */
package com.ixveto.googleinstaller.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.ixveto.googleinstaller.AppConstants;
import com.ixveto.googleinstaller.MLGoogleApplication;
import com.ixveto.googleinstaller.root.checker.RootChecker;
import com.ixveto.googleinstaller.util.scheduler.SchedulerProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * APP 帮助类
 */
public class AppHelper {

    /**
     * Looks up this app's own package; any exception during the lookup is printed and turns into
     * 0.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Replaces the current primary clip with a plain-text clip labelled CopyLabel; unlike
     * ClipboardUtil.copyText it also accepts empty text.
     */
    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) MLGoogleApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("CopyLabel", text);
        clipboard.setPrimaryClip(clipData);
    }

    /**
     * Tests root by remounting /system read-write with busybox and creating a scratch directory as
     * root. Success needs both an empty error message and the directory actually existing
     * afterwards.
     */
    public static synchronized boolean enableRoot() {
        ArrayList<String> cmds = new ArrayList<>();
        cmds.add("busybox mount -o remount,rw /system");

        cmds.add("mkdir /system/sutemp");

        ShellUtils.CommandResult result = ShellUtils.runCommand(cmds, true, true);

        // An empty error message is not enough on its own; the File check below confirms that
        // mkdir took effect.
        if (TextUtils.isEmpty(result.errorMessage)) {

            // create sutemp directory succeed
            if (new File("/system/sutemp").exists()) {

                // Reuses the list for the cleanup batch: remount read-write, remove the scratch
                // directory, remount read-only. The result of this batch is not checked.
                cmds.clear();
                //ready to delete
                cmds.add("busybox mount -o remount,rw /system");
                cmds.add("rm -r /system/sutemp");
                cmds.add("busybox mount -o remount,ro /system");

                ShellUtils.runCommand(cmds, true, true);
                // 记录可用的挂载命令
                AppConstants.remountRwCommand = "busybox mount -o remount,rw /system";
                AppConstants.remountRoCommand = "busybox mount -o remount,ro /system";

                ToastUtils.show(MLGoogleApplication.getContext(), "system enable");
                return true;
            }
        }
        return false;
    }

    /**
     * Reads a string meta-data entry for the package named below. It returns an empty string if
     * that package is not found; otherwise it returns whatever Bundle.getString gives, which is
     * null for an absent key.
     */
    private static String getMetaData(String name) {
        String value = "";
        try {
            ApplicationInfo appInfo = MLGoogleApplication.getContext().getPackageManager()
                    .getApplicationInfo("com.ixveto.googleinstaller", PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Repeats enableRoot's mkdir test with the remount commands stored in AppConstants instead of
     * fixed ones. A non-empty shell error is reported through AnalyticsUtils. An empty error with
     * no directory returns false without a report.
     */
    public static synchronized boolean verifyRoot() {
        boolean rooted = false;
        List<String> cmds = new ArrayList<>();
        cmds.add(AppConstants.remountRwCommand);
        cmds.add("mkdir /system/sutemp");
        ShellUtils.CommandResult result = ShellUtils.runCommand(cmds, true, true);
        if (TextUtils.isEmpty(result.errorMessage)) {
            if (new File("/system/sutemp").exists()) {
                rooted = true;
                cmds.clear();
                cmds.add("rm -r /system/sutemp");
                cmds.add(AppConstants.remountRoCommand);
                ShellUtils.runCommand(cmds, true, true);
                Logger.info("CheckFragment", "su is enable");
            }
        } else {
            AnalyticsUtils.reportError(MLGoogleApplication.getContext(), new IllegalStateException("su failed " + result.errorMessage));
        }
        return rooted;
    }

    /**
     * verifyRoot runs first and enableRoot only when it returns false, so a successful enableRoot
     * refreshes the AppConstants commands for the next verifyRoot. All three methods lock the same
     * class monitor, which is reentrant, so their shell sequences do not interleave with one
     * another.
     */
    public static synchronized boolean ensureRoot() {
        return verifyRoot() || enableRoot();
    }

    /**
     * Returns false with an error toast when the package checked below is missing, and false if
     * startActivity throws; otherwise it launches an implicit VIEW-style intent whose data URI
     * ends with qqKey.
     */
    public static boolean openQQ(String qqKey) {
        if (!PackageUtil.isPackageInstalled("com.tencent.mobileqq")) {
            ToastUtils.showError(MLGoogleApplication.getContext(), "请安装QQ后重试");
            return false;
        }
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qqKey));
        try {
            MLGoogleApplication.getContext().startActivity(intent);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Generates a random UUID on first use and persists it under KEY_GUID in the default shared
     * preferences, so later calls return the same value as long as that preference is kept.
     */
    public static String getDeviceId() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MLGoogleApplication.getContext());
        String guid = prefs.getString("KEY_GUID", "");
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString("KEY_GUID", guid).apply();
        }
        return guid;
    }

    public static synchronized Observable<Boolean> checkRootAsync() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // The && chain short-circuits: ensureRoot, which runs su commands, is reached only
                // after both isRootAvailable and ShellUtils.isRootAvailable return true.
                boolean root = isRootAvailable() && ShellUtils.isRootAvailable() && ensureRoot();
                // Emits exactly one value and then completes; work runs on the io scheduler and
                // results arrive on the main thread.
                emitter.onNext(root);
                emitter.onComplete();
            }
        })
                .subscribeOn(SchedulerProvider.getInstance().io())
                .observeOn(SchedulerProvider.getInstance().mainThread());
    }

    public static String getChannel() {
        return getMetaData(AppConstants.channelMetaKey);
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                MLGoogleApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when no network is active instead of dereferencing a null NetworkInfo.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Any exception thrown by RootChecker counts as not rooted.
     */
    public static boolean isRootAvailable() {
        try {
            return RootChecker.isRooted();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Physical diagonal comes from pixels divided by dpi on each axis. For example, 1600x2560 px
     * at 320 dpi gives 5 x 8 in and sqrt(25+64) ≈ 9.43 in, so false. Only a diagonal above 12 in
     * counts, and a null WindowManager leaves it at 0.
     */
    public static boolean isTablet() {
        WindowManager wm = (WindowManager) MLGoogleApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        double diagonalInches = 0;
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);

            diagonalInches = Math.sqrt(
                    Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2)
                            + Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2));
        }

        return diagonalInches > 12;
    }

    public static boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager)
                MLGoogleApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Checks the Wi-Fi network type specifically, whether or not it is the active network.
        return manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
    }

    /**
     * Reads the JVM http.proxyHost and http.proxyPort system properties. A missing port becomes
     * -1, so true needs both a non-empty host and a port.
     */
    public static boolean isProxyEnabled() {
        String host = System.getProperty("http.proxyHost");
        String portStr = System.getProperty("http.proxyPort");
        int port = Integer.parseInt(portStr != null ? portStr : "-1");

        Logger.debug("WIFIProxy", "address = " + host);
        Logger.debug("WIFIProxy", "port = " + port);
        return !TextUtils.isEmpty(host) && port != -1;
    }

    public static void openWifiSettings() {
        Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MLGoogleApplication.getContext().startActivity(i);
    }
}
