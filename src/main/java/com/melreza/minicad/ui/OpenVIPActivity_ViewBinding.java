/*
 * Connects OpenVIPActivity's views to its fields and click handlers, and later removes those
 * connections. The constructor finds each view by id inside the given root view and stores it in
 * the activity. It also attaches click listeners: both plan layouts forward to openClick with the
 * tapped view, and the pay button forwards to pay. The binder keeps its own references to the
 * three clickable views so unbind can detach their listeners before it clears every field it set.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class OpenVIPActivity_ViewBinding<T extends OpenVIPActivity> implements Unbinder {
    /**
     * Set to null by unbind; that null is how a repeated unbind is detected.
     */
    protected T target;

    /**
     * Held only so unbind can remove this view's click listener; layout2View and toPayView serve
     * the same purpose.
     */
    private View layout1View;

    private View layout2View;

    private View toPayView;

    /**
     * target is final so the anonymous listeners below can call back into it. Each required lookup
     * throws, using its description string, when source has no view with that id.
     */
    @UiThread
    public OpenVIPActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        View view;
        // This view is both a field and a click source, so it is found once and then cast.
        view = Utils.findRequiredView(source, R.id.bg_layout1, "field 'layout1' and method 'openClick'");
        target.layout1 = Utils.castView(view, R.id.bg_layout1, "field 'layout1'", RelativeLayout.class);
        layout1View = view;
        // Debouncing drops rapid repeat taps. Both layouts share openClick, which receives the
        // tapped view so it can tell them apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bg_layout2, "field 'layout2' and method 'openClick'");
        target.layout2 = Utils.castView(view, R.id.bg_layout2, "field 'layout2'", RelativeLayout.class);
        layout2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openClick(p0);
            }
        });
        target.title1 = Utils.findRequiredViewAsType(source, R.id.title1, "field 'title1'", TextView.class);
        target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
        target.price1 = Utils.findRequiredViewAsType(source, R.id.price1, "field 'price1'", TextView.class);
        target.price2 = Utils.findRequiredViewAsType(source, R.id.price2, "field 'price2'", TextView.class);
        target.originalPrice1 = Utils.findRequiredViewAsType(source, R.id.original_price1, "field 'originalPrice1'", TextView.class);
        target.originalPrice2 = Utils.findRequiredViewAsType(source, R.id.original_price2, "field 'originalPrice2'", TextView.class);
        target.imgTop1 = Utils.findRequiredViewAsType(source, R.id.img_top1, "field 'imgTop1'", ImageView.class);
        target.imgTop2 = Utils.findRequiredViewAsType(source, R.id.img_top2, "field 'imgTop2'", ImageView.class);
        target.imgBottom1 = Utils.findRequiredViewAsType(source, R.id.img_bottom1, "field 'imgBottom1'", ImageView.class);
        target.imgBottom2 = Utils.findRequiredViewAsType(source, R.id.img_bottom2, "field 'imgBottom2'", ImageView.class);
        target.txtMoeny = Utils.findRequiredViewAsType(source, R.id.money, "field 'txtMoeny'", TextView.class);
        // The pay button is not stored in the activity; only toPayView keeps a reference for
        // unbind.
        view = Utils.findRequiredView(source, R.id.to_pay, "method 'pay'");
        toPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.pay();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.layout1 = null;
        target.layout2 = null;
        target.title1 = null;
        target.title2 = null;
        target.price1 = null;
        target.price2 = null;
        target.originalPrice1 = null;
        target.originalPrice2 = null;
        target.imgTop1 = null;
        target.imgTop2 = null;
        target.imgBottom1 = null;
        target.imgBottom2 = null;
        target.txtMoeny = null;

        // Listeners are removed while the view references still exist; once these references are
        // nulled, nothing here could reach the views.
        layout1View.setOnClickListener(null);
        layout1View = null;
        layout2View.setOnClickListener(null);
        layout2View = null;
        toPayView.setOnClickListener(null);
        toPayView = null;

        this.target = null;
    }
}
