/*
 * Connects VIPPrivilegesFragment's four view fields to views found by id under the source view and
 * clears them again on unbind. The constructor must run before the fragment uses the fields. After
 * unbind the fields are null, and a second unbind throws.
 */
package com.melreza.minicad.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class VIPPrivilegesFragment_ViewBinding<T extends VIPPrivilegesFragment> implements Unbinder {
  protected T target;

  @UiThread
  public VIPPrivilegesFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. The string names the
    // field in that error message.
    target.pTitle = Utils.findRequiredViewAsType(source, R.id.privileges_title, "field 'pTitle'", TextView.class);
    target.pDec = Utils.findRequiredViewAsType(source, R.id.privileges_dec, "field 'pDec'", TextView.class);
    target.pImg = Utils.findRequiredViewAsType(source, R.id.privileges_img, "field 'pImg'", ImageView.class);
    target.sDec = Utils.findRequiredViewAsType(source, R.id.special_dec, "field 'sDec'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing target at the end lets this guard detect a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pTitle = null;
    target.pDec = null;
    target.pImg = null;
    target.sDec = null;

    this.target = null;
  }
}
