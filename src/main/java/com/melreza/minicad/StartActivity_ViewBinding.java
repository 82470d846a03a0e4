/*
 * Connects StartActivity's views to its fields and its click method: the constructor looks up the
 * ad image and skip button in the given root view, assigns them to the target's fields and sends
 * both clicks through debounced listeners to target.onClick, and unbind undoes all of this once.
 */
package com.melreza.minicad;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StartActivity_ViewBinding<T extends StartActivity> implements Unbinder {
    protected T target;

    private View viewBtnNext;

    private View viewIvAd;

    @UiThread
    public StartActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description if the id is missing, and castView
        // checks the view's type; the view is also kept so unbind can clear its listener.
        view = Utils.findRequiredView(source, R.id.iv_ad, "field 'ivImg' and method 'onClick'");
        target.ivImg = Utils.castView(view, R.id.iv_ad, "field 'ivImg'", ImageView.class);
        viewIvAd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
        target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", TextView.class);
        viewBtnNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one sets target to null at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivImg = null;
        target.btnNext = null;

        // Listeners are removed before the references are dropped, so no click reaches the
        // activity after unbinding.
        viewIvAd.setOnClickListener(null);
        viewIvAd = null;
        viewBtnNext.setOnClickListener(null);
        viewBtnNext = null;

        this.target = null;
    }
}
