/*
 * Binds SettingActivity's layout to its fields and sends clicks from four views to its onClick,
 * then undoes all of it in unbind. The constructor looks up each required view in source and
 * assigns it to the target's package-visible fields. It also keeps the clickable views in private
 * fields so unbind can detach their listeners. unbind may run only once: a second call throws
 * because target is cleared at the end of the first.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  protected T target;

  private View view2131230736;

  private View view2131230865;

  private View view2131230889;

  private View view2131231276;

  @UiThread
  public SettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // One lookup serves both the accountSafe field and the click binding, so castView checks the
    // type of that same view instead of finding it again.
    view = Utils.findRequiredView(source, R.id.accout_safe, "field 'accountSafe' and method 'onClick'");
    target.accountSafe = Utils.castView(view, R.id.accout_safe, "field 'accountSafe'", LinearLayout.class);
    view2131230736 = view;
    // The debouncing listener drops quick repeated clicks, so a double tap does not run onClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", LinearLayout.class);
    target.librarySwitch = Utils.findRequiredViewAsType(source, R.id.library_switch, "field 'librarySwitch'", Switch.class);
    // cad_set, clear_cache and logout get no field; only their click is bound, and each view is
    // kept just so unbind can reach it.
    view = Utils.findRequiredView(source, R.id.cad_set, "method 'onClick'");
    view2131230865 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_cache, "method 'onClick'");
    view2131230889 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.logout, "method 'onClick'");
    view2131231276 = view;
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

    target.toolbar = null;
    target.accountSafe = null;
    target.bottom = null;
    target.librarySwitch = null;

    // Removing the listeners stops the views from holding the target through the anonymous
    // listeners after unbinding.
    view2131230736.setOnClickListener(null);
    view2131230736 = null;
    view2131230865.setOnClickListener(null);
    view2131230865 = null;
    view2131230889.setOnClickListener(null);
    view2131230889 = null;
    view2131231276.setOnClickListener(null);
    view2131231276 = null;

    this.target = null;
  }
}
