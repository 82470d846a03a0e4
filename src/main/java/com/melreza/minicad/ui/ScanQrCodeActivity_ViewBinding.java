/*
 * Connects ScanQrCodeActivity to its layout: the constructor fills the toolbar field and wires the
 * extract button to extractDrawing through a debouncing click listener, and unbind releases both,
 * so unbind must follow construction and can run only once.
 */
package com.melreza.minicad.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class ScanQrCodeActivity_ViewBinding<T extends ScanQrCodeActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the listener from the extract button.
   */
  private View view2131231155;

  public ScanQrCodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.extract, "method 'extractDrawing'");
    view2131231155 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.extractDrawing();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;

    view2131231155.setOnClickListener(null);
    view2131231155 = null;
  }
}
