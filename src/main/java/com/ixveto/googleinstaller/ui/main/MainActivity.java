/*
 * Hosts the main screen: a navigation drawer that switches between two fragments, the check screen
 * at index 0 and settings at index 1. Its other drawer items open activities or pages, and every
 * item sends an analytics event. On init it fetches user info and an update record, registers a
 * receiver that installs a finished download, and dispatches any bridge call carried in the intent
 * extras. EventBus messages open the drawer or switch fragments, keeping the checked menu item in
 * step with currentFragment, which is passed to showFragment as the fragment being replaced.
 */
package com.ixveto.googleinstaller.ui.main;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;

import com.google.android.material.navigation.NavigationView;
import com.ixveto.googleinstaller.AppConfig;
import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.analytics.EventBuilder;
import com.ixveto.googleinstaller.analytics.EventFactory;
import com.ixveto.googleinstaller.base.BaseActivity;
import com.ixveto.googleinstaller.base.BaseFragment;
import com.ixveto.googleinstaller.base.LayoutId;
import com.ixveto.googleinstaller.data.model.UpdateData;
import com.ixveto.googleinstaller.data.model.UserInfo;
import com.ixveto.googleinstaller.download.AppDownloader;
import com.ixveto.googleinstaller.event.EventController;
import com.ixveto.googleinstaller.event.FloatMenuStatusEvent;
import com.ixveto.googleinstaller.event.FragmentCheckEvent;
import com.ixveto.googleinstaller.event.MenuEvent;
import com.ixveto.googleinstaller.event.Subscriber;
import com.ixveto.googleinstaller.feature.skin.SkinMode;
import com.ixveto.googleinstaller.feature.skin.SkinType;
import com.ixveto.googleinstaller.request.api.HttpMethods;
import com.ixveto.googleinstaller.network.rx.observer.BaseSubscriber;
import com.ixveto.googleinstaller.tools.share.ShareHelper;
import com.ixveto.googleinstaller.util.ActivityLauncher;
import com.ixveto.googleinstaller.util.ApkInstaller;
import com.ixveto.googleinstaller.util.AppHelper;
import com.ixveto.googleinstaller.util.Logger;
import com.ixveto.googleinstaller.util.PrefsUtil;
import com.ixveto.googleinstaller.util.SnackbarUtils;
import com.ixveto.googleinstaller.ui.about.AboutActivity;
import com.ixveto.googleinstaller.ui.check.MainFragment;
import com.ixveto.googleinstaller.ui.setting.FeedbackActivity;
import com.ixveto.googleinstaller.ui.setting.SettingFragment;
import com.ixveto.googleinstaller.ui.splash.SplashActivity;
import com.ixveto.googleinstaller.ui.update.UpdateSelfActivity;
import com.ixveto.googleinstaller.webview.WebViewActivity;
import com.ixveto.routes.CallbackRegistry;

import java.io.File;
import java.net.URI;

import org.greenrobot.eventbus.Subscribe;

