/*
 * Puts the wallet recharge screen's two radio groups, recharge button and toolbar into the
 * activity's fields, and routes recharge button clicks to setRecharge through a debounced
 * listener. unbind is the reverse: it clears those fields and detaches the listener. It must
 * follow the constructor and can run only once, because the second call finds target null and
 * throws.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class WalletRechargeActivity_ViewBinding<T extends WalletRechargeActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value is how unbind detects that the
   * bindings are already gone.
   */
  protected T target;

  /**
   * Holds the button view so unbind can remove the click listener after the activity field has
   * been cleared.
   */
  private View rechargeView;

  @UiThread
  public WalletRechargeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.radioGroup1 = Utils.findRequiredViewAsType(source, R.id.radiogroup1, "field 'radioGroup1'", RadioGroup.class);
    target.radioGroup2 = Utils.findRequiredViewAsType(source, R.id.radiogroup2, "field 'radioGroup2'", RadioGroup.class);
    // One required lookup serves both the button field and the click binding, so a layout without
    // R.id.recharge throws here, naming both uses.
    view = Utils.findRequiredView(source, R.id.recharge, "field 'recharge' and method 'setRecharge'");
    target.recharge = Utils.castView(view, R.id.recharge, "field 'recharge'", Button.class);
    rechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setRecharge();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to views of a layout it no longer uses.
    target.radioGroup1 = null;
    target.radioGroup2 = null;
    target.recharge = null;
    target.toolbar = null;

    rechargeView.setOnClickListener(null);
    rechargeView = null;

    this.target = null;
  }
}
