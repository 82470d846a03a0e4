/*
 * Final step of the password reset flow. It takes the phone and code from the Intent, checks the
 * two typed passwords, and sends the MD5 string of the new password with the phone and code to
 * resetPwd. On success it opens RepasswordActivity and closes itself; on error a toast shows the
 * AppError. A shared TextWatcher keeps the two per-field layouts and the submit button in step
 * with whether each field has text. Both the toolbar arrow and Back ask before leaving.
 */
package com.melreza.minicad.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.MyToast;

public class ForgotPasswordModifyActivity extends BaseActivity {
    private String phone;
    private String code;

    @BindView(R.id.ed_newpassword)
    EditText edNewPassword;
    @BindView(R.id.ed_confirmpassword)
    EditText edConfirmPassword;

    @BindView(R.id.layout_newpassword)
    LinearLayout layoutNewPassword;
    @BindView(R.id.layout_confirmpassword)
    LinearLayout layoutConfirmPassword;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.btn_repassword)
    Button btnrepassword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgot_password_send_code;
    }

    @Override
    protected void initView() {
        // Both extras come from the previous step; a missing extra gives null, which is passed to
        // resetPwd unchanged.
        phone = getIntent().getStringExtra("phone");
        code=getIntent().getStringExtra("code");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The up arrow uses the same leave confirmation as onBackPressed, so neither path drops
        // the typed passwords without asking.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ForgotPasswordModifyActivity.this)
                        .setMessage(R.string.prompt_title)
                        .setPositiveButton(R.string.prompt_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setNegativeButton(R.string.prompt_no, null)
                        .create()
                        .show();
            }
        });


        // One watcher serves both fields and reads both on every change, so the order of edits
        // does not matter.
        textChange change = new textChange();
        edNewPassword.addTextChangedListener(change);
        edConfirmPassword.addTextChangedListener(change);

    }


    @OnClick(R.id.img_newpassword)
    public void deleteNewPassword(View view) {
        edNewPassword.setText("");
    }

    @OnClick(R.id.img_deleteconfirmpassword)
    public void deleteConfirmPassword(View view) {
        edConfirmPassword.setText("");
    }

    /**
     * Checks run in order and stop at the first failure: empty new password, empty confirmation,
     * mismatch, then length. E.g. "abc12" typed twice passes the match check but fails the length
     * check at 5 characters.
     */
    @OnClick(R.id.btn_repassword)
    public void btnRePassword(View view) {
        if (TextUtils.isEmpty(edNewPassword.getText())) {
            MyToast.show(R.string.hint_new_password);
            return;
        }
        if (TextUtils.isEmpty(edConfirmPassword.getText())) {
            MyToast.show(R.string.hint_confirm_password);
            return;
        }
        if (!edNewPassword.getText().toString().equals(edConfirmPassword.getText().toString())) {
            MyToast.show(R.string.hint_input);
            return;
        }
        // Only the new password is measured, because by this point it equals the confirmation.
        if(edNewPassword.getText().length()<6){
            MyToast.showMiddle("密码不能少于6位数");
            return;
        }
        // Dismissed in both callbacks so it never outlives the request.
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        // Only this digest is sent; the typed text itself is not passed to resetPwd.
        String md5Password = TDevice.string2MD5(edNewPassword.getText().toString());

        Api.service().resetPwd(phone,md5Password,code).enqueue(new CB<Void>() {
            @Override
            public void success(Void o) {
                loadingDialog.dismiss();
                // Finishing after starting the next screen keeps Back from returning to this form.
                startActivity(new Intent(ForgotPasswordModifyActivity.this,RepasswordActivity.class));
                ForgotPasswordModifyActivity.this.finish();
            }

            @Override
            public void error(AppError err) {
                loadingDialog.dismiss();
                MyToast.show(err);
            }
        });
    }

    /**
     * Keeps TYPE_CLASS_TEXT and swaps only the variation flag between visible and masked.
     */
    @OnCheckedChanged(R.id.cbx_shownewpassword)
    public void onCheckedNewPassword(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            edNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            edNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    @OnCheckedChanged(R.id.cbx_showconfirmpassword)
    public void onCheckedConfirmPassword(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            edConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            edConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.prompt_title)
                .setPositiveButton(R.string.prompt_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.prompt_no, null)
                .create()
                .show();
    }

    class textChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each layout is shown only while its own field has text.
            boolean isFillPassword = edNewPassword.getText().length() > 0;
            boolean isFillConfirmPassword = edConfirmPassword.getText().length() > 0;
            if (isFillPassword) {
                layoutNewPassword.setVisibility(View.VISIBLE);
            } else {
                layoutNewPassword.setVisibility(View.GONE);
            }
            if (isFillConfirmPassword) {
                layoutConfirmPassword.setVisibility(View.VISIBLE);
            } else {
                layoutConfirmPassword.setVisibility(View.GONE);
            }
            // The button is enabled at full opacity only when both fields have text; otherwise it
            // is disabled at 0.5 alpha. E.g. filling only the new field keeps it at 0.5.
            if (isFillPassword && isFillConfirmPassword) {
                btnrepassword.setAlpha(1f);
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
