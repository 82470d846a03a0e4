/*
 * Attaches a WatermarkStyleActivity's views from a layout root and detaches them again, using
 * ButterKnife helpers. The constructor fills the target's toolbar, preview, list, name, both seek
 * bars and six swatch image fields. It routes clicks on the six colour rows and the save view to
 * the target's onClick, which tells them apart by view id. The reset view is not bound here; the
 * activity finds it itself. Seven clickable views are also held in this class so that unbind() can
 * remove their listeners. unbind() must be called at most once.
 */
package com.melreza.minicad.ui;

import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class WatermarkStyleActivity_ViewBinding<T extends WatermarkStyleActivity> implements Unbinder {
  protected T target;

  /**
   * References to the clickable rows and save view, whose listeners unbind() must clear. Only the
   * swatch image views inside the rows are stored on the target.
   */
  private View llColor1View;

  private View llColor2View;

  private View llColor3View;

  private View llColor4View;

  private View llColor5View;

  private View llColor6View;

  private View tvSaveView;

  /**
   * Every lookup is required and throws if the id is missing or, for typed lookups, has the wrong
   * view class. The error message names the field or method being bound.
   */
  public WatermarkStyleActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.llWatermark = Utils.findRequiredViewAsType(source, R.id.ll_watermark, "field 'llWatermark'", LinearLayout.class);
    target.rvWatermark = Utils.findRequiredViewAsType(source, R.id.rv_watermark, "field 'rvWatermark'", RecyclerView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.seekbarScale = Utils.findRequiredViewAsType(source, R.id.seekbar_scale, "field 'seekbarScale'", AppCompatSeekBar.class);
    target.seekbarWidth = Utils.findRequiredViewAsType(source, R.id.seekbar_width, "field 'seekbarWidth'", AppCompatSeekBar.class);
    target.ivColor1 = Utils.findRequiredViewAsType(source, R.id.iv_color1, "field 'ivColor1'", ImageView.class);
    target.ivColor2 = Utils.findRequiredViewAsType(source, R.id.iv_color2, "field 'ivColor2'", ImageView.class);
    target.ivColor3 = Utils.findRequiredViewAsType(source, R.id.iv_color3, "field 'ivColor3'", ImageView.class);
    target.ivColor4 = Utils.findRequiredViewAsType(source, R.id.iv_color4, "field 'ivColor4'", ImageView.class);
    target.ivColor5 = Utils.findRequiredViewAsType(source, R.id.iv_color5, "field 'ivColor5'", ImageView.class);
    target.ivColor6 = Utils.findRequiredViewAsType(source, R.id.iv_color6, "field 'ivColor6'", ImageView.class);
    View view;
    // All seven listeners call the same target.onClick. The debouncing wrapper drops a second tap
    // that arrives before the first has been handled.
    view = Utils.findRequiredView(source, R.id.ll_color1, "method 'onClick'");
    llColor1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_color2, "method 'onClick'");
    llColor2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_color3, "method 'onClick'");
    llColor3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_color4, "method 'onClick'");
    llColor4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_color5, "method 'onClick'");
    llColor5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_color6, "method 'onClick'");
    llColor6View = view;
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
  }

  /**
   * Clears the twelve target fields first, then removes each stored view's listener and drops the
   * reference. It ends by nulling target, so a repeated call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.llWatermark = null;
    target.rvWatermark = null;
    target.tvName = null;
    target.seekbarScale = null;
    target.seekbarWidth = null;
    target.ivColor1 = null;
    target.ivColor2 = null;
    target.ivColor3 = null;
    target.ivColor4 = null;
    target.ivColor5 = null;
    target.ivColor6 = null;

    llColor1View.setOnClickListener(null);
    llColor1View = null;
    llColor2View.setOnClickListener(null);
    llColor2View = null;
    llColor3View.setOnClickListener(null);
    llColor3View = null;
    llColor4View.setOnClickListener(null);
    llColor4View = null;
    llColor5View.setOnClickListener(null);
    llColor5View = null;
    llColor6View.setOnClickListener(null);
    llColor6View = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;

    this.target = null;
  }
}
