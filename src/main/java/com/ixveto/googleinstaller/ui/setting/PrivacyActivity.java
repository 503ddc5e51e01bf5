/*
 * Shows whether the phone-state and storage permissions are granted and sends the user to this
 * app's details screen to change them. setupViews fills each SettingMenuView through
 * setupPermissionItem, which sets the message text and color from the current grant and, on API 23
 * and up, makes the item clickable through this activity's onClick. Views are fetched through
 * findViewCached, which keeps a map from id to view. Other code opens the screen with start, which
 * goes through the single Companion instance.
 */
package com.ixveto.googleinstaller.ui.setting;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.base.BaseActivity;
import com.ixveto.googleinstaller.base.LayoutId;
import com.ixveto.googleinstaller.feature.skin.SkinMode;
import com.ixveto.googleinstaller.feature.skin.SkinType;
import com.ixveto.googleinstaller.feature.skin.StatusBarColor;
import com.ixveto.googleinstaller.feature.skin.StatusBarMode;
import com.ixveto.googleinstaller.annotation.Route;
import com.ixveto.googleinstaller.util.ActivityLauncher;
import com.ixveto.googleinstaller.widget.SettingMenuView;

import java.util.HashMap;

@LayoutId(R.layout.activity_privacy)
@SkinMode(SkinType.NORMAL)
@StatusBarMode(StatusBarColor.LIGHT)
@Route("PRIVACY")
public final class PrivacyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created on the first lookup; its keys are view ids boxed as Integer.
     */
    private HashMap viewCache;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        setupViews();
    }

    @Override
    protected boolean isGestureEnabled() {
        return false;
    }

    private final void setupViews() {
        SettingMenuView phoneItem = (SettingMenuView) this.findViewCached(R.id.privacy_phone);
        this.setupPermissionItem(phoneItem, Manifest.permission.READ_PHONE_STATE);
        SettingMenuView storageItem = (SettingMenuView) this.findViewCached(R.id.privacy_storage);
        this.setupPermissionItem(storageItem, Manifest.permission.READ_EXTERNAL_STORAGE);
        ((Toolbar) this.findViewCached(R.id.toolbar_privacy)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PrivacyActivity.this.finish();
            }
        });
    }

    private final void setupPermissionItem(SettingMenuView view, String permission) {
        String color;
        // Any result but PERMISSION_GRANTED shows the "go to settings" state in orange.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            view.setMsgTxt("去设置");
            color = "#FF8105";
        } else {
            view.setMsgTxt("已开启");
            color = "#A0A0A0";
        }

        view.setMsgColor(color);
        // Runtime permissions start at API 23; below it the item gets no click handler and its
        // message drawable is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setOnClickListener(this);
        } else {
            view.setMsgDrawable(null);
        }
    }

    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        // A null from findViewById is stored too, but it reads back as null, so a missing view is
        // looked up again on every call.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        // Both permission items share this handler, so either click opens the same app details
        // intent for this package.
        ActivityLauncher.launch(this, ActivityLauncher.appDetailsIntent(getPackageName()));
    }

    public static final class Companion {
        public final void launch(Activity activity) {
            Intent intent = new Intent(activity, PrivacyActivity.class);
            activity.startActivity(intent);
        }

        private Companion() {
        }
    }

    public static final Companion companion = new Companion();

    /**
     * The caller is always an Activity, so no NEW_TASK flag is added.
     */
    public static final void start(Activity activity) {
        companion.launch(activity);
    }
}
