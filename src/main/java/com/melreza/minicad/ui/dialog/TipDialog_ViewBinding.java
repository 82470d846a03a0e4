/*
 * Connects the dialog's btn_cancel and btn_ok views to its cancel and open methods, and undoes
 * that on unbind. Each view is kept in a field so that unbind can clear its listener.
 */
package com.melreza.minicad.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class TipDialog_ViewBinding<T extends TipDialog> implements Unbinder {
  protected T target;

  private View view2131230861;

  private View view2131230878;

  public TipDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // This throws if the id is absent, naming the method in the message.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'cancel'");
    view2131230861 = view;
    // Debounced, so a quick repeat tap does not fire twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cancel(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'open'");
    view2131230878 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Target is nulled below, so a second unbind throws.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131230861.setOnClickListener(null);
    view2131230861 = null;
    view2131230878.setOnClickListener(null);
    view2131230878 = null;

    this.target = null;
  }
}
