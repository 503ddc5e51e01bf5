/*
 * Splash screen that, once the user agrees to privacy terms, fetches a ConfigInfo, chooses which
 * splash ad to show, and then moves on to MainActivity. showAd either shows the config's own image
 * ad with a four-second exit timer or just records an SDK platform, and then PermissionFragment is
 * swapped in. The SplashEvent that fragment posts reaches onEvent, which loads the
 * PLATFORM_TENCENT or CSJ splash if one was chosen. Every exit goes through goToMain. The resumed
 * and adClicked flags work with onResume, onPause and onRestart so that a user who comes back from
 * an ad is sent on.
 */
package com.ixveto.googleinstaller.ui.splash;

import android.app.Activity;
import android.app.DownloadManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import butterknife.BindView;

import io.reactivex.Observable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.google.gson.Gson;
import com.ixveto.googleinstaller.AppConfig;
import com.ixveto.googleinstaller.AppConstants;
import com.ixveto.googleinstaller.Constants;
import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.ad.AdManager;
import com.ixveto.googleinstaller.base.BaseActivity;
import com.ixveto.googleinstaller.base.LayoutId;
import com.ixveto.googleinstaller.data.model.AdInfo;
import com.ixveto.googleinstaller.data.model.AdSdkInfo;
import com.ixveto.googleinstaller.data.model.ConfigInfo;
import com.ixveto.googleinstaller.event.Subscriber;
import com.ixveto.googleinstaller.request.api.HttpMethods;
import com.ixveto.googleinstaller.network.rx.observer.BaseSubscriber;
import com.ixveto.googleinstaller.ui.check.PrivacyDialog;
import com.ixveto.googleinstaller.ui.main.MainActivity;
import com.ixveto.googleinstaller.ui.splash.sdk.AdSdkHelper;
import com.ixveto.googleinstaller.util.DisplayUtils;
import com.ixveto.googleinstaller.util.Logger;
import com.ixveto.googleinstaller.util.PrefsUtil;
import com.ixveto.googleinstaller.util.ToastUtils;
import com.ixveto.googleinstaller.util.scheduler.SchedulerProvider;
import com.ixveto.googleinstaller.webview.WebViewActivity;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@LayoutId(R.layout.activity_splash)
@Subscriber
public class SplashActivity extends BaseActivity implements SplashADListener {
  @BindView(R.id.splash_container)
  FrameLayout container;
  @BindView(R.id.skip_view)
  TextView skipView;
  @BindView(R.id.iv_core_splash_bg)
  ImageView splashHolder;
  @BindView(R.id.iv_my_ad)
  ImageView ivMyAd;

  private TTAdNative adNative;
  private String splashAdId;
  /**
   * False after each onPause. jumpAfterDelay sets it to true while paused to mark a pending jump
   * for the next onResume.
   */
  private boolean resumed = false;
  /**
   * Set by any tap on the config's own ad image, so onRestart sends the user to main when they
   * return.
   */
  private boolean adClicked = false;
  private SplashAD splashAd;
  /**
   * The shortest time, counted from startTime, that the splash stays up before onNoAD leaves.
   */
  private int timeoutMs = 1000;
  private long startTime = 0;
  /**
   * Bound to the main looper so goToMain runs on the UI thread whichever callback posts it.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  /**
   * The default stays in place when the config fetch fails and showAd(null, null) changes nothing,
   * so the PLATFORM_TENCENT splash loads on SplashEvent.
   */
  private String adPlatform = Constants.PLATFORM_TENCENT;

  /**
   * Records startTime for jumpOnTimeout. Because this activity is passed as adListener, the
   * SplashADListener callbacks below drive the skip view and the exit.
   */
  private void loadTencentAd(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId, SplashADListener adListener, int fetchTimeout) {
    startTime = System.currentTimeMillis();
    splashAd = new SplashAD(activity, skipContainer, appId, posId, adListener, fetchTimeout);
    splashAd.fetchAndShowIn(adContainer);
  }

