/*
 * Assigns the activity's view fields from views found by ID in the source view, and routes clicks
 * on the confirm view to onClick. unbind() clears those fields and the listener.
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

public class ImagePickerActivity_ViewBinding<T extends ImagePickerActivity> implements Unbinder {
  protected T target;

  private View confirmView;

  @UiThread
  public ImagePickerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.upProgress = Utils.findRequiredViewAsType(source, R.id.up_progress, "field 'upProgress'", LinearLayout.class);
    target.upText = Utils.findRequiredViewAsType(source, R.id.up_text, "field 'upText'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onClick'");
    confirmView = view;
    // The debouncing listener drops a click that arrives while the previous one is still being
    // debounced, so a double tap sends one confirm.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding a second time throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.upProgress = null;
    target.upText = null;
    target.toolbar = null;
    target.recyclerView = null;
    target.swipeRefreshLayout = null;

    // Removing the listener drops the click handler's reference to the activity.
    confirmView.setOnClickListener(null);
    confirmView = null;

    this.target = null;
  }
}
