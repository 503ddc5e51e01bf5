/*
 * Checks the storage and phone-state runtime permissions and reports the outcome to a
 * caller-supplied callback without requesting anything itself. checkPermissions gathers the denied
 * ones and passes them to onPermissionsRequired with request code 1, or calls onAllGranted when
 * none are denied, so exactly one callback method runs per call.
 */
package com.ixveto.googleinstaller.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.M)
public class PermissionUtil {

    private static String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };

    public static void checkPermissions(Activity activity, PermissionCallback callback) {
        //动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> requiredPermissionList = new ArrayList<>();
            for (String permission : REQUIRED_PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
                    requiredPermissionList.add(permission);
                }
            }
            if (requiredPermissionList.size() > 0) {
                callback.onPermissionsRequired(1, requiredPermissionList);
                // Returning here keeps onAllGranted from also firing when some permissions are
                // still missing.
                return;
            }
        }
        callback.onAllGranted();
    }


    public interface PermissionCallback {
        /**
         * 已经通过了所有权限
         */
        void onAllGranted();

        /**
         * 所需的权限列表
         *
         * @param requestCode 请求码
         * @param permissions 权限列表
         */
        void onPermissionsRequired(int requestCode, List<String> permissions);
    }

}
