/*
 * Links MyServiceActivity's annotated fields and click handler to views found under a given root
 * view. The constructor looks up each required view by id, assigns the twelve display fields on
 * the target, and gives ten clickable views a debouncing listener that forwards to target.onClick,
 * keeping those views so they can be detached later. unbind undoes all of it: it nulls the
 * target's fields, removes the listeners and drops every reference. It may run once per binding; a
 * second call throws.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class MyServiceActivity_ViewBinding<T extends MyServiceActivity> implements Unbinder {
  /**
   * The bound activity; it becomes null in unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Each stored clickable view exists only so unbind can remove its listener and release it.
   */
  private View dialogCloudView;

  private View dialogTianzhengView;

  private View dialogEditView;

  private View dialogComputerView;

  private View dialogPlatformView;

  private View dialogMorePrivilegeView;

  private View vipTwelveView;

  private View vipSixView;

  private View memberAgreementView;

  private View accoutSwitchView;

  @UiThread
  public MyServiceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // One local reused for each clickable view before it is stored in its own field.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.vipImg = Utils.findRequiredViewAsType(source, R.id.vip_img, "field 'vipImg'", ImageView.class);
    target.vipPhone = Utils.findRequiredViewAsType(source, R.id.vip_phone, "field 'vipPhone'", TextView.class);
    target.vipDate = Utils.findRequiredViewAsType(source, R.id.vip_date, "field 'vipDate'", TextView.class);
    target.openTwleve = Utils.findRequiredViewAsType(source, R.id.open_twleve_vip, "field 'openTwleve'", TextView.class);
    target.openSix = Utils.findRequiredViewAsType(source, R.id.open_six_vip, "field 'openSix'", TextView.class);
    target.twelveMonth = Utils.findRequiredViewAsType(source, R.id.twelve_month, "field 'twelveMonth'", TextView.class);
    target.sixMonth = Utils.findRequiredViewAsType(source, R.id.six_month, "field 'sixMonth'", TextView.class);
    target.twelveAverage = Utils.findRequiredViewAsType(source, R.id.twelve_average, "field 'twelveAverage'", TextView.class);
    target.sixAverage = Utils.findRequiredViewAsType(source, R.id.six_average, "field 'sixAverage'", TextView.class);
    target.twelvePrice = Utils.findRequiredViewAsType(source, R.id.twelve_price, "field 'twelvePrice'", TextView.class);
    target.sixPrice = Utils.findRequiredViewAsType(source, R.id.six_price, "field 'sixPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dialog_cloud, "method 'onClick'");
    dialogCloudView = view;
    // The debouncing listener ignores further clicks arriving before it re-enables, so a quick
    // double tap on a purchase row reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view itself is forwarded, so the activity's onClick picks the action by view
        // id for all ten bindings.
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_tianzheng, "method 'onClick'");
    dialogTianzhengView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_edit, "method 'onClick'");
    dialogEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_computer, "method 'onClick'");
    dialogComputerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_platform, "method 'onClick'");
    dialogPlatformView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_more_privilege, "method 'onClick'");
    dialogMorePrivilegeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_twelve, "method 'onClick'");
    vipTwelveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_six, "method 'onClick'");
    vipSixView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.member_agreement, "method 'onClick'");
    memberAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.accout_switch, "method 'onClick'");
    accoutSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local first so the null check and the field clearing use the same reference.
    T target = this.target;
    // Calling unbind twice fails loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, activity code touching these fields sees null, so nothing should use them once
    // the view is gone.
    target.toolbar = null;
    target.vipImg = null;
    target.vipPhone = null;
    target.vipDate = null;
    target.openTwleve = null;
    target.openSix = null;
    target.twelveMonth = null;
    target.sixMonth = null;
    target.twelveAverage = null;
    target.sixAverage = null;
    target.twelvePrice = null;
    target.sixPrice = null;

    // Removing each listener ends the reference the view holds to the listener, which captures the
    // target activity.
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
    vipTwelveView.setOnClickListener(null);
    vipTwelveView = null;
    vipSixView.setOnClickListener(null);
    vipSixView = null;
    memberAgreementView.setOnClickListener(null);
    memberAgreementView = null;
    accoutSwitchView.setOnClickListener(null);
    accoutSwitchView = null;

    // Cleared last, after every field and listener, so a later call hits the check above.
    this.target = null;
  }
}