@LayoutId(R.layout.activity_main)
@Subscriber
@SkinMode(SkinType.TRANSPARENT)
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, DrawerLayout.DrawerListener {

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;

    @BindView(R.id.navigation_view)
    NavigationView navigationView;

    private BaseFragment currentFragment;
    private BaseFragment[] fragments;
    private DownloadCompleteReceiver downloadReceiver;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // The flag is skipped only for BaseActivity callers, so a plain Activity or another kind
        // of context starts the activity in a new task.
        if (!(context instanceof BaseActivity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (context instanceof Activity) {
            // The copied extras are what handleIntentExtras reads later in onInit.
            intent.putExtras(((Activity) context).getIntent()); // a deep link held by the splash
        }
        ActivityLauncher.launch(context, intent);
    }

    @Override
    public void handleBackPressed() {
        // Back closes an open drawer first; it reaches the base handling only when the drawer is
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.handleBackPressed();
        }
    }

    @Override
    public boolean isGestureEnabled() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInit(@Nullable Bundle savedInstanceState) {
        drawer.addDrawerListener(this);
        navigationView.setNavigationItemSelectedListener(this);

        // Sized for exactly two fragments; onNavigationItemSelected and onFragmentCheckEvent index
        // it with 0 and 1.
        fragments = new BaseFragment[2];
        // On a fresh start the fragments are created and loaded with index 0 shown. After
        // recreation the existing instances are looked up by class instead of being created again.
        if (savedInstanceState == null) {
            initFragments();
            loadFragments(R.id.container, 0, fragments);
            currentFragment = fragments[0];
            navigationView.setCheckedItem(R.id.nav_main);
        } else {
            fragments[0] = findFragment(MainFragment.class);
            fragments[1] = findFragment(SettingFragment.class);
        }

        // When the user fetch succeeds, true is stored under the device id key; a failure is
        // ignored.
        HttpMethods.getInstance().fetchUser().subscribe(new BaseSubscriber<UserInfo>() {
            @Override
            public void onValue(UserInfo userInfo) {
                PrefsUtil.putBoolean(getBaseContext(), AppHelper.getDeviceId(), true);
                Logger.log("MainActivity", userInfo.toString());
            }

            @Override
            public void onError(Throwable e) {

            }
        });

        handleIntentExtras(getIntent());
        // The receiver lives as long as the activity and is unregistered in onDestroy.
        // Registration errors are swallowed.
        downloadReceiver = new DownloadCompleteReceiver();
        try {
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        } catch (Exception exp) {
        }

        checkUpdate();
    }

    private void checkUpdate() {
        HttpMethods.getInstance().fetchUpdate().subscribe(new BaseSubscriber<UpdateData>() {
            @Override
            public void onValue(UpdateData updateData) {
                handleUpdate(updateData);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    private void handleUpdate(UpdateData updateData) {
        // Opens UpdateSelfActivity only when updates are enabled and the server version is newer.
        // For example, versionCode 12 against an installed 11 opens it, while 11 against 11 does
        // nothing.
        if (AppConfig.getInstance().isUpdateEnabled() && updateData.versionCode > AppHelper.getVersionCode(this)) {
            UpdateSelfActivity.start(this, updateData);
        }
    }

    private void initFragments() {
        fragments[0] = MainFragment.newInstance();
        fragments[1] = SettingFragment.newInstance();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_main) {
            // currentFragment is updated after each switch because it is passed as the fragment to
            // replace on the next switch.
            showFragment(fragments[0], currentFragment);
            currentFragment = fragments[0];
            EventBuilder event = EventFactory.create("main_drawer");
            event.addItem("repair");
            event.send();
        } else if (id == R.id.nav_planet) {
            // While a proxy is on, a snackbar tip replaces the intro page; the analytics event is
            // sent either way.
            if (AppHelper.isProxyEnabled()) {
                SnackbarUtils.showLongSnackbar(this, navigationView, R.string.play_store_vpn_tip);
            } else {
                WebViewActivity.start(this, getString(R.string.nav_intro), "http://www.app-docs.example/docs/GoogleQA.html");
            }
            EventBuilder event = EventFactory.create("main_drawer");
            event.addItem("introduction");
            event.send();
        } else if (id == R.id.nav_setting) {
            showFragment(fragments[1], currentFragment);
            currentFragment = fragments[1];
            EventBuilder event = EventFactory.create("main_drawer");
            event.addItem("setting");
            event.send();
        } else if (id == R.id.nav_feedback) {
            FeedbackActivity.start(this);
            EventBuilder event = EventFactory.create("main_drawer");
            event.addItem("feedback");
            event.send();
        } else if (id == R.id.nav_share) {
            ShareHelper.INSTANCE.share(this);
            EventBuilder event = EventFactory.create("main_drawer");
            event.addItem("share");
            event.send();
        } else if (id == R.id.nav_about) {
            AboutActivity.start(this);
            EventBuilder event = EventFactory.create("main_drawer");
            event.addItem("about");
            event.send();
        }
        // Every selection closes the drawer and returns true, so the tapped item is shown as
        // selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void goHome() {
        // Restart the app from the splash screen
        Intent intent = new Intent(this, SplashActivity.class);
        // Forwards this activity's extras, so a bridge call still held in them reaches the new
        // splash instance.
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }

    public void closeDrawer() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    //################################ Drawer Listener ######################################
    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {

    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // Any drawer state change, including the start of a drag, posts a FloatMenuStatusEvent
        // with false.
        EventController.sendEvent(new FloatMenuStatusEvent(false));
    }

    @Subscribe
    public void onMenuEvent(MenuEvent event) {
        if (event.openDrawer) {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    @Subscribe
    public void onFragmentCheckEvent(FragmentCheckEvent event) {
        // fragments has two entries, so event.index must be 0 or 1 for the lookup below.
        if (event.index == 0) {
            navigationView.setCheckedItem(R.id.nav_main);
        } else if (event.index == 1) {
            navigationView.setCheckedItem(R.id.nav_setting);
        }
        showFragment(fragments[event.index], currentFragment);
        currentFragment = fragments[event.index];
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // exit_app finishes the activity, and key_home_action 1 restarts from the splash. Both
        // return before setIntent, so getIntent keeps the earlier intent.
        if (intent.getBooleanExtra("exit_app", false)) {
            finish();
            return;
        }
        if (intent.getIntExtra("key_home_action", 0) == 1) {
            goHome();
            return;
        }
        // setIntent makes later getIntent calls, such as the one in goHome, see this newer
        // intent's extras.
        setIntent(intent);
        handleIntentExtras(intent);
    }

    private void handleIntentExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            String jsBridge = bundle.getString("external_jsbridge");
            // A non-empty external_jsbridge string is passed to CallbackRegistry together with
            // this activity; a missing or empty value is ignored.
            if (!TextUtils.isEmpty(jsBridge)) {
                CallbackRegistry.dispatch(this, jsBridge);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped in try because unregistering a receiver that is not registered throws
            // IllegalArgumentException, for example when the registration in onInit failed.
            unregisterReceiver(downloadReceiver);
        } catch (Exception exp) {
        }
    }

    /**
     * Static nested, so it holds no reference to the activity; it works only with the context
     * passed to onReceive.
     */
    static class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor cursor = AppDownloader.getInstance().getDownloadManager().query(query);
                // Only a successful download has a file to install; a failed one has no local URI.
                if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                    String filePath = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                    // The local URI column holds a URI string, so it is parsed before being turned
                    // into a File for ApkInstaller.
                    File file = new File(URI.create(filePath));
                    ApkInstaller.install(context, file);
                }
                // Closed in every case, whether or not a successful row matched.
                cursor.close();
            }
        }
    }
}
