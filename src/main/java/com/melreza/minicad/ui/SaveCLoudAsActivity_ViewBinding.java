/*
 * Links SaveCLoudAsActivity's four view fields to the inflated layout and sends clicks on the
 * version label and the commit button to target.onClick. The constructor looks up each required
 * view and assigns the fields. It keeps the two clickable views so that unbind can remove their
 * listeners. unbind clears everything and works once only.
 */
package com.melreza.minicad.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;
import com.melreza.minicad.utils.ClearEditText;

public class SaveCLoudAsActivity_ViewBinding<T extends SaveCLoudAsActivity> implements Unbinder {
  protected T target;

  private View view2131231166;

  private View view2131230969;

  public SaveCLoudAsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fileName = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'fileName'", ClearEditText.class);
    // One view serves as both the cadEdition field and a click source, so it is looked up once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.file_version, "field 'cadEdition' and method 'onClick'");
    target.cadEdition = Utils.castView(view, R.id.file_version, "field 'cadEdition'", TextView.class);
    view2131231166 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.commit, "field 'commit' and method 'onClick'");
    target.commit = Utils.castView(view, R.id.commit, "field 'commit'", Button.class);
    view2131230969 = view;
    // The commit button shares the same onClick, which tells the two apart by view id.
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
    // A second unbind throws, because the first sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.fileName = null;
    target.cadEdition = null;
    target.commit = null;

    // Removing the listeners drops their references to target, so the activity is no longer held
    // through these views.
    view2131231166.setOnClickListener(null);
    view2131231166 = null;
    view2131230969.setOnClickListener(null);
    view2131230969 = null;

    this.target = null;
  }
}
