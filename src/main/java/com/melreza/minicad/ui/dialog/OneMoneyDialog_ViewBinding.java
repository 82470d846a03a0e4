/*
 * Connects an OneMoneyDialog to its views. It fills the dialog's three TextView fields and routes
 * four views' clicks to its handler methods. Each click goes through DebouncingOnClickListener,
 * which drops repeat clicks arriving before the first is handled. Each view is also kept in a
 * private field so unbind can detach its listener and clear the dialog's fields.
 */
package com.melreza.minicad.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class OneMoneyDialog_ViewBinding<T extends OneMoneyDialog> implements Unbinder {
  protected T target;

  private View view2131231346;

  private View view2131231347;

  private View view2131231792;

  private View view2131231232;

  @UiThread
  public OneMoneyDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source; the text names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.my_collection, "field 'txtName' and method 'setMyCollectionListener'");
    // castView checks that the found view is a TextView before it is stored in the dialog's field.
    target.txtName = Utils.castView(view, R.id.my_collection, "field 'txtName'", TextView.class);
    // Keeping the view lets unbind remove the listener later.
    view2131231346 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setMyCollectionListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_download, "field 'txtName2' and method 'setMyDownloadListener'");
    target.txtName2 = Utils.castView(view, R.id.my_download, "field 'txtName2'", TextView.class);
    view2131231347 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setMyDownloadListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.upload_drawing, "field 'txtName4' and method 'setUploadDrawingListener'");
    target.txtName4 = Utils.castView(view, R.id.upload_drawing, "field 'txtName4'", TextView.class);
    view2131231792 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setUploadDrawingListener(p0);
      }
    });
    // The outer layout only gets a click handler; the dialog has no field for it.
    view = Utils.findRequiredView(source, R.id.layout, "method 'layout'");
    view2131231232 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.layout(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtName = null;
    target.txtName2 = null;
    target.txtName4 = null;

    // Detaching the listeners stops the views from calling back into a dialog that has been
    // unbound.
    view2131231346.setOnClickListener(null);
    view2131231346 = null;
    view2131231347.setOnClickListener(null);
    view2131231347 = null;
    view2131231792.setOnClickListener(null);
    view2131231792 = null;
    view2131231232.setOnClickListener(null);
    view2131231232 = null;

    this.target = null;
  }
}
