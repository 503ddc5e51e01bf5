/*
 * Base for fragments that builds the view from class annotations, forwards lifecycle stages to an
 * RxLifecycle subject, reports page start and end to analytics, and routes the back key.
 * onCreateView reads @Route for the analytics page name and @LayoutId for the layout. It then
 * binds views, sets the status bar from @SkinMode and hands the view to the subclass's initView.
 * Each lifecycle callback pushes the matching FragmentEvent, so streams composed with
 * bindToLifecycle or bindUntilEvent stop at the right stage. The event-bus registration made in
 * onViewCreated is undone in onDestroyView.
 */
package com.ixveto.googleinstaller.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import com.ixveto.googleinstaller.annotation.Route;
import com.ixveto.googleinstaller.event.EventController;
import com.ixveto.googleinstaller.event.FragmentCheckEvent;
import com.ixveto.googleinstaller.feature.skin.SkinMode;
import com.ixveto.googleinstaller.feature.skin.SkinType;
import com.ixveto.googleinstaller.feature.skin.StatusBarManager;
import com.ixveto.googleinstaller.ui.check.MainFragment;
import com.ixveto.googleinstaller.ui.main.MainActivity;
import com.ixveto.googleinstaller.util.ToastUtils;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.umeng.analytics.MobclickAgent;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseFragment extends SupportFragment implements LifecycleProvider<FragmentEvent> {

    /**
     * A BehaviorSubject replays its latest event, so a stream bound in the middle of the lifecycle
     * still learns the current stage.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    private View rootView;

    /**
     * Set only when a layout was inflated, which is why onDestroy checks it for null.
     */
    private Unbinder unbinder;

    private String pageName;

    private SkinType skinType;

    @Override
    @CheckResult
    @NonNull
    public final Observable<FragmentEvent> lifecycle() {
        return lifecycleSubject.cache();
    }

    @Override
    @CheckResult
    @NonNull
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull FragmentEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    @CheckResult
    @NonNull
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // bindFragment ends the stream at the event paired with the stage current at subscription;
        // for example, subscribing after RESUME ends it at PAUSE.
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    @CallSuper
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 获取页面名称
        Route route = getClass().getAnnotation(Route.class);
        if (route != null) {
            pageName = route.value();
            // A @Route that is present but blank fails fast: a whitespace-only value trims to
            // empty and throws.
            if ("".equals(pageName.trim())) {
                throw new IllegalArgumentException("PageName Annotation value Can't null or empty");
            }
        }
        LayoutId layoutId = getClass().getAnnotation(LayoutId.class);
        if (layoutId != null) {
            final int layoutResID = layoutId.value();
            // A zero id counts as no view: onCreateView returns null, initView is not called and
            // rootView stays null.
            if (layoutResID != 0) {
                rootView = inflater.inflate(layoutResID, container, false);
                // 绑定ButterKnife
                unbinder = ButterKnife.bind(this, rootView);
                // 获取页面所使用的SkinMode
                SkinMode skinMode = getClass().getAnnotation(SkinMode.class);
                skinType = skinMode != null ? skinMode.value() : SkinType.NORMAL;
                // The status bar mode is applied before initView, so subclass setup sees the
                // skinned view.
                StatusBarManager.setStatusBarMode(_mActivity, rootView, skinType);
                initView(rootView, savedInstanceState);
                return rootView;
            }
        }
        return null;
    }

    protected abstract void initView(View rootView, Bundle savedInstance);

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible period is reported once under the same
        // page name.
        MobclickAgent.onPageStart(pageName);
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @CallSuper
    @Override
    public void onPause() {
        // START and RESUME go out after super, while PAUSE and the later events go out before
        // super, so bound streams end before the framework tears that stage down.
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @CallSuper
    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
        EventController.unregister(this);
    }

    @CallSuper
    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
        // Null when no layout was inflated.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @CallSuper
    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
        // Registered here and unregistered in onDestroyView, so event subscriptions follow the
        // view's lifetime rather than the fragment's.
        EventController.register(this);
    }

    // 处理返回键，已处理则返回true
    @Override
    public boolean onBackPressedSupport() {
        // With more than one child back-stack entry, popChild() is called and the back press counts as
        // handled.
        int backStackCount = this.getChildFragmentManager().getBackStackEntryCount();
        if (backStackCount > 1) {
            popChild();
            return true;
        }

        // When _mActivity is a MainActivity, the key never reaches super. MainFragment passes it to
        // the activity's handleBackPressed(), and any other page closes the drawer and posts FragmentCheckEvent(SWITCH_TO_FIRST).
        if (_mActivity instanceof MainActivity) {
            if (this instanceof MainFragment) {
                ((MainActivity) _mActivity).handleBackPressed();
            } else {
                ((MainActivity) _mActivity).closeDrawer();
                EventController.sendEvent(new FragmentCheckEvent(FragmentCheckEvent.SWITCH_TO_FIRST));
            }
            return true;
        }
        // Reached only outside MainActivity with at most one child back-stack entry, and leaves
        // the decision to the fragmentation library.
        return super.onBackPressedSupport();
    }

    @NonNull
    @Override
    public Context getContext() {
        // Prefers the inflated view's context and falls back to _mActivity before inflation or when there
        // is no layout.
        return rootView != null ? rootView.getContext() : _mActivity;
    }

    protected void showToast(String msg) {
        // Uses getContext, so a toast works even before inflation through the activity fallback.
        ToastUtils.show(getContext(), msg);
    }

    protected void showToastResId(int msgId) {
        ToastUtils.show(getContext(), msgId);
    }
}
