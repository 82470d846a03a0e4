/*
 * Binds the activity's annotated views and click methods to a view hierarchy, then undoes it. The
 * constructor looks up each required view by id, assigns the field-backed ones to the target, and
 * attaches debouncing click listeners that forward to the target's methods. It keeps the clicked
 * views so unbind can detach those listeners, and unbind may run only once.
 */
package com.melreza.minicad.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsalio.R;

public class ForgotPasswordTwoActivity_ViewBinding<T extends ForgotPasswordTwoActivity> implements Unbinder {
    protected T target;

    private View btnCodeView;
    private View btnDetermineView;
    private View goRegisterView;

    public ForgotPasswordTwoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // The description string is used in the exception thrown when the id is absent or the view
        // has the wrong type.
        target.edCode = Utils.findRequiredViewAsType(source, R.id.ed_code, "field 'edCode'", EditText.class);
        // btn_code backs both a field and a click method, so it is looked up once and then cast
        // for the field.
        View view = Utils.findRequiredView(source, R.id.btn_code, "field 'btnCode' and method 'btnCode'");
        target.btnCode = Utils.castView(view, R.id.btn_code, "field 'btnCode'", Button.class);
        btnCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.btnCode(p0);
            }
        });
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // btn_determine and txt_goregister have no fields, only click methods, so they get a
        // listener but no assignment.
        view = Utils.findRequiredView(source, R.id.btn_determine, "method 'btnDetermine'");
        btnDetermineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.btnDetermine(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_goregister, "method 'goRegister'");
        goRegisterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.goRegister(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.edCode = null;
        target.btnCode = null;
        target.toolbar = null;

        // Clearing listeners drops the anonymous classes, which capture target, so the activity is
        // no longer reachable through these views.
        btnCodeView.setOnClickListener(null);
        btnCodeView = null;
        btnDetermineView.setOnClickListener(null);
        btnDetermineView = null;
        goRegisterView.setOnClickListener(null);
        goRegisterView = null;

        this.target = null;
    }
}
