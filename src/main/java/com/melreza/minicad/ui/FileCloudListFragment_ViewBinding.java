/*
 * Wires FileCloudListFragment to its layout. The constructor finds each view by id in source and
 * assigns it to the target's field, and Utils throws if a required id is missing or has the wrong
 * type. Six views get a debouncing listener that forwards to target.onClick, and each is also kept
 * in a private field so unbind can detach it. unbind clears every field and listener and then
 * drops target, so it can succeed only once.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

/**
 * T lets the same binding serve subclasses of FileCloudListFragment, and target is held until
 * unbind.
 */
public class FileCloudListFragment_ViewBinding<T extends FileCloudListFragment> implements Unbinder {
  protected T target;
  /**
   * These six references exist so unbind can remove the listeners. search_close, ed_clear,
   * cloud_expansion and next are also target fields; upload_guide and btn_login are not.
   */
  private View viewSearchClose;
  private View viewEdClear;
  private View viewCloudExpansion;
  private View viewNext;
  private View viewUploadGuide;
  private View viewBtnLogin;

  /**
   * Must run on the main thread. source is the view searched for every id below.
   */
  @UiThread
  public FileCloudListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // view is reused for each clickable lookup and holds the raw View until it is cast and stored.
    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'edSearch'", EditText.class);
    target.menuMore = Utils.findRequiredViewAsType(source, R.id.menu_more, "field 'menuMore'", ImageView.class);
    // The description names both the field and the method, so a failure message for this id
    // mentions both uses.
    view = Utils.findRequiredView(source, R.id.search_close, "field 'searchClose' and method 'onClick'");
    target.searchClose = Utils.castView(view, R.id.search_close, "field 'searchClose'", TextView.class);
    viewSearchClose = view;
    // The debouncing listener ignores further clicks until a reset posted to the main thread runs,
    // so a quick double tap reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six listeners call the same onClick, which has to tell the views apart by p0's id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ed_clear, "field 'edClear' and method 'onClick'");
    target.edClear = Utils.castView(view, R.id.ed_clear, "field 'edClear'", ImageView.class);
    viewEdClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.cloudGuide = Utils.findRequiredViewAsType(source, R.id.cloud_guide, "field 'cloudGuide'", LinearLayout.class);
    target.cloudDisk = Utils.findRequiredViewAsType(source, R.id.cloud_disk, "field 'cloudDisk'", LinearLayout.class);
    target.cloudSearch = Utils.findRequiredViewAsType(source, R.id.cloud_search, "field 'cloudSearch'", LinearLayout.class);
    target.emptyCloud = Utils.findRequiredViewAsType(source, R.id.empty_cloud, "field 'emptyCloud'", LinearLayout.class);
    target.emptyDraw = Utils.findRequiredViewAsType(source, R.id.empty_draw, "field 'emptyDraw'", ImageView.class);
    target.cloudCapacity = Utils.findRequiredViewAsType(source, R.id.cloud_capacity, "field 'cloudCapacity'", ProgressBar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.cloudSize = Utils.findRequiredViewAsType(source, R.id.cloud_size, "field 'cloudSize'", TextView.class);
    target.drawTitle = Utils.findRequiredViewAsType(source, R.id.draw_title, "field 'drawTitle'", TextView.class);
    target.drawDesc = Utils.findRequiredViewAsType(source, R.id.draw_desc, "field 'drawDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cloud_expansion, "field 'cloudExpansion' and method 'onClick'");
    target.cloudExpansion = Utils.castView(view, R.id.cloud_expansion, "field 'cloudExpansion'", TextView.class);
    viewCloudExpansion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onClick'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", TextView.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.headRecycleView = Utils.findRequiredViewAsType(source, R.id.head_recycle_view, "field 'headRecycleView'", RecyclerView.class);
    target.head_catalog = Utils.findRequiredViewAsType(source, R.id.head_catalog, "field 'head_catalog'", RelativeLayout.class);
    target.cloudVolume = Utils.findRequiredViewAsType(source, R.id.cloud_volume, "field 'cloudVolume'", LinearLayout.class);
    // up_cloud is taken as a plain View, so no type check is made on it.
    target.up_cloud = Utils.findRequiredView(source, R.id.up_cloud, "field 'up_cloud'");
    target.transView = Utils.findRequiredViewAsType(source, R.id.trans_view, "field 'transView'", LinearLayout.class);
    // upload_guide and btn_login are bound for clicks only, and no target field is set for them.
    view = Utils.findRequiredView(source, R.id.upload_guide, "method 'onClick'");
    viewUploadGuide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onClick'");
    viewBtnLogin = view;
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
    // A second unbind throws here, because target was set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the views be collected once nothing else refers to them.
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.emptyLayout = null;
    target.edSearch = null;
    target.menuMore = null;
    target.searchClose = null;
    target.edClear = null;
    target.cloudGuide = null;
    target.cloudDisk = null;
    target.cloudSearch = null;
    target.emptyCloud = null;
    target.emptyDraw = null;
    target.cloudCapacity = null;
    target.progressBar = null;
    target.cloudSize = null;
    target.drawTitle = null;
    target.drawDesc = null;
    target.cloudExpansion = null;
    target.next = null;
    target.headRecycleView = null;
    target.head_catalog = null;
    target.cloudVolume = null;
    target.up_cloud = null;
    target.transView = null;

    // The six view fields are non-null here because the constructor assigns each before it can
    // return. Removing the listeners stops these views from calling into the fragment after
    // unbind.
    viewSearchClose.setOnClickListener(null);
    viewSearchClose = null;
    viewEdClear.setOnClickListener(null);
    viewEdClear = null;
    viewCloudExpansion.setOnClickListener(null);
    viewCloudExpansion = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewUploadGuide.setOnClickListener(null);
    viewUploadGuide = null;
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;

    // Cleared last, which is the state the null check at the top uses to detect a repeated call.
    this.target = null;
  }
}
