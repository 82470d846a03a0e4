package com.melreza.minicad.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

/**
 * Binds the toolbar field of CaasKitActivity, its only bound view, and clears it on unbind. A
 * second unbind throws IllegalStateException.
 */
public class CaasKitActivity_ViewBinding<T extends CaasKitActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CaasKitActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;

    this.target = null;
  }
}
