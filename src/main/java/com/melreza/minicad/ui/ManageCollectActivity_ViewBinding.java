/*
 * Connects ManageCollectActivity to its layout: the constructor looks up the six annotated views
 * and assigns them to the activity's fields, and it sends clicks on the back, New and add views to
 * the activity's onClick through debouncing listeners. unbind reverses this by clearing those
 * fields and listeners, and may be called only once.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class ManageCollectActivity_ViewBinding<T extends ManageCollectActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the clicked views so unbind can remove their listeners later.
   */
  private View tvOperationView;

  private View imgBackView;

  private View galleryAddView;

  @UiThread
  public ManageCollectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Looks up the view once and uses it both for the tvOperation field and as a click source; a
    // missing id makes findRequiredView fail here.
    view = Utils.findRequiredView(source, R.id.tv_operation, "field 'tvOperation' and method 'onClick'");
    target.tvOperation = Utils.castView(view, R.id.tv_operation, "field 'tvOperation'", TextView.class);
    tvOperationView = view;
    // DebouncingOnClickListener passes each tap to doClick, which forwards it to the activity's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.folderNum = Utils.findRequiredViewAsType(source, R.id.folder_num, "field 'folderNum'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.galleryGuide = Utils.findRequiredViewAsType(source, R.id.gallery_guide, "field 'galleryGuide'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.gallery_add, "method 'onClick'");
    galleryAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvOperation = null;
    target.folderNum = null;
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.galleryGuide = null;

    // Removes each listener before dropping the view reference, so the views no longer call back
    // into the activity.
    tvOperationView.setOnClickListener(null);
    tvOperationView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    galleryAddView.setOnClickListener(null);
    galleryAddView = null;

    this.target = null;
  }
}
