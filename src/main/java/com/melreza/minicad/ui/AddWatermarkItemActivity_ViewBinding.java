/*
 * Looks up each view of the custom row screen by id and stores it in the activity's fields. Clicks
 * on the save button go through ButterKnife's debouncing listener, which drops repeated clicks
 * that arrive in quick succession. unbind clears every field and the listener, and may be called
 * only once per binding.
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

/**
 * Binds the custom-row screen's views by id and routes tv_save clicks to target.onClick.
 */
public class AddWatermarkItemActivity_ViewBinding<T extends AddWatermarkItemActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the click listener from the same view.
   */
  private View viewTvSave;

  @UiThread
  public AddWatermarkItemActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The save button is needed twice, as a field and as a click source, so it is looked up once
    // and cast separately.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    viewTvSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitleLimit = Utils.findRequiredViewAsType(source, R.id.tv_title_limit, "field 'tvTitleLimit'", TextView.class);
    target.etItemTitle = Utils.findRequiredViewAsType(source, R.id.et_item_title, "field 'etItemTitle'", EditText.class);
    target.tvContentLimit = Utils.findRequiredViewAsType(source, R.id.tv_content_limit, "field 'tvContentLimit'", TextView.class);
    target.etItemContent = Utils.findRequiredViewAsType(source, R.id.et_item_content, "field 'etItemContent'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.tvSave = null;
    target.tvTitleLimit = null;
    target.etItemTitle = null;
    target.tvContentLimit = null;
    target.etItemContent = null;

    // Removing the listener stops the view from holding a reference to the finished activity.
    viewTvSave.setOnClickListener(null);
    viewTvSave = null;

    this.target = null;
  }
}
