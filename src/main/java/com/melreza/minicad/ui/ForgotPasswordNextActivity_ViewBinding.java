/*
 * Connects ForgotPasswordNextActivity to its layout. It assigns the phone field, the toolbar and
 * the next button, and routes clicks on btn_next and txt_goregister to btnNext and goRegister
 * through debouncing listeners. unbind detaches both listeners and clears the fields and the
 * target; a second call throws.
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

public class ForgotPasswordNextActivity_ViewBinding<T extends ForgotPasswordNextActivity> implements
    Unbinder {
  protected T target;

  private View nextView;

  private View goRegisterView;

  @UiThread
  public ForgotPasswordNextActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.edUserPhone = Utils.findRequiredViewAsType(source, R.id.ed_userphone, "field 'edUserPhone'", ClearEditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // One lookup serves both the btn_next field and its click handler.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'btnNext'");
    target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", Button.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnNext(clicked);
      }
    });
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
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edUserPhone = null;
    target.toolbar = null;
    target.btn_next = null;

    // Listeners are removed first so the kept views no longer hold the activity.
    nextView.setOnClickListener(null);
    nextView = null;
    goRegisterView.setOnClickListener(null);
    goRegisterView = null;

    this.target = null;
  }
}
