/*
 * Binds CloudMoveActivity's fields to the views in its layout by id and sends the clicks of three
 * of those views to the activity's single onClick. The constructor fills the fields and keeps each
 * clickable view in a private field of its own. unbind then clears the fields and detaches the
 * listeners, so the two calls form a pair that runs once.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

/**
 * Set in the constructor and cleared at the end of unbind; a null here is how a second unbind is
 * detected.
 */
public class CloudMoveActivity_ViewBinding<T extends CloudMoveActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept here as well as in the target, so unbind can still reach them to
   * drop their listeners after it has cleared the target's fields.
   */
  private View viewNext;

  private View viewShiftHere;

  private View viewNewFolder;

  @UiThread
  public CloudMoveActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the source or the view is of another type, so a
    // layout change that removes or retypes one of these views fails here, at bind time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.shiftTip = Utils.findRequiredViewAsType(source, R.id.shift_tip, "field 'shiftTip'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onClick'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", TextView.class);
    viewNext = view;
    // The debouncing listener ignores a repeat click that arrives before the main thread has moved
    // past the first one, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.head_catalog = Utils.findRequiredViewAsType(source, R.id.head_catalog, "field 'head_catalog'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.shift_here, "field 'shiftHere' and method 'onClick'");
    target.shiftHere = Utils.castView(view, R.id.shift_here, "field 'shiftHere'", TextView.class);
    viewShiftHere = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.headRecycleView = Utils.findRequiredViewAsType(source, R.id.head_recycle_view, "field 'headRecycleView'", RecyclerView.class);
    // new_folder has no field in the activity; only its click is bound, so onClick must tell the
    // three buttons apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.new_folder, "method 'onClick'");
    viewNewFolder = view;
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
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.toolbarTitle = null;
    target.shiftTip = null;
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.emptyLayout = null;
    target.next = null;
    target.head_catalog = null;
    target.shiftHere = null;
    target.headRecycleView = null;

    // Each anonymous listener holds the target, so the listeners are removed before the references
    // go; otherwise the views would keep the activity reachable.
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewShiftHere.setOnClickListener(null);
    viewShiftHere = null;
    viewNewFolder.setOnClickListener(null);
    viewNewFolder = null;

    this.target = null;
  }
}
