/*
 * Links SearchDrawActivity's four view fields, recyclerView, emptyLayout, edSearch and edClear, to
 * the layout. Clicks on ed_clear and back go to target.onClick, which tells them apart by view id.
 * unbind nulls the fields, removes both listeners and may be called once.
 */
package com.melreza.minicad.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class SearchDrawActivity_ViewBinding<T extends SearchDrawActivity> implements Unbinder {
  protected T target;

  private View view2131231077;

  private View view2131230794;

  public SearchDrawActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'edSearch'", EditText.class);
    // ed_clear is assigned to edClear and made clickable from one lookup.
    view = Utils.findRequiredView(source, R.id.ed_clear, "field 'edClear' and method 'onClick'");
    target.edClear = Utils.castView(view, R.id.ed_clear, "field 'edClear'", ImageView.class);
    view2131231077 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // back has no field on the target; it is kept here only so its listener can be removed later.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    view2131230794 = view;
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
    // Throws on a second call, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.emptyLayout = null;
    target.edSearch = null;
    target.edClear = null;

    // Detaching both listeners drops their hold on target before the references are cleared.
    view2131231077.setOnClickListener(null);
    view2131231077 = null;
    view2131230794.setOnClickListener(null);
    view2131230794 = null;

    this.target = null;
  }
}
