/*
 * Binds the views of the search gallery screen to fields of the activity, routes their clicks to
 * it, and later undoes both. The constructor looks up each view by id in the given root and stores
 * it on the target. For five clickable views it attaches a debouncing listener that forwards to
 * the target's single onClick handler, and keeps those views in its own fields. unbind must run
 * once after the constructor: it nulls the target's view fields, detaches the five listeners and
 * drops the target, and a second call throws.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class SearchGalleryActivity_ViewBinding<T extends SearchGalleryActivity> implements Unbinder {
  /**
   * The activity being bound; null after unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * These five fields keep the clickable views so unbind can remove their listeners, including
   * views that are never stored on the target.
   */
  private View viewResultClick;

  private View edClearClick;

  private View tvCloseClick;

  private View imgDeleteClick;

  private View searchReturnClick;

  /**
   * Each required lookup throws if the id is absent from source or the view has the wrong type,
   * and the quoted description names the field or method in that error.
   */
  @UiThread
  public SearchGalleryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.searchHistory = Utils.findRequiredViewAsType(source, R.id.search_history, "field 'searchHistory'", LinearLayout.class);
    target.searchResult = Utils.findRequiredViewAsType(source, R.id.search_result, "field 'searchResult'", LinearLayout.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", LinearLayout.class);
    target.searchEmpty = Utils.findRequiredViewAsType(source, R.id.search_empty, "field 'searchEmpty'", LinearLayout.class);
    View view;
    // The view is fetched untyped first so the same reference can be cast for the field and also
    // kept for the click listener.
    view = Utils.findRequiredView(source, R.id.view_result, "field 'viewResult' and method 'onClick'");
    target.viewResult = Utils.castView(view, R.id.view_result, "field 'viewResult'", TextView.class);
    viewResultClick = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so rapid taps reach onClick once; the target tells the views apart by the View passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target._recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_history, "field '_recyclerView'", RecyclerView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.recyclerViewA = Utils.findRequiredViewAsType(source, R.id.recycler_view_result_a, "field 'recyclerViewA'", RecyclerView.class);
    target.recyclerViewB = Utils.findRequiredViewAsType(source, R.id.recycler_view_result_b, "field 'recyclerViewB'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.m_recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_result, "field 'm_recyclerView'", RecyclerView.class);
    target.m_swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_result, "field 'm_swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", LinearLayout.class);
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'edSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ed_clear, "field 'edClear' and method 'onClick'");
    target.edClear = Utils.castView(view, R.id.ed_clear, "field 'edClear'", ImageView.class);
    edClearClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_close, img_delete and search_return are click sources only: the target has no field for
    // them, so only the fields of this binding hold them.
    view = Utils.findRequiredView(source, R.id.tv_close, "method 'onClick'");
    tvCloseClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_delete, "method 'onClick'");
    imgDeleteClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_return, "method 'onClick'");
    searchReturnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local first so the null check and all the clearing work on the same
    // reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchHistory = null;
    target.searchResult = null;
    target.searchView = null;
    target.searchEmpty = null;
    target.viewResult = null;
    target._recyclerView = null;
    target.recyclerView = null;
    target.recyclerViewA = null;
    target.recyclerViewB = null;
    target.swipeRefreshLayout = null;
    target.m_recyclerView = null;
    target.m_swipeRefreshLayout = null;
    target.searchLayout = null;
    target.edSearch = null;
    target.edClear = null;

    // Each anonymous listener holds the target, so leaving them attached would keep the activity
    // reachable from the views.
    viewResultClick.setOnClickListener(null);
    viewResultClick = null;
    edClearClick.setOnClickListener(null);
    edClearClick = null;
    tvCloseClick.setOnClickListener(null);
    tvCloseClick = null;
    imgDeleteClick.setOnClickListener(null);
    imgDeleteClick = null;
    searchReturnClick.setOnClickListener(null);
    searchReturnClick = null;

    this.target = null;
  }
}
