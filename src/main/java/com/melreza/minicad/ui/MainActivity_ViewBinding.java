/*
 * Binds and releases the five @BindView fields of MainActivity. The constructor looks up each ID
 * under source and stores the view on target, and unbind sets each field to null again.
 * Utils.findRequiredViewAsType throws when a view is missing or has the wrong type, naming the
 * field in the message. unbind works only once; a second call throws IllegalStateException,
 * because target has already been cleared.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.radio_tab = Utils.findRequiredViewAsType(source, R.id.radio_tab, "field 'radio_tab'", RadioGroup.class);
    target.my_vip = Utils.findRequiredViewAsType(source, R.id.my_vip, "field 'my_vip'", RadioButton.class);
    target.radio_cldisk = Utils.findRequiredViewAsType(source, R.id.radio_cldisk, "field 'radio_cldisk'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.toolbarTitle = null;
    target.radio_tab = null;
    target.my_vip = null;
    target.radio_cldisk = null;

    this.target = null;
  }
}
