/*
 * Binds VIPCenterActivity's views and clicks. The constructor finds each view by id in the given
 * root and assigns the eight bound fields. It also attaches a debouncing listener that calls the
 * activity's onClick to eight clickable views, six of which have no field. unbind reverses this by
 * clearing the fields, detaching each listener and dropping the target, so the activity's views
 * must not be used after it.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class VIPCenterActivity_ViewBinding<T extends VIPCenterActivity> implements Unbinder {
  protected T target;

  /**
   * Each clickable view is kept in its own field only so unbind can remove its listener; these
   * fields are set in the constructor and nulled in unbind.
   */
  private View view2131230734;

  private View view2131231382;

  private View view2131230902;

  private View view2131231686;

  private View view2131231024;

  private View view2131230918;

  private View view2131231413;

  private View view2131231342;

  /**
   * Runs on the UI thread. Each required lookup throws, naming the field or method, if the layout
   * lacks that id or the view has the wrong type. So a layout change that removes or retypes one
   * of these views breaks binding at start.
   */
  @UiThread
  public VIPCenterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.vipLayout = Utils.findRequiredViewAsType(source, R.id.vip_layout, "field 'vipLayout'", LinearLayout.class);
    target.vipImage = Utils.findRequiredViewAsType(source, R.id.is_vip_image, "field 'vipImage'", ImageView.class);
    // account_layout is both a field and a click source, so it is found once as a plain View, then
    // cast, and the same View gets the listener.
    view = Utils.findRequiredView(source, R.id.account_layout, "field 'accountLayout' and method 'onClick'");
    target.accountLayout = Utils.castView(view, R.id.account_layout, "field 'accountLayout'", LinearLayout.class);
    view2131230734 = view;
    // The debouncing listener drops a repeat tap that arrives before the main thread has run the
    // reset posted by the previous click, so a fast double tap opens one screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.accountNumber = Utils.findRequiredViewAsType(source, R.id.account_number, "field 'accountNumber'", TextView.class);
    target.vipTime = Utils.findRequiredViewAsType(source, R.id.vip_time, "field 'vipTime'", TextView.class);
    target.vipDesc = Utils.findRequiredViewAsType(source, R.id.vip_desc, "field 'vipDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.open_vip, "field 'openVip' and method 'onClick'");
    target.openVip = Utils.castView(view, R.id.open_vip, "field 'openVip'", Button.class);
    view2131231382 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Tiles bound only for clicks get no field in the activity; their views are held only by this
    // binding.
    view = Utils.findRequiredView(source, R.id.cloud_layout, "method 'onClick'");
    view2131230902 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tianzheng_layout, "method 'onClick'");
    view2131231686 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_layout, "method 'onClick'");
    view2131231024 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.computer_layout, "method 'onClick'");
    view2131230918 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.platform_layout, "method 'onClick'");
    view2131231413 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_layout, "method 'onClick'");
    view2131231342 = view;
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
    // The first call nulls the target, so calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.vipLayout = null;
    target.vipImage = null;
    target.accountLayout = null;
    target.accountNumber = null;
    target.vipTime = null;
    target.vipDesc = null;
    target.openVip = null;

    // Listeners are removed so the views no longer reference this binding or, through it, the
    // activity after unbind.
    view2131230734.setOnClickListener(null);
    view2131230734 = null;
    view2131231382.setOnClickListener(null);
    view2131231382 = null;
    view2131230902.setOnClickListener(null);
    view2131230902 = null;
    view2131231686.setOnClickListener(null);
    view2131231686 = null;
    view2131231024.setOnClickListener(null);
    view2131231024 = null;
    view2131230918.setOnClickListener(null);
    view2131230918 = null;
    view2131231413.setOnClickListener(null);
    view2131231413 = null;
    view2131231342.setOnClickListener(null);
    view2131231342 = null;

    this.target = null;
  }
}
