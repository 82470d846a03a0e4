/*
 * Binds CustomerQuestionActivity's toolbar, feedback count label and RecyclerView from a layout by
 * id, and clears them again on unbind. No click listeners are attached here.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class CustomerQuestionActivity_ViewBinding<T extends CustomerQuestionActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CustomerQuestionActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or has the wrong type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.feedbackNum = Utils.findRequiredViewAsType(source, R.id.feedback_num, "field 'feedbackNum'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.feedbackNum = null;
    target.recyclerView = null;

    this.target = null;
  }
}
