/*
 * Changes the signed-in user's password. One watcher shared by all three inputs enables the button
 * only when every input is non-empty. On click the user must be logged in and pass isEmproy's
 * checks, and the new password must be at least 6 characters. The stored old password and the
 * typed new one are each hashed with TDevice.string2MD5 and sent with the token to modifyPwd. On
 * success the plain new password is stored on the user and saved, so the next change compares
 * against it.
 */
package com.melreza.minicad.ui;

import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.User;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.utils.ClearEditText;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.MyToast;

//修改密码
public class ModifyPasswordActivity extends BaseActivity {

    @BindView(R.id.ed_newpassword)
    ClearEditText edNewPassword;
    @BindView(R.id.ed_confirmpassword)
    ClearEditText edConfirmPassword;
    @BindView(R.id.ed_oldpassword)
    ClearEditText edOldPassword;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.btn_repassword)
    Button btnrepassword;

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textChange change=new textChange();
        edOldPassword.addTextChangedListener(change);
        edNewPassword.addTextChangedListener(change);
        edConfirmPassword.addTextChangedListener(change);

    }

    @OnClick(R.id.btn_repassword)
    public void btnRePassword(View view) {
        // Fetched before the login check but used only after that check passes.
        final User user = MyApp.getApp().getCurrentUser();
        if (!MyApp.getApp().isLogin()) {
            MyToast.showMiddle("请先登录");
            return;
        }
        if (isEmproy(user)) {
            // Checked only after isEmproy has passed. With the correct old password and "abc12"
            // typed in both new fields, length 5 < 6 gives this toast and no request.
            if (edNewPassword.getText().length() < 6) {
                MyToast.showMiddle("密码不能少于6位数");
                return;
            }
            final LoadingDialog dialog = new LoadingDialog(this);
            dialog.show();
            // The old password comes from the stored user rather than the field. After isEmproy
            // the two are equal.
            String oldPassword = TDevice.string2MD5(MyApp.getApp().getCurrentUser().getPassword());
            String newPassword = TDevice.string2MD5(edNewPassword.getTextString());
            Api.service().modifyPwd(oldPassword, newPassword, MyApp.getApp().getCurrentUser().getToken()).enqueue(new CB<Void>() {
                @Override
                public void success(Void data) {
                    dialog.dismiss();
                    // After isEmproy, confirm equals new, so this stores the new password as
                    // typed. The next isEmproy call compares the old-password field against it.
                    user.setPassword(edConfirmPassword.getTextString());
                    MyApp.getApp().saveUser(user);
                    MyToast.show("密码修改成功", 1500, R.drawable.icon_success, Gravity.CENTER);
                    finish();
                }

                @Override
                public void error(AppError e) {
                    dialog.dismiss();
                    MyToast.show(e);
                }
            });
        }
    }

    /**
     * Returns true only when every check passes, in this order. The old-password comparison runs
     * first, so an empty old field with a non-empty stored password shows the incorrect-original
     * hint rather than returning silently. Blank fields fail without any toast.
     */
    private boolean isEmproy(User user) {
        if (!edOldPassword.getTextString().toString().equals(user.getPassword())) {
            MyToast.show(R.string.hint_original_incorrect);
            return false;
        }
        if (TextUtils.isEmpty(edOldPassword.getTextString())) {
            return false;
        }
        if (TextUtils.isEmpty(edNewPassword.getTextString())) {
            return false;
        }
        if (TextUtils.isEmpty(edConfirmPassword.getTextString())) {
            return false;
        }
        // If "abc123" and "abc124" are typed as new and confirm, they differ, so the hint_input
        // toast is shown and the request is skipped.
        if (!edNewPassword.getTextString().toString().equals(edConfirmPassword.getTextString().toString())) {
            MyToast.show(R.string.hint_input);
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password;
    }


    /**
     * Each change to any of the three inputs re-reads all three. The button is enabled at full
     * alpha only when all are non-empty, otherwise it is dimmed to 0.5 and disabled.
     */
    class textChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            boolean oldPwd =edOldPassword.getTextString().length()>0;
            boolean newPwd =edNewPassword.getTextString().length()>0;
            boolean pwd =edConfirmPassword.getTextString().length()>0;

            if (newPwd && pwd&&oldPwd) {
                btnrepassword.setAlpha(1.0f);
                btnrepassword.setEnabled(true);
            } else {
                btnrepassword.setAlpha(0.5f);
                btnrepassword.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
