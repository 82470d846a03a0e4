/*
 * Binds TransOutSetActivity's three radio groups, toolbar and two switches, and sends clicks on
 * line_bw and rb_black to its onClick. The two clickable views are stored in private fields so
 * unbind can remove their click listeners. unbind then nulls the six fields and target, and throws
 * if it is called again.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class TransOutSetActivity_ViewBinding<T extends TransOutSetActivity>
    implements Unbinder {
  protected T target;

  private View view2131231252;

  private View view2131231501;

  @UiThread
  public TransOutSetActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // All six lookups are required; a missing id or wrong view type fails here with the quoted
    // field name.
    target.bgSelect = Utils.findRequiredViewAsType(source, R.id.rg_bg_select, "field 'bgSelect'", RadioGroup.class);
    target.lineColorSelect = Utils.findRequiredViewAsType(source, R.id.line_color_set, "field 'lineColorSelect'", RadioGroup.class);
    target.typefaceSet = Utils.findRequiredViewAsType(source, R.id.typeface_set, "field 'typefaceSet'", RadioGroup.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.lineWidthSwitch = Utils.findRequiredViewAsType(source, R.id.line_width_switch, "field 'lineWidthSwitch'", Switch.class);
    target.discernSwitch = Utils.findRequiredViewAsType(source, R.id.discern_switch, "field 'discernSwitch'", Switch.class);
    // line_bw and rb_black get click listeners only; the activity reaches them through their radio
    // groups, not through fields.
    view = Utils.findRequiredView(source, R.id.line_bw, "method 'onClick'");
    view2131231252 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_black, "method 'onClick'");
    view2131231501 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bgSelect = null;
    target.lineColorSelect = null;
    target.typefaceSet = null;
    target.toolbar = null;
    target.lineWidthSwitch = null;
    target.discernSwitch = null;

    // Only the click listener is replaced, so the checked-change listeners that the activity set
    // on the groups stay in place.
    view2131231252.setOnClickListener(null);
    view2131231252 = null;
    view2131231501.setOnClickListener(null);
    view2131231501 = null;

    this.target = null;
  }
}
