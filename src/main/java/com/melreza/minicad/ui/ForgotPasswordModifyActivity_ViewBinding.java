/*
 * Connects ForgotPasswordModifyActivity to its layout. The constructor looks up each view by id,
 * assigns the annotated fields, and routes clicks and checkbox changes to the activity's handler
 * methods. Each view that gets a listener is kept in a field so unbind can detach it. unbind then
 * clears the activity's fields and the target; it must run only once, because a second call
 * throws.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class ForgotPasswordModifyActivity_ViewBinding<T extends ForgotPasswordModifyActivity> implements Unbinder {
  protected T target;

  private View btnRePasswordView;

  private View showNewPasswordView;

  private View showConfirmPasswordView;

  private View deleteNewPasswordView;

  private View deleteConfirmPasswordView;

  /**
   * Looks up each view in source; a missing id or a wrong type fails here with an error naming the
   * field or method from the description string.
   */
  @UiThread
  public ForgotPasswordModifyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.edNewPassword = Utils.findRequiredViewAsType(source, R.id.ed_newpassword, "field 'edNewPassword'", EditText.class);
    target.edConfirmPassword = Utils.findRequiredViewAsType(source, R.id.ed_confirmpassword, "field 'edConfirmPassword'", EditText.class);
    target.layoutNewPassword = Utils.findRequiredViewAsType(source, R.id.layout_newpassword, "field 'layoutNewPassword'", LinearLayout.class);
    target.layoutConfirmPassword = Utils.findRequiredViewAsType(source, R.id.layout_confirmpassword, "field 'layoutConfirmPassword'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // btn_repassword is both a field and a click source, so it is fetched once and then cast to
    // Button.
    view = Utils.findRequiredView(source, R.id.btn_repassword, "field 'btnrepassword' and method 'btnRePassword'");
    target.btnrepassword = Utils.castView(view, R.id.btn_repassword, "field 'btnrepassword'", Button.class);
    btnRePasswordView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the next frame, so a quick
    // double tap sends only one reset request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnRePassword(clicked);
      }
    });
    // The checkbox views must be CompoundButton subclasses, since the cast below is needed to
    // attach a check listener.
    view = Utils.findRequiredView(source, R.id.cbx_shownewpassword, "method 'onCheckedNewPassword'");
    showNewPasswordView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckedNewPassword(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cbx_showconfirmpassword, "method 'onCheckedConfirmPassword'");
    showConfirmPasswordView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckedConfirmPassword(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_newpassword, "method 'deleteNewPassword'");
    deleteNewPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.deleteNewPassword(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_deleteconfirmpassword, "method 'deleteConfirmPassword'");
    deleteConfirmPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.deleteConfirmPassword(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target also serves as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edNewPassword = null;
    target.edConfirmPassword = null;
    target.layoutNewPassword = null;
    target.layoutConfirmPassword = null;
    target.toolbar = null;
    target.btnrepassword = null;

    // Listeners are removed before the stored views are dropped, so the views no longer reach the
    // activity through them.
    btnRePasswordView.setOnClickListener(null);
    btnRePasswordView = null;
    ((CompoundButton) showNewPasswordView).setOnCheckedChangeListener(null);
    showNewPasswordView = null;
    ((CompoundButton) showConfirmPasswordView).setOnCheckedChangeListener(null);
    showConfirmPasswordView = null;
    deleteNewPasswordView.setOnClickListener(null);
    deleteNewPasswordView = null;
    deleteConfirmPasswordView.setOnClickListener(null);
    deleteConfirmPasswordView = null;

    // Cleared last so the check above rejects any later call.
    this.target = null;
  }
}
