/*
 * Connects the notice dialog's cancel and confirm buttons to its cancel and open methods through
 * debounced click listeners. Each button view is kept so unbind can detach its listener and
 * release the dialog. unbind can run only once; afterwards target is null and another call throws.
 */
package com.melreza.minicad.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class MeetingDialog_ViewBinding<T extends MeetingDialog> implements Unbinder {
  protected T target;

  private View cancelView;

  private View confirmView;

  @UiThread
  public MeetingDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookup; a layout missing btn_cancel throws while binding.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel(p0);
      }
    });
    // The confirm button is routed to the method named open, not to one named after the button.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'open'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.open(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Reaching this with a null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the listeners releases their references to the dialog.
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;

    this.target = null;
  }
}
