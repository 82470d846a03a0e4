/*
 * Binds SelectFileActivity's toolbar, title, list and empty-state views from the given root into
 * its fields, and unbind clears them once. Each lookup throws if the id is missing or the view has
 * the wrong type, and a second unbind throws because target is already null.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class SelectFileActivity_ViewBinding<T extends SelectFileActivity> implements Unbinder {
  /**
   * The activity being bound; cleared by unbind so that a repeated call is caught.
   */
  protected T target;

  @UiThread
  public SelectFileActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.toolbarTitle = null;
    target.recyclerView = null;
    target.emptyLayout = null;

    this.target = null;
  }
}
