/*
 * Attaches a WatermarkSettingActivity's views from a layout root and detaches them again, using
 * ButterKnife helpers. The constructor fills the target's toolbar, list and add-item fields, and
 * routes clicks on the add-item row and the save and change-style views to the target's onClick.
 * It keeps its own references to those three clickable views so that unbind() can remove their
 * listeners. unbind() must be called at most once after construction.
 */
package com.melreza.minicad.ui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class WatermarkSettingActivity_ViewBinding<T extends WatermarkSettingActivity> implements Unbinder {
  protected T target;

  private View llAddCustomItemView;

  private View tvSaveView;

  private View tvChangeStyleView;

  /**
   * Each lookup throws if its id is absent from source. The debouncing listeners collapse rapid
   * repeated taps into one onClick call.
   */
  public WatermarkSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvWatermarkContent = Utils.findRequiredViewAsType(source, R.id.rv_watermark_content_item, "field 'rvWatermarkContent'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_add_custom_item, "field 'llAddCustomItem' and method 'onClick'");
    target.llAddCustomItem = Utils.castView(view, R.id.ll_add_custom_item, "field 'llAddCustomItem'", LinearLayout.class);
    llAddCustomItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onClick'");
    tvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_style, "method 'onClick'");
    tvChangeStyleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls the target's bound fields, removes the three click listeners, then clears target. A
   * second call fails on the null check.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.rvWatermarkContent = null;
    target.llAddCustomItem = null;

    llAddCustomItemView.setOnClickListener(null);
    llAddCustomItemView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
    tvChangeStyleView.setOnClickListener(null);
    tvChangeStyleView = null;

    this.target = null;
  }
}
