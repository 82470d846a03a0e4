/*
 * Connects ModifyPasswordActivity's fields to its layout. The constructor finds the three password
 * inputs, the toolbar and the submit button inside source and assigns them to the target. Submit
 * clicks pass through a DebouncingOnClickListener to target.btnRePassword. unbind nulls every
 * bound field, removes that listener and clears target. A required view that is missing or
 * mistyped makes its lookup throw.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;
import com.melreza.minicad.utils.ClearEditText;

public class ModifyPasswordActivity_ViewBinding<T extends ModifyPasswordActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the submit button so unbind can detach its listener after the field itself is nulled.
   */
  private View view2131230852;

  @UiThread
  public ModifyPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.edNewPassword = Utils.findRequiredViewAsType(source, R.id.ed_newpassword, "field 'edNewPassword'", ClearEditText.class);
    target.edConfirmPassword = Utils.findRequiredViewAsType(source, R.id.ed_confirmpassword, "field 'edConfirmPassword'", ClearEditText.class);
    target.edOldPassword = Utils.findRequiredViewAsType(source, R.id.ed_oldpassword, "field 'edOldPassword'", ClearEditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The button is found once and stored both in the target field and in view2131230852, so one
    // lookup serves the field, the click hookup and unbind.
    view = Utils.findRequiredView(source, R.id.btn_repassword, "field 'btnrepassword' and method 'btnRePassword'");
    target.btnrepassword = Utils.castView(view, R.id.btn_repassword, "field 'btnrepassword'", Button.class);
    view2131230852 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnRePassword(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target becomes null at the end of the first unbind, so calling unbind again throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edNewPassword = null;
    target.edConfirmPassword = null;
    target.edOldPassword = null;
    target.toolbar = null;
    target.btnrepassword = null;

    view2131230852.setOnClickListener(null);
    view2131230852 = null;

    this.target = null;
  }
}
