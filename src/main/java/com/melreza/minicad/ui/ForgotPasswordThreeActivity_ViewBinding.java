/*
 * Binds ForgotPasswordThreeActivity's two password fields, their containers and the toolbar. It
 * connects two checkboxes to the show-password handlers, two clear buttons to the delete handlers
 * and btn_repassword to btnRePassword. unbind removes every listener and field reference.
 */
package com.melreza.minicad.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsalio.R;

/**
 * Keeps the five wired views so unbind can detach their listeners.
 */
public class ForgotPasswordThreeActivity_ViewBinding<T extends ForgotPasswordThreeActivity> implements Unbinder {
    protected T target;

    private View showNewPasswordView;
    private View showConfirmPasswordView;
    private View deleteNewPasswordView;
    private View deleteConfirmPasswordView;
    private View btnRePasswordView;

    public ForgotPasswordThreeActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.edNewPassword = Utils.findRequiredViewAsType(source, R.id.ed_newpassword, "field 'edNewPassword'", EditText.class);
        target.edConfirmPassword = Utils.findRequiredViewAsType(source, R.id.ed_confirmpassword, "field 'edConfirmPassword'", EditText.class);
        target.layoutNewPassword = Utils.findRequiredViewAsType(source, R.id.layout_newpassword, "field 'layoutNewPassword'", LinearLayout.class);
        target.layoutConfirmPassword = Utils.findRequiredViewAsType(source, R.id.layout_confirmpassword, "field 'layoutConfirmPassword'", LinearLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The checkbox is cast to CompoundButton and given an OnCheckedChangeListener, which
        // passes every change straight to the handler without the click debouncing used below.
        View view = Utils.findRequiredView(source, R.id.cbx_shownewpassword, "method 'onCheckedNewPassword'");
        showNewPasswordView = view;
        ((CompoundButton) showNewPasswordView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCheckedNewPassword(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.cbx_showconfirmpassword, "method 'onCheckedConfirmPassword'");
        showConfirmPasswordView = view;
        ((CompoundButton) showConfirmPasswordView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCheckedConfirmPassword(p0, p1);
            }
        });
        // The new-password clear button is bound through img_newpassword, and clicks go to
        // deleteNewPassword.
        view = Utils.findRequiredView(source, R.id.img_newpassword, "method 'deleteNewPassword'");
        deleteNewPasswordView = view;
        deleteNewPasswordView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteNewPassword(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_deleteconfirmpassword, "method 'deleteConfirmPassword'");
        deleteConfirmPasswordView = view;
        deleteConfirmPasswordView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteConfirmPassword(p0);
            }
        });
        // Submit clicks are debounced like the clear buttons and go to btnRePassword.
        view = Utils.findRequiredView(source, R.id.btn_repassword, "method 'btnRePassword'");
        btnRePasswordView = view;
        btnRePasswordView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnRePassword(p0);
            }
        });
    }

    /**
     * A second call throws because target is already null. The checkbox listeners are removed
     * through the same CompoundButton casts used when they were set.
     */
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.edNewPassword = null;
        target.edConfirmPassword = null;
        target.layoutNewPassword = null;
        target.layoutConfirmPassword = null;
        target.toolbar = null;

        ((CompoundButton) showNewPasswordView).setOnCheckedChangeListener(null);
        showNewPasswordView = null;
        ((CompoundButton) showConfirmPasswordView).setOnCheckedChangeListener(null);
        showConfirmPasswordView = null;
        deleteNewPasswordView.setOnClickListener(null);
        deleteNewPasswordView = null;
        deleteConfirmPasswordView.setOnClickListener(null);
        deleteConfirmPasswordView = null;
        btnRePasswordView.setOnClickListener(null);
        btnRePasswordView = null;

        this.target = null;
    }
}
