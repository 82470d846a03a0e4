package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

/**
 * Butter Knife binding for OtherColorSetActivity: only the toolbar is a bound field; the radio
 * groups are looked up by the activity itself.
 */
public class OtherColorSetActivity_ViewBinding<T extends OtherColorSetActivity> implements Unbinder {
  protected T target;

  @UiThread
  public OtherColorSetActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;

    this.target = null;
  }
}
