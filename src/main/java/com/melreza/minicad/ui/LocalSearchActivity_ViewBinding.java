/*
 * Assigns LocalSearchActivity's annotated view fields from the source view and sends taps on the
 * next view through a debouncing listener to jump(). The constructor fills the fields and sets the
 * listener; unbind clears both, and a second unbind throws IllegalStateException because target is
 * already null.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class LocalSearchActivity_ViewBinding<T extends LocalSearchActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View nextView;

    @UiThread
    public LocalSearchActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.headRecycleView = Utils.findRequiredViewAsType(source, R.id.head_recycle_view, "field 'headRecycleView'", RecyclerView.class);
        // Required lookups throw when the view is absent; the description string names the field
        // and method for that error.
        View view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'jump'");
        target.next = Utils.castView(view, R.id.next, "field 'next'", TextView.class);
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.jump();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is null only after a previous unbind, which this check turns into an error.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.recyclerView = null;
        target.headRecycleView = null;
        target.next = null;

        nextView.setOnClickListener(null);
        nextView = null;

        this.target = null;
    }
}
