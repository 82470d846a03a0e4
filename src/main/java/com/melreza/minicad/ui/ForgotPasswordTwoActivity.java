/*
 * Screen where the user enters a verification code before continuing to
 * ForgotPasswordThreeActivity. Its views and click handlers are wired by the generated
 * ForgotPasswordTwoActivity_ViewBinding, which fills the annotated fields and calls the annotated
 * methods. The code button starts a countdown, and the confirm button only moves on when the code
 * field is non-empty.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.ui.base.BaseActivity;
import com.melsalio.R;

public class ForgotPasswordTwoActivity extends BaseActivity {

    @BindView(R.id.ed_code)
    EditText edCode;
    @BindView(R.id.btn_code)
    Button btnCode;

    private CountDownTimer countDownTimer;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgot_passwordtwo;
    }

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        // Must follow setSupportActionBar, since getSupportActionBar would otherwise return no bar
        // to enable the back arrow on.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);// 为Toolbar设置返回键
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
    }

    @OnClick(R.id.btn_determine)
    public void btnDetermine(View view) {
        if (TextUtils.isEmpty(edCode.getText())) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(this, ForgotPasswordThreeActivity.class));
            // Finishing removes this screen from the back stack, so Back from the next screen does
            // not return here.
            finish();
        }
    }

    @OnClick(R.id.btn_code)
    public void btnCode(View view) {
        // 60000 ms total with a 1000 ms interval gives sixty one-second ticks; each tap replaces
        // the stored timer reference with a new one.
        countDownTimer = new CodeCountDownTimer(this, 60000L, 1000L);
        countDownTimer.start();
    }

    @OnClick(R.id.txt_goregister)
    public void goRegister(View view) {
        startActivity(new Intent(this, RegisterActivity.class));
        // Leaves this flow entirely; this screen is closed rather than kept beneath registration.
        finish();
    }
}
