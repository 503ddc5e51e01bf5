/*
 * Common base for the app's screens. onCreate checks the app state from AppConfig. For 1 or 2 it
 * inflates the layout named by @LayoutId, applies the @SkinMode status-bar style, binds views,
 * sets up swipe-back and then calls the subclass's onInit. For -1 it opens MainActivity and closes
 * itself. Each lifecycle callback also pushes an ActivityEvent into a BehaviorSubject, so RxJava
 * streams can be tied to this screen.
 */
package com.ixveto.googleinstaller.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import com.ixveto.googleinstaller.AppConfig;
import com.ixveto.googleinstaller.event.EventController;
import com.ixveto.googleinstaller.feature.skin.SkinMode;
import com.ixveto.googleinstaller.feature.skin.SkinType;
import com.ixveto.googleinstaller.feature.skin.StatusBarManager;
import com.ixveto.googleinstaller.ui.main.MainActivity;
import com.ixveto.googleinstaller.util.ToastUtils;
import com.ixveto.googleinstaller.widget.LoadProgressView;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.message.PushAgent;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;
import me.yokeyword.fragmentation.SupportActivity;

public abstract class BaseActivity extends SupportActivity
        implements LifecycleProvider<ActivityEvent> {
    protected SwipeBackActivityHelper swipeHelper;
    /**
     * Holds the latest lifecycle event and backs lifecycle(), bindUntilEvent and bindToLifecycle.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    private SkinType skinType;
    private ViewGroup contentContainer;
    private Unbinder unbinder;
    /**
     * Created lazily by showLoading and dropped by hideLoading, so each show after a hide builds a
     * fresh view.
     */
    private LoadProgressView loadingView;

    @Override
    @CheckResult
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
        // Streams composed with this transformer end when the subject emits the given event, for
        // example DESTROY.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    @CheckResult
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycle.bind(lifecycleSubject);
    }

    /**
     * Called at the end of onCreate, only on the state 1 or 2 path, after views are bound and
     * swipe-back is ready.
     */
    protected abstract void onInit(@Nullable Bundle savedInstanceState);

    protected void showLoading(String message) {
        if (loadingView == null) {
            loadingView = new LoadProgressView(this);
        }
        // A view can have only one parent, so an overlay that is still attached is removed before
        // it is added again. Calling showLoading twice just updates the text.
        if (loadingView.getParent() != null && contentContainer != null) {
            contentContainer.removeView(loadingView);
        }
        loadingView.setLoadProgressText(message);
        contentContainer.addView(loadingView);
    }

    public void setGestureEnabled(boolean enabled) {
        getSwipeBackLayout().setEnableGesture(enabled);
    }

    protected void showToast(@StringRes int resId) {
        ToastUtils.show(this, resId);
    }

    protected void showToast(String msg){
        ToastUtils.show(this,msg);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeHelper.getSwipeBackLayout();
    }

    public void hideLoading() {
        if (loadingView != null && contentContainer != null) {
            contentContainer.removeView(loadingView);
            loadingView = null;
        }
    }

    /**
     * 是否启用滑动退出
     */
    protected abstract boolean isGestureEnabled();

    /**
     * Starts MainActivity but does not finish this activity; the -1 branch of onCreate calls
     * finish itself.
     */
    protected void goHome() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("key_home_action", 1);
        startActivity(intent);
    }

    @Override
    @CheckResult
    public Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.cache();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);

        //应用必须公共入口才能启动
        int gate = AppConfig.getInstance().getState();
        // Only states 1 and 2 build the screen, and -1 redirects home. Any other value leaves the
        // activity with no content and without onInit.
        switch (gate) {
            case 1:
            case 2:
                LayoutId layoutId = getClass().getAnnotation(LayoutId.class);
                if (layoutId != null) {
                    setContentView(layoutId.value());
                    // The first child of the content frame is the layout root just inflated. It is
                    // used for the status bar mode and the loading overlay.
                    contentContainer = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                }
                PushAgent.getInstance(this).onAppStart();//友盟启动页面统计
                SkinMode skinMode = getClass().getAnnotation(SkinMode.class);

                //皮肤设置
                skinType = skinMode != null ? skinMode.value() : SkinType.NORMAL;
                StatusBarManager.setStatusBarMode(this, contentContainer, skinType);
                unbinder = ButterKnife.bind(this);
                swipeHelper = new SwipeBackActivityHelper(this);
                swipeHelper.onActivityCreate();
                // Must follow onActivityCreate, because setGestureEnabled reads the swipe layout
                // from swipeHelper.
                setGestureEnabled(isGestureEnabled());
                onInit(savedInstanceState);
                break;
            case -1:
                goHome();
                // Finishing right away keeps this screen from staying behind MainActivity.
                finish();
                return;
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown events are emitted before super, so bound streams stop while the activity is
        // still intact. CREATE, START and RESUME are emitted after super.
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
        // Pairs with the register call in onPostCreate.
        EventController.unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // swipeHelper is null when onCreate skipped the setup path.
        if (swipeHelper != null) {
            swipeHelper.onPostCreate();
        }
        EventController.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

}
