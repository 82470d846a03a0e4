/*
 * Connects MySeetingActivity's annotated fields to views found under a given root and routes
 * clicks on three rows to its onClick. The constructor fills every field, requiring each view to
 * exist with the declared type. It also keeps the three clicked views so that unbind can detach
 * their listeners. unbind reverses all of this: it nulls the fields, removes the click listeners
 * and drops the target, so a second call throws.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class MySeetingActivity_ViewBinding<T extends MySeetingActivity> implements Unbinder {
    /**
     * The activity whose fields are filled. It becomes null after unbind, which is how a repeated
     * unbind is detected.
     */
    protected T target;
    /**
     * These three hold only the views that were given click listeners, for unbind to clear. The
     * first holds other_color, the second trans_set and the third precision_set.
     */
    private View view2131231389;
    private View view2131231722;
    private View view2131231425;

    @UiThread
    public MySeetingActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The quoted text names the field in the failure raised when the view is missing or has
        // another type.
        target.rgSelect = Utils.findRequiredViewAsType(source, R.id.rg_select, "field 'rgSelect'", RadioGroup.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.fillSwitch = Utils.findRequiredViewAsType(source, R.id.fill_switch, "field 'fillSwitch'", Switch.class);
        target.lineWidthSwitch = Utils.findRequiredViewAsType(source, R.id.line_width_switch, "field 'lineWidthSwitch'", Switch.class);
        target.modelSwitch = Utils.findRequiredViewAsType(source, R.id.model_switch, "field 'modelSwitch'", Switch.class);
        target.degSwitch = Utils.findRequiredViewAsType(source, R.id.deg_switch, "field 'degSwitch'", Switch.class);
        target.singleViewSwitch = Utils.findRequiredViewAsType(source, R.id.single_view_switch, "field 'singleViewSwitch'", Switch.class);
        target.texureSwitch = Utils.findRequiredViewAsType(source, R.id.texure_switch, "field 'texureSwitch'", Switch.class);
        target.lineSwitch = Utils.findRequiredViewAsType(source, R.id.line_switch, "field 'lineSwitch'", Switch.class);
        target.lightSwitch = Utils.findRequiredViewAsType(source, R.id.light_switch, "field 'lightSwitch'", Switch.class);
        target.lookSwitch = Utils.findRequiredViewAsType(source, R.id.look_switch, "field 'lookSwitch'", Switch.class);
        target.preciseNum = Utils.findRequiredViewAsType(source, R.id.precise_num, "field 'preciseNum'", TextView.class);
        view = Utils.findRequiredView(source, R.id.other_color, "method 'onClick'");
        view2131231389 = view;
        // Clicks pass through DebouncingOnClickListener, which drops rapid repeats, and then reach
        // target.onClick with the clicked view, whose id selects the action.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.precision_set, "method 'onClick'");
        view2131231425 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.trans_set, "method 'onClick'");
        view2131231722 = view;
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
        // The target is checked before anything is touched, so a second unbind fails at once
        // rather than dereferencing views that were already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.rgSelect = null;
        target.toolbar = null;
        target.fillSwitch = null;
        target.lineWidthSwitch = null;
        target.modelSwitch = null;
        target.degSwitch = null;
        target.singleViewSwitch = null;
        target.texureSwitch = null;
        target.lineSwitch = null;
        target.lightSwitch = null;
        target.lookSwitch = null;
        target.preciseNum = null;
        // Removing the anonymous listeners ends their references back to the activity held by
        // these views.
        view2131231389.setOnClickListener(null);
        view2131231389 = null;
        view2131231722.setOnClickListener(null);
        view2131231722 = null;
        view2131231425.setOnClickListener(null);
        view2131231425 = null;

        // Clearing the target last marks this binding as used up.
        this.target = null;
    }
}
