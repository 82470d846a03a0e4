/*
 * Connects MyDownloadActivity's fields to its layout. The constructor finds the toolbar, both
 * radio buttons, the group and the title view inside source. Clicks on either radio button go
 * through a DebouncingOnClickListener to target.onClick, which tells them apart by view id. unbind
 * nulls every bound field, detaches both listeners and clears target. Any required view that is
 * missing or of the wrong type makes its lookup throw.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class MyDownloadActivity_ViewBinding<T extends MyDownloadActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the purchase button so unbind can remove its listener.
   */
  private View view2131231443;

  /**
   * Holds the collection button for the same purpose.
   */
  private View view2131230913;

  @UiThread
  public MyDownloadActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.purchase, "field 'rbPurchase' and method 'onClick'");
    target.rbPurchase = Utils.castView(view, R.id.purchase, "field 'rbPurchase'", RadioButton.class);
    view2131231443 = view;
    // Both buttons get separate debouncing listeners that call the same onClick with the clicked
    // view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.collection, "field 'rbCollection' and method 'onClick'");
    target.rbCollection = Utils.castView(view, R.id.collection, "field 'rbCollection'", RadioButton.class);
    view2131230913 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The group and title view are bound without listeners. MyDownloadActivity only changes their
    // visibility or text.
    target.mGroup = Utils.findRequiredViewAsType(source, R.id.group, "field 'mGroup'", RadioGroup.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first one ends by setting target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.rbPurchase = null;
    target.rbCollection = null;
    target.mGroup = null;
    target.toolbarTitle = null;

    // Listeners are removed through the stored views, since the target's fields were already
    // nulled just above.
    view2131231443.setOnClickListener(null);
    view2131231443 = null;
    view2131230913.setOnClickListener(null);
    view2131230913 = null;

    this.target = null;
  }
}
