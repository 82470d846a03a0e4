/*
 * Connects ForgotPasswordSendCodeActivity to its layout. The constructor looks up each view in
 * source by id, stores it in the activity's fields, and forwards clicks on the code, next and
 * register views to btnCode, btnDetermine and goRegister. Those three clicked views are kept so
 * that unbind can remove their listeners, null the activity's fields and drop the target; a second
 * unbind throws IllegalStateException.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class ForgotPasswordSendCodeActivity_ViewBinding<T extends ForgotPasswordSendCodeActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as its already-cleared marker.
   */
  protected T target;

  private View btnCodeView;

  private View btnNextView;

  private View goRegisterView;

  @UiThread
  public ForgotPasswordSendCodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id makes the required lookup fail with an exception built from the description
    // string, so the layout and the fields must agree.
    target.edCode = Utils.findRequiredViewAsType(source, R.id.ed_code, "field 'edCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_code, "field 'btnCode' and method 'btnCode'");
    target.btnCode = Utils.castView(view, R.id.btn_code, "field 'btnCode'", Button.class);
    btnCodeView = view;
    // Repeat taps that arrive before the shared debounce flag is re-enabled are dropped, so a
    // burst reaches the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnCode(clicked);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'btnDetermine'");
    target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnDetermine(clicked);
      }
    });
    target.txtMessage = Utils.findRequiredViewAsType(source, R.id.txt_codemessage, "field 'txtMessage'", TextView.class);
    // This view only carries a click handler, so no activity field is assigned.
    view = Utils.findRequiredView(source, R.id.txt_goregister, "method 'goRegister'");
    goRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goRegister(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edCode = null;
    target.btnCode = null;
    target.toolbar = null;
    target.btn_next = null;
    target.txtMessage = null;

    // Listeners are detached before the references are dropped so the views stop calling into the
    // released activity.
    btnCodeView.setOnClickListener(null);
    btnCodeView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    goRegisterView.setOnClickListener(null);
    goRegisterView = null;
    this.target = null;
  }
}
