/*
 * Binds MyVIPActivity's layout views to its fields, wires the clickable ones to its onClick, and
 * undoes both in unbind. The constructor needs a source view that already contains every listed
 * id, because each lookup is required and throws when an id is absent. Clickable views are also
 * kept in private fields so that unbind can detach their listeners later. unbind works once per
 * binding: it clears the activity's fields, removes the listeners and drops the target, and a
 * second call throws.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

/**
 * T lets the same binding serve subclasses of MyVIPActivity, since only the fields and onClick
 * declared there are touched.
 */
public class MyVIPActivity_ViewBinding<T extends MyVIPActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove listeners; the dialog_* and member_agreement views have no
   * activity field and are reachable only through these.
   */
  private View toVipView;
  private View vipTwelveView;
  private View vipSixView;
  private View userAgreementView;
  private View dialogCloudView;
  private View dialogTianzhengView;
  private View dialogEditView;
  private View dialogComputerView;
  private View dialogPlatformView;
  private View dialogMorePrivilegeView;
  private View memberAgreementView;

  @UiThread
  public MyVIPActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the quoted text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txtTime'", TextView.class);
    // Views that are both fields and click targets are looked up once, cast for the field, and
    // retained as plain Views for the listener.
    view = Utils.findRequiredView(source, R.id.to_vip, "field 'toVip' and method 'onClick'");
    target.toVip = Utils.castView(view, R.id.to_vip, "field 'toVip'", TextView.class);
    toVipView = view;
    // ButterKnife's DebouncingOnClickListener ignores taps that arrive before the main thread
    // resets it, so a quick double tap usually reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_twelve, "field 'vip_twelve' and method 'onClick'");
    target.vip_twelve = Utils.castView(view, R.id.vip_twelve, "field 'vip_twelve'", RelativeLayout.class);
    vipTwelveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_six, "field 'vip_six' and method 'onClick'");
    target.vip_six = Utils.castView(view, R.id.vip_six, "field 'vip_six'", RelativeLayout.class);
    vipSixView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.six_title = Utils.findRequiredViewAsType(source, R.id.six_title, "field 'six_title'", TextView.class);
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", TextView.class);
    target.six_money = Utils.findRequiredViewAsType(source, R.id.six_money, "field 'six_money'", TextView.class);
    target.twelve_original = Utils.findRequiredViewAsType(source, R.id.twelve_original, "field 'twelve_original'", TextView.class);
    target.six_original = Utils.findRequiredViewAsType(source, R.id.six_original, "field 'six_original'", TextView.class);
    target.twelve_diff_price = Utils.findRequiredViewAsType(source, R.id.twelve_diff_price, "field 'twelve_diff_price'", TextView.class);
    target.six_diff_price = Utils.findRequiredViewAsType(source, R.id.six_diff_price, "field 'six_diff_price'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_agreement, "field 'user_agreement' and method 'onClick'");
    target.user_agreement = Utils.castView(view, R.id.user_agreement, "field 'user_agreement'", ImageView.class);
    userAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.vip_open = Utils.findRequiredViewAsType(source, R.id.vip_open, "field 'vip_open'", TextView.class);
    target.vip_welfare = Utils.findRequiredViewAsType(source, R.id.vip_welfare, "field 'vip_welfare'", TextView.class);
    target.img_vip = Utils.findRequiredViewAsType(source, R.id.img_vip, "field 'img_vip'", ImageView.class);
    // These ids appear only in the @OnClick list, so only a listener is attached and no activity
    // field is assigned.
    view = Utils.findRequiredView(source, R.id.dialog_cloud, "method 'onClick'");
    dialogCloudView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_tianzheng, "method 'onClick'");
    dialogTianzhengView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_edit, "method 'onClick'");
    dialogEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_computer, "method 'onClick'");
    dialogComputerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_platform, "method 'onClick'");
    dialogPlatformView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_more_privilege, "method 'onClick'");
    dialogMorePrivilegeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.member_agreement, "method 'onClick'");
    memberAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; throwing here stops a second call from reaching the
    // nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the activity's fields drops its references to the view tree while the activity
    // object itself lives on.
    target.toolbar = null;
    target.txtName = null;
    target.txtTime = null;
    target.toVip = null;
    target.vip_twelve = null;
    target.vip_six = null;
    target.title = null;
    target.six_title = null;
    target.money = null;
    target.six_money = null;
    target.twelve_original = null;
    target.six_original = null;
    target.twelve_diff_price = null;
    target.six_diff_price = null;
    target.user_agreement = null;
    target.vip_open = null;
    target.vip_welfare = null;
    target.img_vip = null;

    // Each listener is removed before its reference is dropped, so these views no longer call back
    // into the activity.
    toVipView.setOnClickListener(null);
    toVipView = null;
    vipTwelveView.setOnClickListener(null);
    vipTwelveView = null;
    vipSixView.setOnClickListener(null);
    vipSixView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
    dialogCloudView.setOnClickListener(null);
    dialogCloudView = null;
    dialogTianzhengView.setOnClickListener(null);
    dialogTianzhengView = null;
    dialogEditView.setOnClickListener(null);
    dialogEditView = null;
    dialogComputerView.setOnClickListener(null);
    dialogComputerView = null;
    dialogPlatformView.setOnClickListener(null);
    dialogPlatformView = null;
    dialogMorePrivilegeView.setOnClickListener(null);
    dialogMorePrivilegeView = null;
    memberAgreementView.setOnClickListener(null);
    memberAgreementView = null;

    // Clearing target last marks the binding as spent for the check at the top of unbind.
    this.target = null;
  }
}
