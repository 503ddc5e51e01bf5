/*
 * Asks for the runtime permissions that PermissionUtil reports as missing when the fragment is
 * created, then reports the result to the splash screen by posting SplashEvent through
 * EventController. If everything is already granted, the event goes out at once. Otherwise the
 * system request runs with code 1, and onRequestPermissionsResult posts the combined grant result.
 * When AppConstants.ENABLED is false and the system offers no rationale for a permission, a
 * settings dialog points to the app-details screen, and onResume posts the event when the user
 * comes back.
 */
package com.ixveto.googleinstaller.ui.splash;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ixveto.googleinstaller.AppConstants;
import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.base.BaseFragment;
import com.ixveto.googleinstaller.event.EventController;
import com.ixveto.googleinstaller.annotation.Route;
import com.ixveto.googleinstaller.util.ActivityLauncher;
import com.ixveto.googleinstaller.util.PermissionUtil;

import java.util.List;

@Route("SPLASH_PERMISSION")
public class PermissionFragment extends BaseFragment {
  /**
   * Set when the user leaves for the app-details screen; onResume reads it and clears it.
   */
  private boolean returnedFromSettings;
  /**
   * Built on first need and then reused, so later calls show the same dialog instead of stacking
   * new ones.
   */
  private AlertDialog settingsDialog;
  private AlertDialog permissionDialog;

  public static PermissionFragment newInstance() {
    return new PermissionFragment();
  }

  @RequiresApi(api = Build.VERSION_CODES.M)
  private void requestStoragePermissions() {
    PermissionUtil.checkPermissions(getActivity(), new PermissionUtil.PermissionCallback() {
      @Override
      public void onAllGranted() {
        // A zero-delay post runs the send on a later pass of this thread's message loop, after
        // onCreate has returned, not inside it.
        new Handler()
            .postDelayed(() -> EventController.sendEvent(new SplashEvent(true)), 0);
      }

      @Override
      public void onPermissionsRequired(int requestCode, List<String> permissions) {
        // If a settings dialog already exists but is hidden, it is shown again instead of a new
        // request. Otherwise the list is copied into an array and requested with code 1, which
        // onRequestPermissionsResult matches.
        if (settingsDialog != null && !settingsDialog.isShowing()) {
          settingsDialog.show();
        } else if (permissionDialog == null) {
          String[] request = new String[permissions.size()];
          permissions.toArray(request);
          requestPermissions(request, 1);
        }
      }
    });
  }

  private void showSettingsDialog() {
    if (settingsDialog == null) {
      // Cancel still posts SplashEvent, so the splash goes on without the permission. Because the
      // dialog is not cancelable, the user must pick one of the two buttons.
      settingsDialog = new AlertDialog.Builder(getActivity())
          .setTitle(R.string.dialog_title_permission)
          .setMessage(R.string.dialog_content_permission)
          .setPositiveButton(R.string.dialog_action_settings, (dialog, which) -> {
            returnedFromSettings = true;
            ActivityLauncher.launch(getContext(), ActivityLauncher.appDetailsIntent("com.ixveto.googleinstaller"));
          })
          .setNegativeButton(R.string.dialog_action_cancel, (dialog, which) -> EventController.sendEvent(new SplashEvent(true)))
          .setCancelable(false).create();
    } else if (settingsDialog.isShowing()) {
      // Already on screen, so showing it again is skipped.
      return;
    }
    settingsDialog.show();
  }

  @Override
  protected void initView(View view, Bundle savedInstanceState) {

  }

  @SuppressLint("NewApi")
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestStoragePermissions();
  }

  @RequiresApi(api = Build.VERSION_CODES.M)
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only code 1 is handled here; results for any other code are passed to super and ignored.
    if (requestCode == 1) {

      for (String permission : permissions) {
        // The loop stops at the first permission for which the system gives no rationale and opens
        // the settings dialog. In that case no SplashEvent is sent from this method.
        if (!AppConstants.ENABLED && !shouldShowRequestPermissionRationale(permission)) {
          showSettingsDialog();
          return;
        }
      }
      // True only when every permission is granted, e.g. {DENIED, GRANTED} gives false.
      boolean granted = true;
      for (int grantResult : grantResults) {
        granted &= grantResult == PackageManager.PERMISSION_GRANTED;
      }
      EventController.sendEvent(new SplashEvent(granted));
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // The flag is reset, so only the first resume after the trip to Settings sends SplashEvent.
    if (returnedFromSettings) {
      returnedFromSettings = false;
      // The event carries false whatever the user did in Settings.
      EventController.sendEvent(new SplashEvent(false));
    }
  }
}
