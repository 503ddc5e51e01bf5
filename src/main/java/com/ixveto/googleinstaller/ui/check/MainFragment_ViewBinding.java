package com.ixveto.googleinstaller.ui.check;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.advertiselib.view.ImageAdView;
import com.ixveto.googleinstaller.advertiselib.view.TextAdView;
import com.ixveto.googleinstaller.widget.CheckStatusLayout;
import com.ixveto.googleinstaller.widget.FloatingActionButton;
import com.ixveto.googleinstaller.widget.FloatingActionMenu;

/**
 * Wires MainFragment's layout into its fields and click handler. The constructor finds each
 * required view and assigns it to the fragment. For nine clickable views it also attaches a
 * debouncing listener that calls target.onViewClicked with the clicked view. unbind nulls every
 * field and detaches those listeners, and it can run only once. The private view fields let unbind
 * reach each clickable view, including the two the fragment has no field for.
 */
public class MainFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; null after unbind, which is what the guard in unbind checks.
   */
  private MainFragment target;

  /**
   * Each of these private fields holds one clickable view, kept only to clear its listener in
   * unbind.
   */
  private View viewFrameworkLayout;

  private View viewLoginLayout;

  private View viewServiceLayout;

  private View viewFabCheckAdvanced;

  private View viewFabCheckNormal;

  private View viewCardAdMy;

  private View viewBtnAdAction;

  private View viewBtnMenu;

  private View viewBtnManage;

  /**
   * Must run on the UI thread; a missing id or a wrong view type throws IllegalStateException
   * during construction, and fields assigned before that point stay set.
   */
  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up and casts in one step; it is used for views that need a
    // field but no listener.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.coordinatola, "field 'rootView'", CoordinatorLayout.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbarCheck = Utils.findRequiredViewAsType(source, R.id.toolbar_check, "field 'toolbarCheck'", Toolbar.class);
    target.appbarCheckMain = Utils.findRequiredViewAsType(source, R.id.appbar_check_main, "field 'appbarCheckMain'", AppBarLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.nestscroll_ban_check, "field 'scrollView'", NestedScrollView.class);
    // For views with both a field and a click handler, the view is looked up once, cast for the
    // field, then kept in a private field for unbind.
    view = Utils.findRequiredView(source, R.id.framelayout_main_container, "field 'frameworkLayout' and method 'onViewClicked'");
    target.frameworkLayout = Utils.castView(view, R.id.framelayout_main_container, "field 'frameworkLayout'", CheckStatusLayout.class);
    viewFrameworkLayout = view;
    // All nine listeners call the same onViewClicked, so the view passed in is what tells the
    // fragment which one fired.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // loginLayout and serviceLayout follow the same find, cast, store and listen steps as
    // frameworkLayout.
    view = Utils.findRequiredView(source, R.id.loginlayout_gs_container, "field 'loginLayout' and method 'onViewClicked'");
    target.loginLayout = Utils.castView(view, R.id.loginlayout_gs_container, "field 'loginLayout'", CheckStatusLayout.class);
    viewLoginLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.service_gs_container, "field 'serviceLayout' and method 'onViewClicked'");
    target.serviceLayout = Utils.castView(view, R.id.service_gs_container, "field 'serviceLayout'", CheckStatusLayout.class);
    viewServiceLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The store row is bound as a CheckStatusLayout like the three rows above it, but it gets no
    // click listener here.
    target.storeLayout = Utils.findRequiredViewAsType(source, R.id.gp_gs_container, "field 'storeLayout'", CheckStatusLayout.class);
    target.llScrollContainer = Utils.findRequiredViewAsType(source, R.id.ll_scroll_container, "field 'llScrollContainer'", LinearLayout.class);
    // btnRepair is a FloatingActionMenu, while btnAction and the two check buttons are
    // FloatingActionButtons; each declared type must match the layout or the cast throws.
    target.btnRepair = Utils.findRequiredViewAsType(source, R.id.btn_repair, "field 'btnRepair'", FloatingActionMenu.class);
    target.btnAction = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'btnAction'", FloatingActionButton.class);
    target.tvPhoneBrand = Utils.findRequiredViewAsType(source, R.id.tv_phone_brand, "field 'tvPhoneBrand'", TextView.class);
    target.tvPhoneModel = Utils.findRequiredViewAsType(source, R.id.tv_phone_model, "field 'tvPhoneModel'", TextView.class);
    target.tvPhoneSystem = Utils.findRequiredViewAsType(source, R.id.tv_phone_system, "field 'tvPhoneSystem'", TextView.class);
    target.tvPhoneRoot = Utils.findRequiredViewAsType(source, R.id.tv_phone_root, "field 'tvPhoneRoot'", TextView.class);
    target.tvGoogleStatus = Utils.findRequiredViewAsType(source, R.id.tv_google_status, "field 'tvGoogleStatus'", TextView.class);
    // The phone-info views are fields only, with no listeners.
    target.phoneInfoRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'phoneInfoRoot'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.fab_check_advanced, "field 'fabCheckAdvanced' and method 'onViewClicked'");
    target.fabCheckAdvanced = Utils.castView(view, R.id.fab_check_advanced, "field 'fabCheckAdvanced'", FloatingActionButton.class);
    viewFabCheckAdvanced = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_check_normal, "field 'fabCheckNormal' and method 'onViewClicked'");
    target.fabCheckNormal = Utils.castView(view, R.id.fab_check_normal, "field 'fabCheckNormal'", FloatingActionButton.class);
    viewFabCheckNormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Ad containers and views are bound as fields; of these, only cardAdMy and btnAdAction receive
    // clicks.
    target.cardCheckAd = Utils.findRequiredViewAsType(source, R.id.card_check_ad, "field 'cardCheckAd'", CardView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.ad_autiscroll_container, "field 'container'", FrameLayout.class);
    // cardAdMy is a CardView that takes clicks itself, not just a container.
    view = Utils.findRequiredView(source, R.id.card_ad_my, "field 'cardAdMy' and method 'onViewClicked'");
    target.cardAdMy = Utils.castView(view, R.id.card_ad_my, "field 'cardAdMy'", CardView.class);
    viewCardAdMy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivMyAd = Utils.findRequiredViewAsType(source, R.id.iv_my_crad_cover, "field 'ivMyAd'", ImageView.class);
    target.tvMyAd = Utils.findRequiredViewAsType(source, R.id.tv_my_card_title, "field 'tvMyAd'", TextView.class);
    target.tvMyAdSub = Utils.findRequiredViewAsType(source, R.id.tv_my_card_sub, "field 'tvMyAdSub'", TextView.class);
    // ImageAdView and TextAdView are app widget types; the cast fails if the layout declares a
    // different class for these ids.
    target.ivAdView = Utils.findRequiredViewAsType(source, R.id.ad_img_view, "field 'ivAdView'", ImageAdView.class);
    target.cardImgAd = Utils.findRequiredViewAsType(source, R.id.card_to_pay_new, "field 'cardImgAd'", CardView.class);
    view = Utils.findRequiredView(source, R.id.btn_ad_action, "field 'btnAdAction' and method 'onViewClicked'");
    target.btnAdAction = Utils.castView(view, R.id.btn_ad_action, "field 'btnAdAction'", Button.class);
    viewBtnAdAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.adText = Utils.findRequiredViewAsType(source, R.id.ad_text_view, "field 'adText'", TextAdView.class);
    target.cardAdText = Utils.findRequiredViewAsType(source, R.id.card_one_ad_text, "field 'cardAdText'", CardView.class);
    // These two buttons have no field, so the listener reference is the only handle to them.
    view = Utils.findRequiredView(source, R.id.btn_menu, "method 'onViewClicked'");
    viewBtnMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // btn_manage mirrors btn_menu: a click listener and a private reference, with nothing on the
    // fragment.
    view = Utils.findRequiredView(source, R.id.btn_manage, "method 'onViewClicked'");
    viewBtnManage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Clears in three steps: guard against a second call, drop target, then null the fields and
   * detach the listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // A second unbind throws here instead of dereferencing the already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the field loop, but the loop uses the local copy taken just above.
    this.target = null;

    // Nulling each fragment field drops its reference to the view, so this class keeps nothing of
    // the view hierarchy reachable through the fragment.
    target.rootView = null;
    target.tvToolbarTitle = null;
    target.toolbarCheck = null;
    target.appbarCheckMain = null;
    target.scrollView = null;
    target.frameworkLayout = null;
    target.loginLayout = null;
    target.serviceLayout = null;
    target.storeLayout = null;
    target.llScrollContainer = null;
    target.btnRepair = null;
    target.btnAction = null;
    target.tvPhoneBrand = null;
    target.tvPhoneModel = null;
    target.tvPhoneSystem = null;
    target.tvPhoneRoot = null;
    target.tvGoogleStatus = null;
    target.phoneInfoRoot = null;
    target.fabCheckAdvanced = null;
    target.fabCheckNormal = null;
    target.cardCheckAd = null;
    target.container = null;
    target.cardAdMy = null;
    target.ivMyAd = null;
    target.tvMyAd = null;
    target.tvMyAdSub = null;
    target.ivAdView = null;
    target.cardImgAd = null;
    target.btnAdAction = null;
    target.adText = null;
    target.cardAdText = null;

    // Detaching releases the anonymous listeners, which capture target, from the views.
    viewFrameworkLayout.setOnClickListener(null);
    viewFrameworkLayout = null;
    viewLoginLayout.setOnClickListener(null);
    viewLoginLayout = null;
    viewServiceLayout.setOnClickListener(null);
    viewServiceLayout = null;
    viewFabCheckAdvanced.setOnClickListener(null);
    viewFabCheckAdvanced = null;
    viewFabCheckNormal.setOnClickListener(null);
    viewFabCheckNormal = null;
    viewCardAdMy.setOnClickListener(null);
    viewCardAdMy = null;
    viewBtnAdAction.setOnClickListener(null);
    viewBtnAdAction = null;
    // Same order as binding: btnMenu and btnManage were attached last and are detached last.
    viewBtnMenu.setOnClickListener(null);
    viewBtnMenu = null;
    viewBtnManage.setOnClickListener(null);
    viewBtnManage = null;
  }
}
