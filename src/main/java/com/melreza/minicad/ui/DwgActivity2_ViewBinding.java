/*
 * Binds DwgActivity2's view fields to views found in the given source. It sends clicks on the
 * range, drawing, layer and layout views to the activity's single onClick, where the view id
 * decides the action. unbind clears those fields and listeners so the activity no longer holds the
 * views.
 */
package com.melreza.minicad.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.widget.TasksCompletedView;
import com.melsalio.R;
import com.melsalio.views.ViewRender;

/**
 * Keeps the four clickable views so unbind can remove their listeners.
 */
public class DwgActivity2_ViewBinding<T extends DwgActivity2> implements Unbinder {
    protected T target;

    private View rangeView;
    private View drawingView;
    private View layerView;
    private View layoutView;

    public DwgActivity2_ViewBinding(final T target, View source) {
        this.target = target;

        target.mView = Utils.findRequiredViewAsType(source, R.id.dwg_view, "field 'mView'", ViewRender.class);
        // The range view is both a field and a click source, so it is found once and then cast to
        // TextView; Utils.findRequiredView throws if the id is missing from the layout.
        View view = Utils.findRequiredView(source, R.id.range, "field 'range' and method 'onClick'");
        target.range = Utils.castView(view, R.id.range, "field 'range'", TextView.class);
        rangeView = view;
        // DebouncingOnClickListener passes each click to target.onClick with the clicked view,
        // ignoring rapid repeat clicks.
        rangeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", LinearLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.rangeArrow = Utils.findRequiredViewAsType(source, R.id.range_arrow, "field 'rangeArrow'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", TasksCompletedView.class);
        target.progressTitle = Utils.findRequiredView(source, R.id.opening, "field 'progressTitle'");
        target.progressBar2 = Utils.findRequiredView(source, R.id.progressBar1, "field 'progressBar2'");
        // The drawing, layer and layout views are only click sources and are not stored on the
        // activity.
        view = Utils.findRequiredView(source, R.id.drawing, "method 'onClick'");
        drawingView = view;
        drawingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layer, "method 'onClick'");
        layerView = view;
        layerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout, "method 'onClick'");
        layoutView = view;
        layoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * The target doubles as a flag, so a second unbind finds it null and throws
     * IllegalStateException. Fields are cleared before listeners, and the target is dropped last.
     */
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mView = null;
        target.range = null;
        target.bottom = null;
        target.toolbar = null;
        target.rangeArrow = null;
        target.progressBar = null;
        target.progressTitle = null;
        target.progressBar2 = null;

        rangeView.setOnClickListener(null);
        rangeView = null;
        drawingView.setOnClickListener(null);
        drawingView = null;
        layerView.setOnClickListener(null);
        layerView = null;
        layoutView.setOnClickListener(null);
        layoutView = null;

        this.target = null;
    }
}
