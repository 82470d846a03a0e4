/*
 * Binds EditWatermarkActivity's toolbar, labels, edit fields and action views from the layout by
 * id. The save and delete views also get debouncing click listeners that forward to the activity's
 * onClick. Those two views are kept in fields so unbind can detach their listeners, clear every
 * activity field, and then clear target, which makes any second unbind throw.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class EditWatermarkActivity_ViewBinding<T extends EditWatermarkActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the save view for unbind; the next field holds the delete view.
   */
  private View view2131232671;

  private View view2131232498;

  @UiThread
  public EditWatermarkActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Looked up as a plain View first, because the same view is both cast into the field and given
    // a listener.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    view2131232671 = view;
    // Debouncing filters out rapid repeat taps, so save or delete does not run twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Missing ids or wrong view types make these required lookups throw.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTitleLimit = Utils.findRequiredViewAsType(source, R.id.tv_title_limit, "field 'tvTitleLimit'", TextView.class);
    target.etItemTitle = Utils.findRequiredViewAsType(source, R.id.et_item_title, "field 'etItemTitle'", EditText.class);
    target.tvContentLimit = Utils.findRequiredViewAsType(source, R.id.tv_content_limit, "field 'tvContentLimit'", TextView.class);
    target.etItemContent = Utils.findRequiredViewAsType(source, R.id.et_item_content, "field 'etItemContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onClick'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    view2131232498 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind after target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.tvSave = null;
    target.tvTitle = null;
    target.tvTitleLimit = null;
    target.etItemTitle = null;
    target.tvContentLimit = null;
    target.etItemContent = null;
    target.tvDelete = null;

    // Clearing the listeners lets the views stop referring to the activity.
    view2131232671.setOnClickListener(null);
    view2131232671 = null;
    view2131232498.setOnClickListener(null);
    view2131232498 = null;

    this.target = null;
  }
}
