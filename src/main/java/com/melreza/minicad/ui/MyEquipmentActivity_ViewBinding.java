/*
 * Butter Knife binding for MyEquipmentActivity. The constructor assigns eight view fields by
 * looking each id up in source and casting it to the field's type: the toolbar, the
 * swipe-to-refresh container around the list, the empty and overlay layouts, a progress bar and
 * two text views. unbind sets every one back to null and drops the activity reference.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

/**
 * The binding holds the activity only between construction and unbind.
 */
public class MyEquipmentActivity_ViewBinding<T extends MyEquipmentActivity> implements Unbinder {
  protected T target;

  /**
   * Must run on the main thread; each lookup throws if its id is absent from source or the view
   * has another type.
   */
  @UiThread
  public MyEquipmentActivity_ViewBinding(T target, View source) {
    this.target = target;

    // swipe_refresh and recycler_view are separate ids, so the list and its refresh container are
    // bound independently.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    // trans_view and empty_layout are both typed as LinearLayout; a mismatch in the layout would
    // make the cast throw here.
    target.transView = Utils.findRequiredViewAsType(source, R.id.trans_view, "field 'transView'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.drawTitle = Utils.findRequiredViewAsType(source, R.id.draw_title, "field 'drawTitle'", TextView.class);
    target.drawDesc = Utils.findRequiredViewAsType(source, R.id.draw_desc, "field 'drawDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Checked first, so a second unbind throws before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is nulled, so the activity keeps no view references after
    // unbind.
    target.toolbar = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.emptyLayout = null;
    target.transView = null;
    target.progressBar = null;
    target.drawTitle = null;
    target.drawDesc = null;

    this.target = null;
  }
}
