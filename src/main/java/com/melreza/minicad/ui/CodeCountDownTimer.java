/*
 * Drives the hosting screen's code button from the platform's CountDownTimer: the constructor
 * looks the button up once, and the timer's callbacks change it on every tick and again at the
 * end.
 */
package com.melreza.minicad.ui;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

import com.melreza.minicad.R;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复为“重新发送”。
 * 按钮是页面中 id 为 btn_code 的 Button。
 */
public class CodeCountDownTimer extends CountDownTimer {

    private final Button btnCode;

    public CodeCountDownTimer(Activity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        // The activity's layout must already contain btn_code when the timer is built.
        btnCode = (Button) activity.findViewById(R.id.btn_code);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btnCode.setEnabled(false);
        btnCode.setAlpha(0.5f);
        // Whole seconds, truncated: 59,400 ms left shows "59s".
        btnCode.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        btnCode.setAlpha(1f);
        btnCode.setEnabled(true);
        btnCode.setText(R.string.resend);
    }
}
