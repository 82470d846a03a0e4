/*
 * Binds ForgotPasswordOneActivity's phone field, clear icon and toolbar. It routes the clear icon
 * to deletePhone, btn_repassword to btnLogin and txt_goregister to goRegister. unbind undoes all
 * of this once and throws if called again.
 */
package com.melreza.minicad.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsalio.R;

/**
 * Keeps the three clickable views so unbind can detach their listeners.
 */
public class ForgotPasswordOneActivity_ViewBinding<T extends ForgotPasswordOneActivity> implements Unbinder {
    protected T target;

    private View deletePhoneView;
    private View btnLoginView;
    private View goRegisterView;

    public ForgotPasswordOneActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.edUserPhone = Utils.findRequiredViewAsType(source, R.id.ed_userphone, "field 'edUserPhone'", EditText.class);
        // The clear icon is both a field and a click source, so it is found once, cast to
        // ImageView and given the deletePhone listener.
        View view = Utils.findRequiredView(source, R.id.img_deletephone, "field 'imgDeletePhone' and method 'deletePhone'");
        target.imgDeletePhone = Utils.castView(view, R.id.img_deletephone, "field 'imgDeletePhone'", ImageView.class);
        deletePhoneView = view;
        deletePhoneView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deletePhone(p0);
            }
        });
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The view id is btn_repassword, but clicks on it call btnLogin.
        view = Utils.findRequiredView(source, R.id.btn_repassword, "method 'btnLogin'");
        btnLoginView = view;
        btnLoginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnLogin(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_goregister, "method 'goRegister'");
        goRegisterView = view;
        goRegisterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goRegister(p0);
            }
        });
    }

    /**
     * Throws IllegalStateException on a second call because target has already been set to null.
     * It clears the fields and then the listeners.
     */
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.edUserPhone = null;
        target.imgDeletePhone = null;
        target.toolbar = null;

        deletePhoneView.setOnClickListener(null);
        deletePhoneView = null;
        btnLoginView.setOnClickListener(null);
        btnLoginView = null;
        goRegisterView.setOnClickListener(null);
        goRegisterView = null;

        this.target = null;
    }
}
