/*
 * Binds VIPPrivilegesActivity's toolbar, tab strip, pager and to_vip button from the given root
 * view, sending to_vip clicks through a debouncing listener to the activity's onClick. unbind
 * clears those fields and the listener, and may run only once.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;
import com.melreza.minicad.widget.PagerSlidingTabStrip;

public class VIPPrivilegesActivity_ViewBinding<T extends VIPPrivilegesActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the to_vip listener.
   */
  private View view2131231710;

  /**
   * A missing id or a view of another type makes the matching lookup throw, naming the field, so
   * the layout must keep all four views.
   */
  @UiThread
  public VIPPrivilegesActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.tab_slide, "field 'mTabStrip'", PagerSlidingTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.to_vip, "field 'toVip' and method 'onClick'");
    target.toVip = Utils.castView(view, R.id.to_vip, "field 'toVip'", Button.class);
    view2131231710 = view;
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
    // The target is nulled at the end, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.mTabStrip = null;
    target.mViewPager = null;
    target.toVip = null;

    view2131231710.setOnClickListener(null);
    view2131231710 = null;

    this.target = null;
  }
}
