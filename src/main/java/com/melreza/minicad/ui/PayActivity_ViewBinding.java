/*
 * Connects PayActivity to its layout. It finds each view by id, stores it in the matching field
 * and routes clicks on the submit view to pay(). unbind undoes all of it.
 * Utils.findRequiredViewAsType throws when a view is missing or has the wrong type, naming the
 * quoted field in its message.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class PayActivity_ViewBinding<T extends PayActivity> implements Unbinder {
  protected T target;

  /**
   * The submit view is kept so unbind can remove its listener.
   */
  private View view2131231648;

  @UiThread
  public PayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.gp, "field 'group'", RadioGroup.class);
    target.alipay = Utils.findRequiredViewAsType(source, R.id.alipay, "field 'alipay'", RadioButton.class);
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", TextView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.payMoney = Utils.findRequiredViewAsType(source, R.id.pay_money, "field 'payMoney'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view2131231648 = Utils.findRequiredView(source, R.id.submit, "method 'pay'");
    // DebouncingOnClickListener ignores rapid repeat taps, so one double tap does not start pay()
    // twice.
    view2131231648.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.pay();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one cleared target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.toolbar = null;
    target.group = null;
    target.alipay = null;
    target.money = null;
    target.toolbarTitle = null;
    target.payMoney = null;
    target.title = null;

    view2131231648.setOnClickListener(null);
    view2131231648 = null;

    // Dropping target releases the activity and marks these bindings as cleared.
    this.target = null;
  }
}
