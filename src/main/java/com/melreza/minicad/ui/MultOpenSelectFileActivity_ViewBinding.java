/*
 * Butter Knife binding for MultOpenSelectFileActivity: it fills the toolbar, title text, file list
 * and empty-state layout from source, and unbind nulls all four.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

/**
 * Keeps the activity only until unbind, which clears the reference and marks the binding as used.
 */
public class MultOpenSelectFileActivity_ViewBinding<T extends MultOpenSelectFileActivity> implements Unbinder {
  protected T target;

  /**
   * Must run on the main thread; each lookup throws if its id is absent from source or the view
   * has another type.
   */
  @UiThread
  public MultOpenSelectFileActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Fields are assigned in order, so a failing lookup leaves the later fields unset.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rvFile = Utils.findRequiredViewAsType(source, R.id.rv_file, "field 'rvFile'", RecyclerView.class);
    target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rlEmpty'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws; @CallSuper requires subclass overrides to call this one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.tvTitle = null;
    target.rvFile = null;
    target.rlEmpty = null;

    this.target = null;
  }
}
