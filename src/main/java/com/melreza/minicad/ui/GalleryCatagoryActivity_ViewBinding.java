/*
 * Connects a GalleryCatagoryActivity to its layout. The constructor looks up five views by id in
 * source, stores them in the activity's fields, and gives tv_operation and img_back listeners that
 * forward clicks to target.onClick. unbind undoes all of this and may be called only once.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class GalleryCatagoryActivity_ViewBinding<T extends GalleryCatagoryActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so that unbind can remove the click listeners these two views were given.
     */
    private View view2131231746;
    private View view2131231155;

    @UiThread
    public GalleryCatagoryActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the view is absent, naming the quoted description in the
        // message, so the layout must contain every id used here.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_operation, "field 'tvOperation' and method 'onClick'");
        target.tvOperation = Utils.castView(view, R.id.tv_operation, "field 'tvOperation'", TextView.class);
        view2131231746 = view;
        // The debouncing listener keeps a rapid second tap from reaching onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.recyclerGalleryView = Utils.findRequiredViewAsType(source, R.id.recycler_gallery_view, "field 'recyclerGalleryView'", RecyclerView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        // img_back has no field; it is looked up only to attach the listener.
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
        view2131231155 = view;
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
        // A second call throws because target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTitle = null;
        target.tvOperation = null;
        target.recyclerGalleryView = null;
        target.recyclerView = null;
        target.swipeRefreshLayout = null;

        // Listeners are removed before the references are dropped, so these views no longer call
        // into the activity.
        view2131231746.setOnClickListener(null);
        view2131231746 = null;
        view2131231155.setOnClickListener(null);
        view2131231155 = null;

        this.target = null;
    }
}
