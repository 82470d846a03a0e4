/*
 * Looks up NewMeasureRecordActivity's toolbar, rv_record and empty_layout in a source view and
 * assigns them to its public fields. unbind() nulls them again and drops the target.
 */
package com.melreza.minicad.ui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class NewMeasureRecordActivity_ViewBinding<T extends NewMeasureRecordActivity> implements Unbinder {
  protected T target;

  public NewMeasureRecordActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails when its id is missing or the view has another type, so the layout must
    // contain all three.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvRecord = Utils.findRequiredViewAsType(source, R.id.rv_record, "field 'rvRecord'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind() nulls target when it finishes, so calling it again throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.rvRecord = null;
    target.emptyLayout = null;

    this.target = null;
  }
}
