/*
 * Binds CollectDetailsActivity's toolbar, title, swipe refresh layout and recycler view from the
 * inflated layout. Each lookup fails when the id is missing or the view has another type; unbind
 * nulls the four fields and releases the target, and a second unbind throws.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class CollectDetailsActivity_ViewBinding<T extends CollectDetailsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CollectDetailsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The description string is used in the error raised when the view cannot be found or cast.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time fails because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.toolbarTitle = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;

    // Clearing the target is what marks this binding as spent.
    this.target = null;
  }
}
