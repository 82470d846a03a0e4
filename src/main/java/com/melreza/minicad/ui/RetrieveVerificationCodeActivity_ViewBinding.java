/*
 * Binds RetrieveVerificationCodeActivity's views from the given root and sends four clicks to its
 * methods: next-step to btnDetermine, the resend button to btnCode, the register link to
 * goRegister and the login link to Login. The clickable views are kept in fields so unbind can
 * remove their listeners. Unbind then nulls every bound field and the target, and a second unbind
 * throws.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class RetrieveVerificationCodeActivity_ViewBinding<T extends RetrieveVerificationCodeActivity> implements Unbinder {
  protected T target;

  private View view2131230841;

  private View view2131230831;

  private View view2131231775;

  private View view2131231273;

  @UiThread
  public RetrieveVerificationCodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when a view is missing or of a different type, naming the field in
    // the message, so the shared login layout must contain every id bound here.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subTitle'", TextView.class);
    target.edCode = Utils.findRequiredViewAsType(source, R.id.ed_userinput, "field 'edCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'btnDetermine'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", ImageView.class);
    view2131230841 = view;
    // Debounced, so a quick double tap on next-step sends one validation request rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnDetermine(v);
      }
    });
    // btnCode is both a field and a click target. The countdown disables it, so clicks arrive only
    // when the timer is idle.
    view = Utils.findRequiredView(source, R.id.btn_code, "field 'btnCode' and method 'btnCode'");
    target.btnCode = Utils.castView(view, R.id.btn_code, "field 'btnCode'", Button.class);
    view2131230831 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnCode(v);
      }
    });
    target.txtForgetpassword = Utils.findRequiredViewAsType(source, R.id.txt_forgetpassword, "field 'txtForgetpassword'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_goregister, "field 'txtGoregister' and method 'goRegister'");
    target.txtGoregister = Utils.castView(view, R.id.txt_goregister, "field 'txtGoregister'", TextView.class);
    view2131231775 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goRegister(v);
      }
    });
    // These two panels are bound only as fields; initView shows one and hides the other by flow
    // type.
    target.toRegister = Utils.findRequiredViewAsType(source, R.id.to_register, "field 'toRegister'", LinearLayout.class);
    target.toLogin = Utils.findRequiredViewAsType(source, R.id.to_login, "field 'toLogin'", LinearLayout.class);
    // The login view has no activity field; it is kept here just so unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.login, "method 'Login'");
    view2131231273 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Login(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.title = null;
    target.subTitle = null;
    target.edCode = null;
    target.btnLogin = null;
    target.btnCode = null;
    target.txtForgetpassword = null;
    target.txtGoregister = null;
    target.toRegister = null;
    target.toLogin = null;

    // Each listener is cleared before its reference is dropped, so the views stop pointing back at
    // the activity.
    view2131230841.setOnClickListener(null);
    view2131230841 = null;
    view2131230831.setOnClickListener(null);
    view2131230831 = null;
    view2131231775.setOnClickListener(null);
    view2131231775 = null;
    view2131231273.setOnClickListener(null);
    view2131231273 = null;

    this.target = null;
  }
}
