/*
 * Connects ForgotResetPasswordActivity to its layout. The constructor finds each view in source by
 * id, assigns the activity's fields, and installs listeners that forward to delete,
 * onCheckedPassword, btnRePassword and Login. The four views with listeners are kept so that
 * unbind can remove those listeners after nulling all ten bound fields; calling unbind twice
 * throws IllegalStateException.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class ForgotResetPasswordActivity_ViewBinding<T extends ForgotResetPasswordActivity> implements Unbinder {
  /**
   * Held until unbind clears it; null then marks the bindings as already released.
   */
  protected T target;

  private View imgDeleteView;

  private View cbxShowPasswordView;

  private View btnLoginView;

  private View goLoginView;

  @UiThread
  public ForgotResetPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception quoting its description string if the id is
    // absent from source.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subTitle'", TextView.class);
    target.edUserPassword = Utils.findRequiredViewAsType(source, R.id.ed_userinput, "field 'edUserPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_delete, "field 'imgDelte' and method 'delete'");
    target.imgDelte = Utils.castView(view, R.id.img_delete, "field 'imgDelte'", ImageView.class);
    imgDeleteView = view;
    // Click listeners here drop repeat taps that arrive before the debounce flag is re-enabled, so
    // a quick double tap reaches the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.delete(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cbx_showpassword, "field 'cbxShowPassword' and method 'onCheckedPassword'");
    target.cbxShowPassword = Utils.castView(view, R.id.cbx_showpassword, "field 'cbxShowPassword'", CheckBox.class);
    cbxShowPasswordView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckedPassword(button, isChecked);
      }
    });
    target.txtForgetpassword = Utils.findRequiredViewAsType(source, R.id.txt_forgetpassword, "field 'txtForgetpassword'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'btnRePassword'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", ImageView.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnRePassword(clicked);
      }
    });
    target.toRegister = Utils.findRequiredViewAsType(source, R.id.to_register, "field 'toRegister'", LinearLayout.class);
    target.toLogin = Utils.findRequiredViewAsType(source, R.id.to_login, "field 'toLogin'", LinearLayout.class);
    // R.id.login is bound only for its click and has no matching activity field.
    view = Utils.findRequiredView(source, R.id.login, "method 'Login'");
    goLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.Login(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Every field below would already be null after an earlier unbind, so a repeat call stops
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.title = null;
    target.subTitle = null;
    target.edUserPassword = null;
    target.imgDelte = null;
    target.cbxShowPassword = null;
    target.txtForgetpassword = null;
    target.btnLogin = null;
    target.toRegister = null;
    target.toLogin = null;

    // Listeners come off before the references are nulled, with the checkbox cast back to
    // CompoundButton, so no view keeps calling into the activity after unbind.
    imgDeleteView.setOnClickListener(null);
    imgDeleteView = null;
    ((CompoundButton) cbxShowPasswordView).setOnCheckedChangeListener(null);
    cbxShowPasswordView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    goLoginView.setOnClickListener(null);
    goLoginView = null;
    this.target = null;
  }
}
