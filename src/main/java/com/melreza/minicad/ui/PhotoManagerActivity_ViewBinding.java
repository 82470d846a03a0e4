/*
 * Connects `PhotoManagerActivity`'s annotated fields to views found by id in the given root view,
 * and routes clicks on the confirm view to the activity's `onClick`. `unbind()` clears those
 * fields and the listener, and throws if called a second time.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class PhotoManagerActivity_ViewBinding<T extends PhotoManagerActivity>
        implements Unbinder {
    protected T target;

    private View confirmView;

    @UiThread
    public PhotoManagerActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has a different type, so the layout
        // must contain every one of these views.
        target.upProgress = Utils.findRequiredViewAsType(source, R.id.up_progress,
                "field 'upProgress'", LinearLayout.class);
        target.upText = Utils.findRequiredViewAsType(source, R.id.up_text, "field 'upText'",
                TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'",
                Toolbar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view,
                "field 'recyclerView'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh,
                "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        confirmView = Utils.findRequiredView(source, R.id.confirm, "method 'onClick'");
        // The debouncing listener drops a click that arrives right after another, so a quick
        // double tap does not call `onClick` twice.
        confirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means `unbind()` already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.upProgress = null;
        target.upText = null;
        target.toolbar = null;
        target.recyclerView = null;
        target.swipeRefreshLayout = null;

        confirmView.setOnClickListener(null);
        confirmView = null;

        this.target = null;
    }
}
