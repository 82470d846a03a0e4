/*
 * Butter Knife binding for MeasureRecordActivity: it fills three view fields from source, and
 * unbind clears them again.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreza.minicad.R;
import com.kelin.scrollablepanel.library.ScrollablePanel;

/**
 * Holds the activity between construction and unbind, so unbind can reach the fields it must null.
 */
public class MeasureRecordActivity_ViewBinding<T extends MeasureRecordActivity> implements Unbinder {
  protected T target;

  /**
   * Must run on the main thread; each lookup throws if its id is absent or the view has another
   * type.
   */
  @UiThread
  public MeasureRecordActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The scrollable panel and the empty layout are both bound; the activity decides which of them
    // to show.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.scrollablePanel = Utils.findRequiredViewAsType(source, R.id.scrollable_panel, "field 'scrollablePanel'", ScrollablePanel.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws; @CallSuper requires subclass overrides to call this one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.scrollablePanel = null;
    target.emptyLayout = null;

    this.target = null;
  }
}
