/*
 * Sets a PopupFragment's swipe-refresh layout and list from its inflated view, and clears both on
 * unbind; unbind works once per binding.
 */
package com.melreza.minicad.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

/**
 * Binds the list fragment's swipe layout and list. There are no click listeners.
 */
public class PopupFragment_ViewBinding<T extends PopupFragment> implements Unbinder {
  /**
   * The bound fragment; it turns null after unbind, which is how a second unbind is caught.
   */
  protected T target;

  @UiThread
  public PopupFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another class, so a
    // broken layout fails at bind time.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swipeRefreshLayout = null;
    target.recyclerView = null;

    this.target = null;
  }
}
