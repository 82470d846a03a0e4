/*
 * Connects LogOutActivity's four view fields to their views in the inflated layout. It also routes
 * commit clicks to the activity's onClick through a debouncing listener. unbind clears every field
 * and the click listener, and a second call throws IllegalStateException.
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

public class LogOutActivity_ViewBinding<T extends LogOutActivity> implements Unbinder {
  protected T target;

  private View commitClickView;

  @UiThread
  public LogOutActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.accountInput = Utils.findRequiredViewAsType(source, R.id.account_input, "field 'accountInput'", ClearEditText.class);
    target.passwordInput = Utils.findRequiredViewAsType(source, R.id.password_input, "field 'passwordInput'", ClearEditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.commit, "field 'commit' and method 'onClick'");
    target.commit = Utils.castView(view, R.id.commit, "field 'commit'", Button.class);
    commitClickView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so the
    // request is not sent twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, and this check relies on that to catch a second
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.accountInput = null;
    target.passwordInput = null;
    target.commit = null;

    commitClickView.setOnClickListener(null);
    commitClickView = null;

    this.target = null;
  }
}
