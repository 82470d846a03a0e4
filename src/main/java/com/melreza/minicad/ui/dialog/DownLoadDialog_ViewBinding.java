/*
 * Connects the download dialog's cancel, open and third open buttons to its cancel, open and _open
 * methods through debounced click listeners. No fields of the dialog are assigned here. Each
 * button view is kept so unbind can detach its listener. unbind works once; a second call finds
 * target null and throws.
 */
package com.melreza.minicad.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class DownLoadDialog_ViewBinding<T extends DownLoadDialog> implements Unbinder {
  protected T target;

  private View cancelView;

  private View openView;

  private View tianzhengOpenView;

  @UiThread
  public DownLoadDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookup: a layout without this id throws, naming the method it was meant for.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, passed straight to the dialog's handler.
        target.cancel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_open, "method 'open'");
    openView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.open(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_tianzheng_open, "method '_open'");
    tianzhengOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._open(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Detaching each listener drops the reference it holds to the dialog.
    cancelView.setOnClickListener(null);
    cancelView = null;
    openView.setOnClickListener(null);
    openView = null;
    tianzhengOpenView.setOnClickListener(null);
    tianzhengOpenView = null;

    this.target = null;
  }
}