  /**
   * A non-empty imgUrl wins over adSdkInfo. The platform becomes PLATFORM_DIRECT, so loadSplashAd
   * later does nothing and this method owns the screen. Otherwise adSdkInfo only sets the
   * platform, and splashAdId only for CSJ.
   */
  private void showAd(AdInfo adInfo, AdSdkInfo adSdkInfo) {
    startTime = System.currentTimeMillis();
    if (adInfo != null && !TextUtils.isEmpty(adInfo.imgUrl)) {
      adPlatform = Constants.PLATFORM_DIRECT;
      // Exit timer: four seconds later goToMain runs even with no tap, and an error leads there
      // too. bindUntilEvent(DESTROY) drops the timer if the activity is destroyed first.
      Observable.just(1)
          .delay(4000, TimeUnit.MILLISECONDS)
          .compose(bindUntilEvent(ActivityEvent.DESTROY))
          .observeOn(SchedulerProvider.getInstance().mainThread())
          .subscribeOn(SchedulerProvider.getInstance().mainThread())
          .subscribe(new BaseSubscriber<Integer>() {
            @Override
            public void onValue(Integer i) {
              goToMain();
            }

            @Override
            public void onError(Throwable e) {
              goToMain();
            }
          });
      Picasso.get().load(adInfo.imgUrl).into(ivMyAd);
      skipView.setVisibility(View.VISIBLE);
      skipView.setOnClickListener(v -> {
        goToMain();
      });
      ivMyAd.setOnClickListener(v -> {
        // A tap is handled in this order: a wxAppId opens a mini program through IWXAPI; else a
        // redirectUrl opens WebViewActivity and leaves after 1000 ms; else an optional download is
        // queued and the screen leaves at once.
        if (!TextUtils.isEmpty(adInfo.wxAppId)) {
          IWXAPI wxapi = WXAPIFactory.createWXAPI(this, adInfo.wxAppId);
          WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
          req.userName = adInfo.originId; // 填小程序原始id
          if (!TextUtils.isEmpty(adInfo.wxPath)) {
            req.path = adInfo.wxPath;      //拉起小程序页面的可带参路径
          }
          req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
          wxapi.sendReq(req);
        } else if (!TextUtils.isEmpty(adInfo.redirectUrl)) {
          WebViewActivity.start(this, adInfo.webPageTitle, adInfo.redirectUrl);
          jumpAfterDelay(1000);
        } else {
          if (!TextUtils.isEmpty(adInfo.downloadUrl)) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(adInfo.downloadUrl));
            // The file name is the URL from its last slash on, slash included, added to
            // DOWNLOAD_DIR. For example, a URL ending in /files/app.apk saves to DOWNLOAD_DIR +
            // "/app.apk".
            request.setDestinationUri(Uri.fromFile(new File(AppConstants.DOWNLOAD_DIR + adInfo.downloadUrl.substring(adInfo.downloadUrl.lastIndexOf("/")))));
            request.setTitle(getString(R.string.app_name));
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setVisibleInDownloadsUi(true);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            downloadManager.enqueue(request);
          }
          jumpAfterDelay(0);
        }
        adClicked = true;
      });
    } else if (adSdkInfo != null) {
      adPlatform = adSdkInfo.platform;
      if (Constants.PLATFORM_CSJ.equals(adPlatform)) {
        splashAdId = adSdkInfo.splashAdId;
      }
    }

  }

  /**
   * While resumed, posts goToMain after delay ms. While paused, it only sets resumed to true. The
   * next onResume reads that as a pending jump and calls back here with 0, and this time the exit
   * is posted.
   */
  private void jumpAfterDelay(int delay) {
    if (resumed) {
      handler.postDelayed(this::goToMain, delay);
    } else {
      resumed = true;
    }
  }

  private void showTencentSplash() {
    // The same skip view is given to the SDK as its skip container; onADTick writes the countdown
    // into it.
    skipView.setVisibility(View.VISIBLE);
    loadTencentAd(this, container, skipView, Constants.TENCENT_APP_ID, Constants.TENCENT_SPLASH_POS_ID, this, 0);
  }

  /**
   * Runs on SplashEvent. The own (direct) ad is already shown by showAd. Every other platform than
   * Tencent takes the CSJ loader, but adNative is created only for CSJ.
   */
  private void loadSplashAd() {
    if (Constants.PLATFORM_TENCENT.equals(adPlatform)) {
      showTencentSplash();
    } else if (!Constants.PLATFORM_DIRECT.equals(adPlatform)) {
      if (Constants.PLATFORM_CSJ.equals(adPlatform)) {
        adNative = AdSdkHelper.getAdManager().createAdNative(this);
      }
      loadCsjSplashAd();
    }
  }

  /**
   * Reached from the timer, skip, tap and SDK callbacks; each path stores the version code first
   * and then finishes this activity.
   */
  private void goToMain() {
    saveVersionCode();
    MainActivity.start(this);
    finish();
  }

  // 请求splash广告
  private void loadCsjSplashAd() {

    // The ad slot fills the screen width and the screen height minus 60dp. The request below gives
    // the SDK 4000 ms before onTimeout fires.
    float expressViewWidth = DisplayUtils.getScreenWidth(this);
    float expressViewHeight = DisplayUtils.getScreenHeight(this) - DisplayUtils.dp2px(this, 60);
    AdSlot adSlot =
        new AdSlot.Builder()
            .setCodeId(splashAdId)
            .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
            .build();

    //设置开屏广告请求回调监听
    adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
      @Override
      @MainThread
      public void onError(int code, String message) {
        Logger.info("SplashActivity", String.valueOf(message));
        // The SDK's error message is shown to the user before leaving.
        ToastUtils.show(SplashActivity.this, message);
        goToMain();
      }

      @Override
      @MainThread
      public void onTimeout() {
        goToMain();
      }

      @Override
      @MainThread
      public void onSplashAdLoad(TTSplashAd ad) {
        Logger.info("SplashActivity", "开屏广告请求成功");
        // The placeholder is hidden before the null check, so a null ad leaves the screen without
        // a placeholder and without leaving.
        splashHolder.setVisibility(View.INVISIBLE);
        if (ad == null) {
          return;
        }
        //获取SplashView
        View splashView = ad.getSplashView();
        // The splash view is attached only while the container is bound and the activity isn't
        // finishing; otherwise the user goes straight to main.
        if (container != null && !SplashActivity.this.isFinishing()) {
          container.removeAllViews();
          //把SplashView 添加到ViewGroup中
          container.addView(splashView);
        } else {
          goToMain();
        }

        // A skip or the end of the ad's countdown leads to main; click and show are only logged.
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
          @Override
          public void onAdClicked(View view, int type) {
            Logger.info("SplashActivity", "onAdClicked");
          }

          @Override
          public void onAdShow(View view, int type) {
            Logger.info("SplashActivity", "onAdShow");
          }

          @Override
          public void onAdSkip() {
            Logger.info("SplashActivity", "onAdSkip");
            goToMain();
          }

          @Override
          public void onAdTimeOver() {
            Logger.info("SplashActivity", "onAdTimeOver");
            goToMain();
          }
        });

        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {

          //设置下载的监听，使用该监听回调用户的点击下载类广告的相关下载状态
          ad.setDownloadListener(new TTAppDownloadListener() {
            boolean active = false;

            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String filename, String appName) {
              if (!active) {
                active = true;
              }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String filename, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String filename, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String filename, String appName) {

            }

            @Override
            public void onInstalled(String filename, String appName) {

            }
          });
        }

      }
    }, 4000);
  }

  private void saveVersionCode() {
    if (AppConstants.ENABLED) {
      // Runs only when AppConstants.ENABLED is set, and then on every exit to main.
      PrefsUtil.putInt(this, "KEY_VERSION_CODE", 140);
    }
  }

  /**
   * Keeps the splash up for at least timeoutMs after startTime. For example, 300 ms elapsed posts
   * goToMain in 700 ms, and 1500 ms elapsed posts it at once.
   */
  private void jumpOnTimeout() {
    long elapsed = System.currentTimeMillis() - startTime;
    long delay = elapsed > timeoutMs ? 0 : timeoutMs - elapsed;
    handler.postDelayed(this::goToMain, delay);
  }

  @Override
  protected void onInit(@Nullable Bundle savedInstanceState) {
    // Without stored consent, the fetch waits for onAgree, and cancel finishes the activity; with
    // consent it starts at once. Both branches then do the same work: on success they show the ad,
    // cache the config as JSON under KEY_COMMON_CONFIG and add PermissionFragment; on failure they
    // fall back to showAd(null, null).
    if (!PrefsUtil.isPrivacyConfirmed()) {
      new PrivacyDialog(this)
          .setListener(new PrivacyDialog.Listener() {
            @Override
            public void onAgree() {
              HttpMethods.getInstance().fetchConfig().subscribe(new BaseSubscriber<ConfigInfo>() {
                @Override
                public void onValue(ConfigInfo commonConfig) {
                  showAd(commonConfig.adInfo, commonConfig.adSdkInfo);
                  PrefsUtil.putString(SplashActivity.this, "KEY_COMMON_CONFIG", new Gson().toJson(commonConfig));
                  replaceFragment(R.id.container, PermissionFragment.newInstance());
                }

                @Override
                public void onError(Throwable e) {
                  showAd(null, null);
                  replaceFragment(R.id.container, PermissionFragment.newInstance());
                }
              });
            }

            @Override
            public void onCancel() {
              finish();
            }
          });
    } else {
      HttpMethods.getInstance()
          .fetchConfig()
          .subscribe(new BaseSubscriber<ConfigInfo>() {
            @Override
            public void onValue(ConfigInfo commonConfig) {
              showAd(commonConfig.adInfo, commonConfig.adSdkInfo);
              PrefsUtil.putString(SplashActivity.this, "KEY_COMMON_CONFIG", new Gson().toJson(commonConfig));
              replaceFragment(R.id.container, PermissionFragment.newInstance());
            }

            @Override
            public void onError(Throwable e) {
              showAd(null, null);
              replaceFragment(R.id.container, PermissionFragment.newInstance());
            }
          });
    }
    // The skip view stays hidden until showAd or an SDK callback turns it on.
    skipView.setVisibility(View.GONE);
  }

  @Override
  public boolean isGestureEnabled() {
    return false;
  }

  @Override
  public void onADClicked() {
    Logger.debug("AD_DEMO", "SplashADClicked");
  }

  @Override
  public void onADDismissed() {
    Logger.debug("AD_DEMO", "SplashADDismissed");
    // Goes through jumpAfterDelay, so a dismissal while paused waits for the next resume.
    jumpAfterDelay(0);
  }

  @Override
  public void onADExposure() {
    Logger.debug("AD_DEMO", "SplashADExposure");
  }

  @Override
  public void onADLoaded(long expireTimestamp) {

  }

  @Override
  public void onADPresent() {
    Logger.debug("AD_DEMO", "SplashADPresent");
    splashHolder.setVisibility(View.INVISIBLE);
    skipView.setVisibility(View.VISIBLE);
  }

  @Override
  public void onADTick(long millisUntilFinished) {
    Logger.debug("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
    // Rounds the remaining time to whole seconds: 4600 ms shows "5s" and 4400 ms shows "4s".
    skipView.setText(String.format("%ds", Math.round(millisUntilFinished / 1000f)));
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    AppConfig.getInstance().init(1);
    super.onCreate(savedInstanceState);
    // 设置全屏
    Window window = getWindow();
    // Full screen; on P and later the window also extends into a short-edge display cutout.
    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      WindowManager.LayoutParams lp = window.getAttributes();
      lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      window.setAttributes(lp);
    }

    AdManager.getInstance().loadAds(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Removes the posts made through handler: the jumpOnTimeout and jumpAfterDelay posts.
    handler.removeCallbacksAndMessages(null);
  }

  /**
   * Delivered on the main thread. The event's contents are not read, so both granted and denied
   * results go on to load the ad.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(SplashEvent event) {
    loadSplashAd();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back and home are consumed, so these keys do not leave the splash.
    if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onNoAD(AdError error) {
    Logger.debug("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
        error.getErrorMsg()));
    // With no SDK ad available, the app moves on once the minimum splash time has passed.
    jumpOnTimeout();
  }

  @Override
  protected void onPause() {
    super.onPause();
    resumed = false;
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // adClicked is set only by the config's own ad, so coming back from that ad's target goes to
    // main.
    if (adClicked) {
      goToMain();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The first resume only sets the flag. A true flag here means jumpAfterDelay ran while paused,
    // so the pending exit is posted now.
    if (resumed) {
      jumpAfterDelay(0);
    }
    resumed = true;
  }
}
