/*
 * Fetches the required views with type checks and assigns them to LocalFileActivity's fields.
 * date_aes and shift_here are both fields and click sources, while create_folder, new_folder and
 * file_control are click sources only. Each click view is also kept in a private field so unbind
 * can detach its listener; unbind then nulls the fields and clears target.
 */
package com.melreza.minicad.ui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

/**
 * Binds LocalFileActivity's fields to views in source and sends create_folder, new_folder, file_control, shift_here, date_aes clicks to target.onClick.
 */
public class LocalFileActivity_ViewBinding<T extends LocalFileActivity> implements Unbinder {
  protected T target;

  /**
   * As assigned in the constructor, view2131296751 holds create_folder, view2131296501 holds
   * new_folder, view2131296752 holds file_control, view2131296502 holds shift_here and
   * view2131296750 holds date_aes.
   */
  private View view2131296751;

  private View view2131296501;

  private View view2131296752;

  private View view2131296502;

  private View view2131296750;

  /**
   * Every id must exist in source with the expected type, or Utils throws before target is fully
   * bound.
   */
  public LocalFileActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.headRecycleView = Utils.findRequiredViewAsType(source, R.id.head_recycleView, "field 'headRecycleView'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    // The description names both the field and the method, so a failure message shows both uses of
    // date_aes.
    view = Utils.findRequiredView(source, R.id.date_aes, "field 'dateAes' and method 'onClick'");
    target.dateAes = Utils.castView(view, R.id.date_aes, "field 'dateAes'", TextView.class);
    view2131296750 = view;
    // Debounced: after one click, further clicks are dropped until a reset posted to the main
    // thread runs, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners share target.onClick, which tells the views apart by p0's id.
        target.onClick(p0);
      }
    });
    target.navBox = Utils.findRequiredViewAsType(source, R.id.nav_box, "field 'navBox'", LinearLayout.class);
    target.shiftTip = Utils.findRequiredViewAsType(source, R.id.shift_tip, "field 'shiftTip'", TextView.class);
    target.folderBox = Utils.findRequiredViewAsType(source, R.id.folder_box, "field 'folderBox'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.shift_here, "field 'shiftHere' and method 'onClick'");
    target.shiftHere = Utils.castView(view, R.id.shift_here, "field 'shiftHere'", TextView.class);
    view2131296502 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.shiftBox = Utils.findRequiredViewAsType(source, R.id.shift_box, "field 'shiftBox'", LinearLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    // Looked up with a method-only description, because no target field takes create_folder. The
    // same holds for new_folder and file_control below.
    view = Utils.findRequiredView(source, R.id.create_folder, "method 'onClick'");
    view2131296751 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.new_folder, "method 'onClick'");
    view2131296501 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.file_control, "method 'onClick'");
    view2131296752 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target becomes null only at the end of a completed unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.recyclerView = null;
    target.headRecycleView = null;
    target.emptyLayout = null;
    target.dateAes = null;
    target.navBox = null;
    target.shiftTip = null;
    target.folderBox = null;
    target.shiftHere = null;
    target.shiftBox = null;
    target.toolbarTitle = null;

    // The five views are non-null because the constructor assigns each before it can return.
    // Removing the listeners keeps these views from calling into the activity after unbind.
    view2131296751.setOnClickListener(null);
    view2131296751 = null;
    view2131296501.setOnClickListener(null);
    view2131296501 = null;
    view2131296752.setOnClickListener(null);
    view2131296752 = null;
    view2131296502.setOnClickListener(null);
    view2131296502 = null;
    view2131296750.setOnClickListener(null);
    view2131296750 = null;

    // Cleared last, so the check at the top trips on any later call.
    this.target = null;
  }
}
