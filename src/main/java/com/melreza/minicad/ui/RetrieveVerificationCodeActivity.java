/*
 * Drives the code-entry step shared by the reset and register flows, chosen by the login_type
 * extra (1 means reset). It shows the number the code went to and starts a 60-second resend
 * countdown at once. On the next-step click it checks the typed code with the server. When the
 * check passes it hands number, code and type to ForgotResetPasswordActivity and finishes. The
 * resend button asks for a new code with purpose "reset" or "register" by type and restarts the
 * countdown, and onDestroy cancels the timer.
 */
package com.melreza.minicad.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.widget.MyToast;

/**
 * 输入验证码页面
 */
public class RetrieveVerificationCodeActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.sub_title)
    TextView subTitle;
    @BindView(R.id.ed_userinput)
    EditText edCode;
    @BindView(R.id.txt_forgetpassword)
    TextView txtForgetpassword;
    @BindView(R.id.btn_login)
    ImageView btnLogin;
    @BindView(R.id.btn_code)
    Button btnCode;

    /**
     * Shared by initView, which creates and starts it; btnCode, which restarts or cancels it; and
     * onDestroy, which cancels it.
     */
    private CountDownTimer countDownTimer;
    @BindView(R.id.txt_goregister)
    TextView txtGoregister;
    @BindView(R.id.to_register)
    LinearLayout toRegister;
    @BindView(R.id.to_login)
    LinearLayout toLogin;

    /**
     * 获取验证码的手机号
     */

    private String phone;
    /**
     * Flow selector read from login_type: 1 is reset, and any other value is the register flow.
     */
    private int type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        // Defaults to 1 when the extra is absent, so a bare launch behaves as the reset flow.
        type = getIntent().getIntExtra("login_type", 1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the reset flow, leaving asks for confirmation first. Only the positive button
                // finishes; the negative one just closes the dialog.
                if (type == 1) {
                    new AlertDialog.Builder(RetrieveVerificationCodeActivity.this)
                            .setMessage(R.string.prompt_title)
                            .setPositiveButton(R.string.prompt_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).setNegativeButton(R.string.prompt_no, null).create().show();
                } else {
                    finish();
                }
            }
        });

        phone = getIntent().getStringExtra("phone");

        // Reset shows the register link panel, while other types show the login panel instead. The
        // login layout is reused, so these toggles decide which footer appears.
        if (type == 1) {//　type ==1 时是找回密码
            toRegister.setVisibility(View.VISIBLE);
            toLogin.setVisibility(View.GONE);
            txtForgetpassword.setVisibility(View.GONE);
            txtGoregister.setVisibility(View.VISIBLE);
        } else {
            toLogin.setVisibility(View.VISIBLE);
            toRegister.setVisibility(View.GONE);
        }

        title.setText("输入验证码");
        subTitle.setText("验证码已发送至" + phone);
        btnCode.setVisibility(View.VISIBLE);
        edCode.setHint("");

        edCode.addTextChangedListener(new textChange());
        // Starts right away because the previous screen already requested the code. It ticks every
        // second over 60 s; for example, 42500 ms left shows 42s through integer division. The
        // button stays disabled until onFinish.
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnCode.setEnabled(false);
                btnCode.setTextColor(getResources().getColor(R.color.text_wechat_desc));
                btnCode.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                btnCode.setEnabled(true);
                btnCode.setTextColor(getResources().getColor(R.color.vip_des));
                btnCode.setText("重新获取");
            }
        };
        countDownTimer.start();
    }

    @OnClick(R.id.btn_login)
    public void btnDetermine(View view) {//　下一步
        // Empty input sends nothing, and no other format check is made before the server call.
        if (TextUtils.isEmpty(edCode.getText())) return;
        Api.service().validationCode(phone, edCode.getText().toString()).enqueue(new CB<Void>() {
            @Override
            public void success(Void result) {
                Intent intent = new Intent(RetrieveVerificationCodeActivity.this, ForgotResetPasswordActivity.class);
                intent.putExtra("_phone", phone);//　手机号
                // The code is re-read from the field at success time, so it is whatever the field
                // holds when the response arrives.
                intent.putExtra("_code", edCode.getText().toString());//　验证码
                intent.putExtra("_type", type);//　type ==1 时是找回密码
                startActivity(intent);
                finish();
            }

            @Override
            public void error(AppError e) {
                MyToast.showMiddle(e);
            }
        });
    }

    @OnClick(R.id.btn_code)
    public void btnCode(View view) {
        // Resend purpose follows type: 1 gives "reset", and anything else gives "register".
        String type_ = type == 1 ? "reset" : "register";
        Api.service().code(phone, type_).enqueue(new CB<Void>() {
            @Override
            public void success(Void result) {
                // Restarts the full 60 s countdown, disabling the button again on its first tick.
                countDownTimer.start();
            }

            @Override
            public void error(AppError e) {
                // On failure the countdown is stopped and the button restored to its idle look, so
                // the user can retry at once.
                countDownTimer.cancel();
                btnCode.setEnabled(true);
                btnCode.setTextColor(getResources().getColor(R.color.vip_des));
                btnCode.setText("重新获取");
                MyToast.showMiddle(e);
            }
        });
    }

    @OnClick(R.id.login)
    public void Login(View view) {
        startActivity(new Intent(mContext, LoginActivity.class));
        finish();
    }

    /**
     * 注册
     *
     * @param view
     */
    @OnClick(R.id.txt_goregister)
    public void goRegister(View view) {
        startActivity(new Intent(this, RegisterActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks, which would otherwise keep updating btnCode after the
        // activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    class textChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty code switches the next-step icon to icon_yes. Unlike the phone screen,
            // there is no clear button to toggle.
            boolean isPhone = edCode.getText().length() > 0;
            if (isPhone) {
                btnLogin.setImageDrawable(getResources().getDrawable(R.drawable.icon_yes));
            } else {
                btnLogin.setImageDrawable(getResources().getDrawable(R.drawable.icon_no));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
