/*
 * Connects CustomerActivity to its inflated layout. The constructor looks up the toolbar, contact
 * and feedback views by id in source, stores the toolbar on the target and routes both buttons'
 * taps to target.onClick. unbind undoes this by clearing the field and both listeners and dropping
 * the target, so it may run only once.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class CustomerActivity_ViewBinding<T extends CustomerActivity> implements Unbinder {
    protected T target;

    private View feedbackView;

    private View contactView;

    @UiThread
    public CustomerActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        View view;
        // findRequiredView throws when the id is absent, quoting this description; the view is
        // kept so unbind can later remove its listener.
        view = Utils.findRequiredView(source, R.id.feedback, "method 'onClick'");
        feedbackView = view;
        // The debouncing listener ignores a tap that follows another too quickly, so one press
        // cannot send the contact request twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.contact, "method 'onClick'");
        contactView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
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
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;

        feedbackView.setOnClickListener(null);
        feedbackView = null;
        contactView.setOnClickListener(null);
        contactView = null;

        this.target = null;
    }
}
