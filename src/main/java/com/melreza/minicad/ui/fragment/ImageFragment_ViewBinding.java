/*
 * Wires an ImageFragment to its layout: the constructor finds the image and the two text views
 * inside the source view, stores them in the target's fields, and sends clicks on both text views
 * to the target's OnClick. unbind undoes all of this and may run only once after construction. A
 * second call throws IllegalStateException because target is already null.
 */
package com.melreza.minicad.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class ImageFragment_ViewBinding<T extends ImageFragment> implements Unbinder {
    protected T target;

    private View tvSkipView;
    private View tvNextView;

    public ImageFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.pImg = Utils.findRequiredViewAsType(source, R.id.privileges_img, "field 'pImg'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'OnClick'");
        target.tvSkip = Utils.castView(view, R.id.tv_skip, "field 'tvSkip'", TextView.class);
        // Keeps its own reference so unbind can remove the listener after the target's fields have
        // been nulled.
        tvSkipView = view;
        // The debouncing listener ignores a repeat click until the main thread has moved on, so a
        // fast double tap reaches OnClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'OnClick'");
        target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
        tvNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.pImg = null;
        target.tvSkip = null;
        target.tvNext = null;

        // Listeners are removed before the references are dropped, so the views stop holding
        // anonymous listeners that capture target.
        tvSkipView.setOnClickListener(null);
        tvSkipView = null;
        tvNextView.setOnClickListener(null);
        tvNextView = null;

        // A null target marks the binding as cleared and makes any later unbind throw.
        this.target = null;
    }
}
