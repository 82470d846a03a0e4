/*
 * Collects a phone number and asks the server for a registration code. On success it hands the
 * number to RetrieveVerificationCodeActivity and finishes, so back does not return here. The next
 * button starts disabled and faded, and the text watcher sets both on every edit, so btnNext runs
 * only with some text, though it checks for emptiness again itself. A loading dialog covers the
 * request and is dismissed first on both outcomes.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.utils.ClearEditText;
import com.melreza.minicad.widget.MyToast;

/**
 * 注册（找回密码各页面的“注册”入口）：输入手机号获取注册验证码，之后与 RegisterNewActivity
 * 相同，经输入验证码、设置密码完成注册。
 */
public class RegisterActivity extends BaseActivity {

    public Toolbar toolbar;
    ClearEditText edUserPhone;
    Button btnNext;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        edUserPhone = (ClearEditText) findViewById(R.id.ed_userphone);
        btnNext = (Button) findViewById(R.id.btn_next);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("注册");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Half opacity marks the disabled state; the watcher restores full opacity once text
        // appears.
        btnNext.setAlpha(0.5f);
        btnNext.setEnabled(false);
        edUserPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text enables the button; checking the number's format is left to
                // the server.
                boolean isFillPhone = edUserPhone.getTextString().length() > 0;
                btnNext.setAlpha(isFillPhone ? 1f : 0.5f);
                btnNext.setEnabled(isFillPhone);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnNext();
            }
        });
        findViewById(R.id.txt_gologin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this screen with login instead of stacking it.
                startActivity(new Intent(mContext, LoginActivity.class));
                finish();
            }
        });
    }

    private void btnNext() {
        if (TextUtils.isEmpty(edUserPhone.getTextString())) return;
        final String phone = edUserPhone.getTextString();
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        // The "register" argument travels with the phone number and names the purpose of the code
        // being requested.
        Api.service().code(phone, "register").enqueue(new CB<Void>() {
            @Override
            public void success(Void result) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, RetrieveVerificationCodeActivity.class);
                intent.putExtra("phone", phone);
                // login_type 2 puts the code screen in its registration branch rather than
                // password recovery.
                intent.putExtra("login_type", 2);
                startActivity(intent);
                finish();
            }

            @Override
            public void error(AppError e) {
                dialog.dismiss();
                // The error is shown mid-screen and the user stays here with the number kept,
                // ready to retry.
                MyToast.showMiddle(e);
            }
        });
    }
}
