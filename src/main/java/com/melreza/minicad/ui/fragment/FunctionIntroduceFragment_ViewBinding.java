/*
 * Binds four frame containers of a FunctionIntroduceFragment from the source view onto its fields.
 * Each lookup fails, naming the field, if its id is absent. unbind clears the four fields and the
 * target reference, and calling it a second time throws IllegalStateException.
 */
package com.melreza.minicad.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class FunctionIntroduceFragment_ViewBinding<T extends FunctionIntroduceFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FunctionIntroduceFragment_ViewBinding(T target, View source) {
    this.target = target;

    // All four containers are required, so the constructor stops at the first id the layout lacks.
    target.flContainerOne = Utils.findRequiredViewAsType(source, R.id.fl_container_one, "field 'flContainerOne'", FrameLayout.class);
    target.flContainerTwo = Utils.findRequiredViewAsType(source, R.id.fl_container_two, "field 'flContainerTwo'", FrameLayout.class);
    target.flContainerThree = Utils.findRequiredViewAsType(source, R.id.fl_container_three, "field 'flContainerThree'", FrameLayout.class);
    target.flContainerFour = Utils.findRequiredViewAsType(source, R.id.fl_container_four, "field 'flContainerFour'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flContainerOne = null;
    target.flContainerTwo = null;
    target.flContainerThree = null;
    target.flContainerFour = null;

    this.target = null;
  }
}
