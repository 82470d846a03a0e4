/*
 * Links SearchCloudActivity's ten view fields to the layout and routes clicks from four views,
 * ed_clear, next, back and retry, to the single target.onClick, which tells them apart by view id.
 * The constructor assigns the fields and keeps each clickable view in its own binding field.
 * unbind clears the target's fields, detaches all four listeners and can be called once.
 */
package com.melreza.minicad.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class SearchCloudActivity_ViewBinding<T extends SearchCloudActivity> implements Unbinder {
  protected T target;

  private View view2131231077;

  private View view2131231911;

  private View view2131230794;

  private View view2131232108;

  public SearchCloudActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'edSearch'", EditText.class);
    // ed_clear is both stored in edClear and made clickable, so one lookup serves both uses.
    view = Utils.findRequiredView(source, R.id.ed_clear, "field 'edClear' and method 'onClick'");
    target.edClear = Utils.castView(view, R.id.ed_clear, "field 'edClear'", ImageView.class);
    view2131231077 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    // next is likewise both a field and a click source.
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onClick'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", TextView.class);
    view2131231911 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.disConnection = Utils.findRequiredViewAsType(source, R.id.disconnection, "field 'disConnection'", RelativeLayout.class);
    target.head_catalog = Utils.findRequiredViewAsType(source, R.id.head_catalog, "field 'head_catalog'", RelativeLayout.class);
    target.cloudDisk = Utils.findRequiredViewAsType(source, R.id.cloud_disk, "field 'cloudDisk'", LinearLayout.class);
    target.headRecycleView = Utils.findRequiredViewAsType(source, R.id.head_recycle_view, "field 'headRecycleView'", RecyclerView.class);
    // back and retry are only listened to and are never stored in the target. They are kept here
    // solely so unbind can detach their listeners.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    view2131230794 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.retry, "method 'onClick'");
    view2131232108 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a repeated unbind; target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // All ten fields assigned in the constructor are nulled, including those that had no listener.
    target.edSearch = null;
    target.edClear = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.emptyLayout = null;
    target.next = null;
    target.disConnection = null;
    target.head_catalog = null;
    target.cloudDisk = null;
    target.headRecycleView = null;

    // Each of the four stored click sources has its listener removed and its reference dropped.
    view2131231077.setOnClickListener(null);
    view2131231077 = null;
    view2131231911.setOnClickListener(null);
    view2131231911 = null;
    view2131230794.setOnClickListener(null);
    view2131230794 = null;
    view2131232108.setOnClickListener(null);
    view2131232108 = null;

    this.target = null;
  }
}
