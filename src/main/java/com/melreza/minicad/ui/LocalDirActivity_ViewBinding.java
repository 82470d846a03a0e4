/*
 * Looks up LocalDirActivity's views by id in the given root view, assigns them to its fields, and
 * sends clicks on shift_here and new_folder to its onClick; unbind() undoes all of it.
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

public class LocalDirActivity_ViewBinding<T extends LocalDirActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind() can remove the shift_here click listener.
   */
  private View view2131232250;

  /**
   * Kept so unbind() can remove the new_folder click listener.
   */
  private View view2131231910;

  /**
   * Each required lookup throws when the id is missing or the view has the wrong type, so the
   * layout must contain all these views.
   */
  public LocalDirActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.navBox = Utils.findRequiredViewAsType(source, R.id.nav_box, "field 'navBox'", LinearLayout.class);
    target.headerBox = Utils.findRequiredViewAsType(source, R.id.header_box, "field 'headerBox'", LinearLayout.class);
    target.folderBox = Utils.findRequiredViewAsType(source, R.id.folder_box, "field 'folderBox'", LinearLayout.class);
    target.shiftBox = Utils.findRequiredViewAsType(source, R.id.shift_box, "field 'shiftBox'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.shift_here, "field 'shiftHere' and method 'onClick'");
    target.shiftHere = Utils.castView(view, R.id.shift_here, "field 'shiftHere'", TextView.class);
    view2131232250 = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so a double tap
    // does not start two moves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.new_folder, "method 'onClick'");
    view2131231910 = view;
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
    // Calling unbind() a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.toolbarTitle = null;
    target.navBox = null;
    target.headerBox = null;
    target.folderBox = null;
    target.shiftBox = null;
    target.shiftHere = null;
    target.recyclerView = null;

    // Listeners are cleared before the references are dropped, so the views no longer point back
    // to the activity.
    view2131232250.setOnClickListener(null);
    view2131232250 = null;
    view2131231910.setOnClickListener(null);
    view2131231910 = null;

    this.target = null;
  }
}
