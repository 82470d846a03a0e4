/*
 * Connects `PreciseSetActivity`'s toolbar and radio group fields to views found by id in the given
 * root view. `unbind()` nulls both fields and throws if called a second time.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class PreciseSetActivity_ViewBinding<T extends PreciseSetActivity>
        implements Unbinder {
    protected T target;

    @UiThread
    public PreciseSetActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'",
                Toolbar.class);
        // Throws if `precision_set` is missing or is not a `RadioGroup`.
        target.preciseSet = Utils.findRequiredViewAsType(source, R.id.precision_set,
                "field 'preciseSet'", RadioGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means the bindings were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.preciseSet = null;

        this.target = null;
    }
}
