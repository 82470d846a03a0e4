/*
 * Finds the views of a FileSwitchFragment inside the given source view and assigns them to its
 * fields. It also attaches debounced click listeners to the clear and close views, and both
 * listeners forward to target.onClick. unbind reverses this: it nulls each field, removes both
 * listeners and drops the target, so a second call throws.
 */
package com.melreza.minicad.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class FileSwitchFragment_ViewBinding<T extends FileSwitchFragment> implements Unbinder {
    protected T target;

    /**
     * Holds the clear view so unbind can detach its listener.
     */
    private View view2131231007;

    /**
     * Holds the close view so unbind can detach its listener.
     */
    private View view2131231571;

    @UiThread
    public FileSwitchFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing from the layout. The quoted field
        // description is used in that error message.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
        target.edSearch = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'edSearch'", EditText.class);
        // The clear view is fetched once as a plain View, and that single reference is cast into
        // the field, stored for unbind and given the listener.
        view = Utils.findRequiredView(source, R.id.ed_clear, "field 'edClear' and method 'onClick'");
        target.edClear = Utils.castView(view, R.id.ed_clear, "field 'edClear'", ImageView.class);
        view2131231007 = view;
        // The debouncing listener drops taps that arrive in quick succession, so target.onClick
        // does not fire twice for one gesture.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.menuMore = Utils.findRequiredViewAsType(source, R.id.menu_more, "field 'menuMore'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.search_close, "field 'searchClose' and method 'onClick'");
        target.searchClose = Utils.castView(view, R.id.search_close, "field 'searchClose'", TextView.class);
        view2131231571 = view;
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
        // unbind sets target to null when it finishes, so this check makes any repeated call fail
        // loudly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;
        target.emptyLayout = null;
        target.edSearch = null;
        target.edClear = null;
        target.menuMore = null;
        target.searchClose = null;

        // The listeners are removed before the references are dropped, so the views no longer hold
        // callbacks that reach the fragment.
        view2131231007.setOnClickListener(null);
        view2131231007 = null;
        view2131231571.setOnClickListener(null);
        view2131231571 = null;

        this.target = null;
    }
}
