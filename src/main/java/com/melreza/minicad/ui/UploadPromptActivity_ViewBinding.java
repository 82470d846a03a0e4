/*
 * Binds UploadPromptActivity's views. The constructor looks up cad_link and btn_cancel in the
 * given root view, stores them in the activity's fields and routes their clicks to onClick. unbind
 * later undoes all of it. The constructor must run before the activity touches those fields, and
 * unbind may run only once after it.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class UploadPromptActivity_ViewBinding<T extends UploadPromptActivity> implements Unbinder {
  protected T target;

  /**
   * Clickable views are kept here so unbind can detach their listeners once the activity's fields
   * are cleared.
   */
  private View view2131230864;

  private View view2131230830;

  @UiThread
  public UploadPromptActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cad_link, "field 'cadLink' and method 'onClick'");
    target.cadLink = Utils.castView(view, R.id.cad_link, "field 'cadLink'", TextView.class);
    view2131230864 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", ImageView.class);
    view2131230830 = view;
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
    // The first unbind nulls the target, so a second call finds it null and throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cadLink = null;
    target.btnCancel = null;

    view2131230864.setOnClickListener(null);
    view2131230864 = null;
    view2131230830.setOnClickListener(null);
    view2131230830 = null;

    this.target = null;
  }
}
