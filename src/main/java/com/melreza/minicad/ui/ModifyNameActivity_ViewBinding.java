/*
 * Connects ModifyNameActivity's annotated fields to its layout. The constructor finds the toolbar,
 * name input and commit button inside source and assigns them to the target. It routes commit
 * clicks through a DebouncingOnClickListener to target.onClick. unbind nulls those fields and
 * detaches the listener, and a required view that is missing or of the wrong type makes the lookup
 * throw.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;
import com.melreza.minicad.utils.ClearEditText;

public class ModifyNameActivity_ViewBinding<T extends ModifyNameActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the commit view so unbind can remove the click listener it was given.
   */
  private View view2131230915;

  @UiThread
  public ModifyNameActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.nameInput = Utils.findRequiredViewAsType(source, R.id.name_input, "field 'nameInput'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.commit, "field 'commit' and method 'onClick'");
    target.commit = Utils.castView(view, R.id.commit, "field 'commit'", Button.class);
    view2131230915 = view;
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
    // target is cleared at the end of the first unbind, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.nameInput = null;
    target.commit = null;

    view2131230915.setOnClickListener(null);
    view2131230915 = null;

    this.target = null;
  }
}
