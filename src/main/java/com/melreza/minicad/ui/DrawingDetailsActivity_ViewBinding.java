/*
 * Fills DrawingDetailsActivity's fields from its layout by id and wires four buttons to the
 * activity's handlers, then undoes both in unbind. The constructor keeps each clickable view in a
 * private field so that unbind can still detach its listener after the target's own fields are
 * cleared. The constructor and unbind form a one-shot pair, and a second unbind throws.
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
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

/**
 * Binds the market details screen's views by id. btn_collection and btn_praise go to onClick,
 * btn_refresh to noWifiRefresh and btn_download_now to downloadOnClick.
 */
public class DrawingDetailsActivity_ViewBinding<T extends DrawingDetailsActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind; a second unbind finds it null and
   * throws IllegalStateException.
   */
  protected T target;

  /**
   * One field per clickable view; btn_refresh has no field in the activity, so this private field
   * is its only reference for unbind.
   */
  private View viewBtnDownloadNow;

  private View viewBtnCollection;

  private View viewBtnPraise;

  private View viewBtnRefresh;

  @UiThread
  public DrawingDetailsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view is of another type, so a
    // changed layout fails here, at bind time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // The field DownloadBuy is the btn_download_now view; its click passes the tapped view to
    // downloadOnClick.
    view = Utils.findRequiredView(source, R.id.btn_download_now, "field 'DownloadBuy' and method 'downloadOnClick'");
    target.DownloadBuy = Utils.castView(view, R.id.btn_download_now, "field 'DownloadBuy'", TextView.class);
    viewBtnDownloadNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downloadOnClick(p0);
      }
    });
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.noWifi = Utils.findRequiredViewAsType(source, R.id.no_wifi, "field 'noWifi'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_collection, "field 'tvCollection' and method 'onClick'");
    target.tvCollection = Utils.castView(view, R.id.btn_collection, "field 'tvCollection'", TextView.class);
    viewBtnCollection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_praise, "field 'tvPraise' and method 'onClick'");
    target.tvPraise = Utils.castView(view, R.id.btn_praise, "field 'tvPraise'", TextView.class);
    viewBtnPraise = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // noWifiRefresh takes no argument, so the tapped view is not passed on.
    view = Utils.findRequiredView(source, R.id.btn_refresh, "method 'noWifiRefresh'");
    viewBtnRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noWifiRefresh();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.recyclerView = null;
    target.DownloadBuy = null;
    target.layout = null;
    target.noWifi = null;
    target.tvCollection = null;
    target.tvPraise = null;

    // The anonymous listeners hold the target, so they are removed before the references go.
    viewBtnDownloadNow.setOnClickListener(null);
    viewBtnDownloadNow = null;
    viewBtnCollection.setOnClickListener(null);
    viewBtnCollection = null;
    viewBtnPraise.setOnClickListener(null);
    viewBtnPraise = null;
    viewBtnRefresh.setOnClickListener(null);
    viewBtnRefresh = null;

    this.target = null;
  }
}
