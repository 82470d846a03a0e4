/*
 * Connects SaveAsActivity's four view fields to views found in the given source view, and sends
 * clicks on the version label and the commit button to target.onClick through debouncing
 * listeners. unbind undoes all of this and can succeed only once.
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

public class SaveAsActivity_ViewBinding<T extends SaveAsActivity> implements Unbinder {
  protected T target;

  private View fileVersionView;

  private View commitView;

  /**
   * Each lookup throws when the id is missing or has the wrong type; the description string names
   * the field in that error.
   */
  public SaveAsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fileName = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'fileName'", ClearEditText.class);
    View view;
    // One view both fills cadEdition and takes the click, and it is kept so unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.file_version, "field 'cadEdition' and method 'onClick'");
    target.cadEdition = Utils.castView(view, R.id.file_version, "field 'cadEdition'", TextView.class);
    fileVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.commit, "field 'commit' and method 'onClick'");
    target.commit = Utils.castView(view, R.id.commit, "field 'commit'", Button.class);
    commitView = view;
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
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.fileName = null;
    target.cadEdition = null;
    target.commit = null;

    // Detaching the listeners drops their reference to target, so the activity is no longer
    // reachable through these views.
    fileVersionView.setOnClickListener(null);
    fileVersionView = null;
    commitView.setOnClickListener(null);
    commitView = null;

    this.target = null;
  }
}
