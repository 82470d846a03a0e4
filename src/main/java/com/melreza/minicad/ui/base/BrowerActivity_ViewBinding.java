/*
 * Puts the browser screen's toolbar and title view into the activity's fields, with no click
 * handlers. unbind clears both fields and the target. A second unbind finds target null and
 * throws, so it must run exactly once after construction.
 */
package com.melreza.minicad.ui.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class BrowerActivity_ViewBinding<T extends BrowerActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BrowerActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Both lookups are required, so a layout missing either id throws while the bindings are
    // created.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.toolbarTitle = null;

    this.target = null;
  }
}
