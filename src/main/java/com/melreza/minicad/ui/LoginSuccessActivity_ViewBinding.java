/*
 * Wires a LoginSuccessActivity to its inflated views. The constructor finds each required view by
 * id, stores it in the activity's bound fields and attaches listeners that forward the
 * show-password toggle, the delete and login buttons and the two text links to the activity's
 * handler methods. The views that carry listeners are kept here so that unbind can detach them.
 * The constructor runs on the UI thread, and unbind is allowed once; after it, the activity's
 * bound fields are null and the binding no longer refers to the activity.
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
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class LoginSuccessActivity_ViewBinding<T extends LoginSuccessActivity> implements Unbinder {
  /**
   * Becomes null after unbind, which marks the binding as spent.
   */
  protected T target;

  private View cbxShowPasswordView;

  private View imgDeleteView;

  private View btnLoginView;

  private View forgetPasswordView;

  private View goRegisterView;

  @UiThread
  public LoginSuccessActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // A required lookup throws if the id is missing from source or the view has another type. The
    // quoted text names the member in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subTitle'", TextView.class);
    target.edUserPassword = Utils.findRequiredViewAsType(source, R.id.ed_userinput, "field 'edUserPassword'", EditText.class);
    View view;
    // The checkbox gets a checked-change listener rather than a click listener, so each toggle
    // reaches onCheckedChanged without debouncing.
    view = Utils.findRequiredView(source, R.id.cbx_showpassword, "field 'cbxShowPassword' and method 'onCheckedChanged'");
    target.cbxShowPassword = Utils.castView(view, R.id.cbx_showpassword, "field 'cbxShowPassword'", CheckBox.class);
    cbxShowPasswordView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
          target.onCheckedChanged(button, checked);
        }
      });
    view = Utils.findRequiredView(source, R.id.img_delete, "field 'imgDelete' and method 'delete'");
    target.imgDelete = Utils.castView(view, R.id.img_delete, "field 'imgDelete'", ImageView.class);
    imgDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delete(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'btnLogin'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", ImageView.class);
    btnLoginView = view;
    // Debouncing keeps a quick double tap on the login button from calling btnLogin twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnLogin(v);
      }
    });
    // The two links are looked up only for their click handlers; the activity has no fields for
    // them.
    view = Utils.findRequiredView(source, R.id.txt_forgetpassword, "method 'forgetPassword'");
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forgetPassword(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_goregister, "method 'goRegister'");
    goRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goRegister(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind fails here, before touching views that were already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Bound fields are cleared first, then the listeners, then target.
    target.toolbar = null;
    target.title = null;
    target.subTitle = null;
    target.edUserPassword = null;
    target.cbxShowPassword = null;
    target.imgDelete = null;
    target.btnLogin = null;

    ((CompoundButton) cbxShowPasswordView).setOnCheckedChangeListener(null);
    cbxShowPasswordView = null;
    // Detaching each listener drops the anonymous handlers that captured target, so the views stop
    // keeping the activity reachable.
    imgDeleteView.setOnClickListener(null);
    imgDeleteView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    goRegisterView.setOnClickListener(null);
    goRegisterView = null;

    // Cleared last so that the null check above catches a second call.
    this.target = null;
  }
}
