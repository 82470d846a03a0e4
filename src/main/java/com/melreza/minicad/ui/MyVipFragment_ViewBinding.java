/*
 * Connects MyVipFragment to its views. The constructor assigns thirteen typed view fields and
 * gives seventeen views a debounced click listener that forwards to target.onClick(View), which
 * tells the taps apart by view id. Four of those views (loginBefore, openVip, cadSwitch, nickName)
 * are both a field and a click source; the rest are only one or the other. Each clickable view is
 * also kept in a private field here, because unbind needs it to take the listener off. unbind may
 * run only once.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;
import com.melreza.minicad.widget.CircleImageView;

/**
 * Butter Knife binding for MyVipFragment: fills its view fields from the page and sends the taps
 * on the shortcuts and the header to onClick; unbind() undoes both.
 */
public class MyVipFragment_ViewBinding<T extends MyVipFragment> implements Unbinder {
  /**
   * The listeners capture the final constructor argument, not this field, so clearing this field
   * alone would not stop taps reaching the fragment.
   */
  protected T target;
  /**
   * These view references exist only so unbind can remove each listener; they are separate from
   * the typed fields on target.
   */
  private View btnCadMettingView;
  private View openVipView;
  private View vipCenterView;
  private View superCloudView;
  private View coverTzView;
  private View editQuickView;
  private View pcPowerView;
  private View tvSharedView;
  private View btnScanView;
  private View btnQuickPassView;
  private View moreView;
  private View btnSettingView;
  private View settingView;
  private View loginBeforeView;
  private View nickNameView;
  private View testView;
  private View feedbackView;

  /**
   * Runs on the main thread, as view lookups and listener setup require.
   */
  @UiThread
  public MyVipFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // For a view that is both a field and a click source, one findRequiredView result serves both:
    // castView checks its type for the field, and the same view gets the listener. The message
    // names both the field and the method, so a missing id reports both uses.
    view = Utils.findRequiredView(source, R.id.login_before, "field 'loginBefore' and method 'onClick'");
    target.loginBefore = Utils.castView(view, R.id.login_before, "field 'loginBefore'", RelativeLayout.class);
    loginBeforeView = view;
    // DebouncingOnClickListener drops a tap that arrives before its re-enable, posted to the main
    // thread after the previous tap, has run, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Plain fields use findRequiredViewAsType: a lookup and a type check, with no listener.
    target.loginAfter = Utils.findRequiredViewAsType(source, R.id.login_after, "field 'loginAfter'", LinearLayout.class);
    target.vipImg = Utils.findRequiredViewAsType(source, R.id.vip_img, "field 'vipImg'", ImageView.class);
    target.link_img = Utils.findRequiredViewAsType(source, R.id.link_img, "field 'link_img'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.open_vip, "field 'openVip' and method 'onClick'");
    target.openVip = Utils.castView(view, R.id.open_vip, "field 'openVip'", TextView.class);
    openVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The view with id btn_cad_metting becomes the field cadSwitch, while the binding's own
    // reference keeps the id-based name btnCadMettingView.
    view = Utils.findRequiredView(source, R.id.btn_cad_metting, "field 'cadSwitch' and method 'onClick'");
    target.cadSwitch = Utils.castView(view, R.id.btn_cad_metting, "field 'cadSwitch'", LinearLayout.class);
    btnCadMettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btn_meeting is only a field and gets no listener, unlike btn_cad_metting above.
    target.imgMeeting = Utils.findRequiredViewAsType(source, R.id.btn_meeting, "field 'imgMeeting'", ImageView.class);
    target.vipSubTime = Utils.findRequiredViewAsType(source, R.id.vip_time_sub, "field 'vipSubTime'", TextView.class);
    target.vipTime = Utils.findRequiredViewAsType(source, R.id.vip_time, "field 'vipTime'", TextView.class);
    target.icon_head = Utils.findRequiredViewAsType(source, R.id.head, "field 'icon_head'", CircleImageView.class);
    target.driver = Utils.findRequiredViewAsType(source, R.id.driver, "field 'driver'", View.class);
    view = Utils.findRequiredView(source, R.id.nick_name, "field 'nickName' and method 'onClick'");
    target.nickName = Utils.castView(view, R.id.nick_name, "field 'nickName'", TextView.class);
    nickNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.vip_to_computer = Utils.findRequiredViewAsType(source, R.id.vip_to_computer, "field 'vip_to_computer'", TextView.class);
    // From here on each id is only a click source: findRequiredView without a cast, and no field
    // on target.
    view = Utils.findRequiredView(source, R.id.vip_center, "method 'onClick'");
    vipCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.super_cloud, "method 'onClick'");
    superCloudView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cover_tz, "method 'onClick'");
    coverTzView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_quick, "method 'onClick'");
    editQuickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pc_power, "method 'onClick'");
    pcPowerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_shared, "method 'onClick'");
    tvSharedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_scan, "method 'onClick'");
    btnScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_quick_pass, "method 'onClick'");
    btnQuickPassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.more, "method 'onClick'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_setting, "method 'onClick'");
    btnSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting, "method 'onClick'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The test and feedback views are wired last; findRequiredView throws if either id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.test, "method 'onClick'");
    testView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback, "method 'onClick'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Checked first, so a second call throws before anything is changed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The typed fields are nulled first, so the fragment holds no view references after unbind.
    target.loginBefore = null;
    target.loginAfter = null;
    target.vipImg = null;
    target.link_img = null;
    target.openVip = null;
    target.cadSwitch = null;
    target.imgMeeting = null;
    target.vipSubTime = null;
    target.vipTime = null;
    target.icon_head = null;
    target.driver = null;
    target.nickName = null;
    target.vip_to_computer = null;

    // Each of the seventeen listeners is removed before its reference is dropped; otherwise a tap
    // on a still-attached view would call target.onClick. The order differs from the binding
    // order, but every stored view is covered.
    btnCadMettingView.setOnClickListener(null);
    btnCadMettingView = null;
    openVipView.setOnClickListener(null);
    openVipView = null;
    vipCenterView.setOnClickListener(null);
    vipCenterView = null;
    superCloudView.setOnClickListener(null);
    superCloudView = null;
    coverTzView.setOnClickListener(null);
    coverTzView = null;
    editQuickView.setOnClickListener(null);
    editQuickView = null;
    pcPowerView.setOnClickListener(null);
    pcPowerView = null;
    tvSharedView.setOnClickListener(null);
    tvSharedView = null;
    btnScanView.setOnClickListener(null);
    btnScanView = null;
    btnQuickPassView.setOnClickListener(null);
    btnQuickPassView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    loginBeforeView.setOnClickListener(null);
    loginBeforeView = null;
    nickNameView.setOnClickListener(null);
    nickNameView = null;
    testView.setOnClickListener(null);
    testView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;

    // Clearing target last marks the binding as used.
    this.target = null;
  }
}
