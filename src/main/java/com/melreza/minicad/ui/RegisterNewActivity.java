/*
 * Reuses the login layout for the first registration step. It relabels the title, subtitle and
 * hint, hides the forgot-password and register links, and shows the go-to-login link. The phone
 * field drives the arrow icon and the clear button through a text watcher. The arrow starts the
 * same code request as RegisterActivity and passes the number on to
 * RetrieveVerificationCodeActivity. Every view is found by id in the shared layout, so those ids
 * must stay in activity_login.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.widget.MyToast;

/**
 * 注册第一步（沿用登录页的布局）：输入手机号，获取注册验证码后进入输入验证码页面，
 * 再到设置密码页面完成注册。
 */
public class RegisterNewActivity extends BaseActivity {

    public Toolbar toolbar;
    TextView title;
    TextView subTitle;
    EditText edUserPhone;
    ImageView imgDelete;
    ImageView btnLogin;

    @Override
    protected int getLayoutId() {
        // Shared with the login screen, so removing a view from that layout breaks this screen's
        // lookups.
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title = (TextView) findViewById(R.id.title);
        subTitle = (TextView) findViewById(R.id.sub_title);
        edUserPhone = (EditText) findViewById(R.id.ed_userinput);
        imgDelete = (ImageView) findViewById(R.id.img_delete);
        btnLogin = (ImageView) findViewById(R.id.btn_login);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title.setText("注册");
        subTitle.setText("请输入要注册的手机号:");
        edUserPhone.setHint("手机号");
        // 注册页只留“已有账号，去登录”
        findViewById(R.id.txt_forgetpassword).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.to_register)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.to_login)).setVisibility(View.VISIBLE);

        edUserPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With text, the arrow shows the yes icon and the clear button appears; empty text
                // shows the no icon and hides the clear button. The arrow stays clickable either
                // way, and btnNext guards the empty case.
                if (edUserPhone.getText().length() > 0) {
                    btnLogin.setImageDrawable(getResources().getDrawable(R.drawable.icon_yes));
                    imgDelete.setVisibility(View.VISIBLE);
                } else {
                    btnLogin.setImageDrawable(getResources().getDrawable(R.drawable.icon_no));
                    imgDelete.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Set after the watcher is attached so the watcher runs once and the icon and clear button
        // start in the empty state, whatever the layout defines.
        edUserPhone.setText("");

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnNext();
            }
        });
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the watcher too, which switches back to the no icon and
                // hides this button.
                edUserPhone.setText("");
            }
        });
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, LoginActivity.class));
                finish();
            }
        });
    }

    private void btnNext() {
        // Needed because the arrow is never disabled, unlike RegisterActivity's button.
        if (TextUtils.isEmpty(edUserPhone.getText())) return;
        final String phone = edUserPhone.getText().toString();
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        // Same request and hand-off as RegisterActivity; on success this screen finishes, so back
        // skips it.
        Api.service().code(phone, "register").enqueue(new CB<Void>() {
            @Override
            public void success(Void result) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, RetrieveVerificationCodeActivity.class);
                intent.putExtra("phone", phone);
                // 非 1 即注册模式
                intent.putExtra("login_type", 2);
                startActivity(intent);
                finish();
            }

            @Override
            public void error(AppError e) {
                dialog.dismiss();
                MyToast.showMiddle(e);
            }
        });
    }
}
