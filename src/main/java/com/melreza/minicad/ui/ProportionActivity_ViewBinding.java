/*
 * Binds the toolbar and proportion list of a ProportionActivity from a root view, and clears them
 * in unbind. Utils fails at construction if a view is missing or has the wrong type, and unbind
 * throws if called a second time.
 */
package com.melreza.minicad.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class ProportionActivity_ViewBinding<T extends ProportionActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ProportionActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvProportion = Utils.findRequiredViewAsType(source, R.id.rv_proportion, "field 'rvProportion'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.rvProportion = null;

    this.target = null;
  }
}
