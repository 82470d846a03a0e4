/*
 * Butter Knife binding for OneMoneySearchActivity: the constructor looks up each required view in
 * the source view and stores it in the activity's fields. It also attaches a click listener to the
 * toolbar strip that calls the activity's onClick. unbind() clears those fields and that listener,
 * and can run only once per binding.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class OneMoneySearchActivity_ViewBinding<T extends OneMoneySearchActivity> implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses a null value here to detect a
   * second call.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View layoutToolbarView;

  @UiThread
  public OneMoneySearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layoutSearch'", LinearLayout.class);
    // One lookup serves both the layoutToolbar field and the click handler, so the failure message
    // names both.
    View view = Utils.findRequiredView(source, R.id.layout_toolbar, "field 'layoutToolbar' and method 'onClick'");
    target.layoutToolbar = Utils.castView(view, R.id.layout_toolbar, "field 'layoutToolbar'", LinearLayout.class);
    layoutToolbarView = view;
    // A debouncing listener, so quick repeated taps do not each call onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'title'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of clearing fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.layoutSearch = null;
    target.layoutToolbar = null;
    target.title = null;

    // Detaches the click listener so the strip no longer calls back into the activity.
    layoutToolbarView.setOnClickListener(null);
    layoutToolbarView = null;

    this.target = null;
  }
}
