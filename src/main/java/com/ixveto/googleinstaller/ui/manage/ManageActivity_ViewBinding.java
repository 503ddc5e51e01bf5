/*
 * Connects ManageActivity to its layout: the constructor looks up each required view in source,
 * stores it on the activity's fields, and routes clicks from the four cards, the scroll view and
 * the enable row to the single target.onViewClicked, which must tell them apart by the view passed
 * in. The binding keeps its own references to every view it gave a listener so that unbind can
 * detach them later. unbind must be called at most once; it clears the activity's fields and the
 * listeners, and a second call throws.
 */
package com.ixveto.googleinstaller.ui.manage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixveto.googleinstaller.R;

public class ManageActivity_ViewBinding implements Unbinder {

    /**
     * The bound activity; unbind sets it to null, and that null also marks the binding as already
     * cleared.
     */
    private ManageActivity target;

    /**
     * Views that received click listeners, kept only so unbind can remove those listeners;
     * scrollManageView here is the binding's own reference, separate from the activity field of
     * the same name.
     */
    private View cardManageInfoView;
    private View cardManageUninstallView;
    private View cardManageClearView;
    private View cardManageMoreView;
    private View scrollManageView;
    private View actionView;

    @UiThread
    public ManageActivity_ViewBinding(ManageActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_google_manage, "field 'toolbar'", Toolbar.class);
        target.rootView = Utils.findRequiredView(source, R.id.root_manage_google, "field 'rootView'");
        // Each lookup throws if the id is missing from source, and the quoted description names
        // the field or method that needed it.
        View view = Utils.findRequiredView(source, R.id.card_manage_info, "field 'cardManageInfo' and method 'onViewClicked'");

        // castView checks the found view against CardView before assigning it to the activity's
        // field.
        target.cardManageInfo = Utils.castView(view, R.id.card_manage_info, "field 'cardManageInfo'", CardView.class);
        cardManageInfoView = view;
        // The debouncing listener drops rapid repeat clicks; every handler captures target, which
        // is why unbind must detach them.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        View uninstallView = Utils.findRequiredView(source, R.id.card_manage_uninstall, "field 'cardManageUninstall' and method 'onViewClicked'");
        target.cardManageUninstall = Utils.castView(uninstallView, R.id.card_manage_uninstall, "field 'cardManageUninstall'", CardView.class);
        cardManageUninstallView = uninstallView;
        uninstallView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        View clearView = Utils.findRequiredView(source, R.id.card_manage_clear, "field 'cardManageClear' and method 'onViewClicked'");
        target.cardManageClear = Utils.castView(clearView, R.id.card_manage_clear, "field 'cardManageClear'", CardView.class);
        cardManageClearView = clearView;
        clearView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        View moreView = Utils.findRequiredView(source, R.id.card_manage_more, "field 'cardManageMore' and method 'onViewClicked'");
        target.cardManageMore = Utils.castView(moreView, R.id.card_manage_more, "field 'cardManageMore'", CardView.class);
        cardManageMoreView = moreView;
        moreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // The scroll container is also clickable and sends its clicks to the same onViewClicked.
        View scrollView = Utils.findRequiredView(source, R.id.scroll_manage_view, "field 'scrollManageView' and method 'onViewClicked'");
        target.scrollManageView = Utils.castView(scrollView, R.id.scroll_manage_view, "field 'scrollManageView'", NestedScrollView.class);
        scrollManageView = scrollView;
        scrollView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        
        // These four views are bound to fields only and get no click listener, so unbind just
        // nulls them.
        target.cardManageAd = Utils.findRequiredViewAsType(source, R.id.card_manage_ad, "field 'cardManageAd'",  CardView.class);
        target.tvManageEnable = Utils.findRequiredViewAsType(source, R.id.tv_manage_enable, "field 'tvManageEnable'",  TextView.class);
        target.cardEnable = Utils.findRequiredView(source, R.id.card_manage_enable, "field 'cardEnable'");
        target.container = Utils.findRequiredViewAsType(source, R.id.native_ad_container, "field 'container'",  ViewGroup.class);
        
        // The enable row has a click handler but no activity field; only this binding holds it.
        View actionView = Utils.findRequiredView(source, R.id.constraint_manage_enable, "method 'onViewClicked'");
        this.actionView = actionView;
        actionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ManageActivity target = this.target;
        // Reading target first and nulling it before clearing anything makes a second unbind fail
        // fast instead of touching the fields twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        
        // Nulling the activity's view fields drops its references to the layout.
        target.toolbar = null;
        target.rootView = null;
        target.cardManageInfo = null;

        target.cardManageUninstall = null;
        target.cardManageClear = null;
        target.cardManageMore = null;
        target.scrollManageView = null;
        target.cardManageAd = null;
        target.tvManageEnable = null;
        target.cardEnable = null;
        target.container = null;
        
        // Removing each listener breaks the link from the views back to the activity through the
        // captured target.
        cardManageInfoView.setOnClickListener(null);
        cardManageInfoView = null;
        
        cardManageUninstallView.setOnClickListener(null);
        cardManageUninstallView = null;
        
        cardManageClearView.setOnClickListener(null);
        cardManageClearView = null;
        
        cardManageMoreView.setOnClickListener(null);
        cardManageMoreView = null;
        
        scrollManageView.setOnClickListener(null);
        scrollManageView = null;
        
        actionView.setOnClickListener(null);
        actionView = null;
    }
}
