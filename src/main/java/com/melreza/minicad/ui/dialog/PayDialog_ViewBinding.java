/*
 * Connects a PayDialog's cancel and download views to its cancel and modify handlers, through
 * debouncing click listeners. It keeps each view so unbind can detach its listener. A second
 * unbind throws because target is already null.
 */
package com.melreza.minicad.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class PayDialog_ViewBinding<T extends PayDialog> implements Unbinder {
  protected T target;

  private View view2131230870;

  private View view2131230968;

  @UiThread
  public PayDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // This throws if the layout has no view with the cancel id.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    view2131230870 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.download, "method 'modify'");
    view2131230968 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modify(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Detaching the listeners stops clicks from reaching the dialog after unbinding.
    view2131230870.setOnClickListener(null);
    view2131230870 = null;
    view2131230968.setOnClickListener(null);
    view2131230968 = null;

    this.target = null;
  }
}
