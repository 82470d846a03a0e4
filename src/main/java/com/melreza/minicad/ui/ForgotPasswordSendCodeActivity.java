/*
 * Shows the verification-code step of password recovery for the phone number passed in the "phone"
 * extra. initView fills the message text and ties the next button's enabled state to the code
 * field. It also starts a 60-second lockout on the resend button at once. Pressing next sends the
 * phone and typed code to validationCode; on success both go on to ForgotPasswordModifyActivity
 * and this screen closes. The resend button restarts the same timer and requests a new "reset"
 * code, and onDestroy cancels the timer so its callbacks stop touching the views.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.widget.MyToast;

public class ForgotPasswordSendCodeActivity extends BaseActivity {

    @BindView(R.id.btn_code)
    Button btnCode;
    @BindView(R.id.txt_codemessage)
    TextView txtMessage;
    @BindView(R.id.btn_next)
    Button btn_next;
    @BindView(R.id.ed_code)
    EditText edCode;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    /**
     * Read once in initView and used for the message, every request and the next screen; it is
     * null if the launching Intent lacks the "phone" extra.
     */
    private String phone;
    /**
     * Shared by initView and btnCode so a resend reuses the same lockout; cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgot_password_modify;
    }

    @Override
    protected void initView() {

        phone = getIntent().getStringExtra("phone");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The up arrow asks for confirmation first; the negative button has no listener, so
        // choosing it just closes the dialog and the screen stays.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ForgotPasswordSendCodeActivity.this)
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

        String phone_have = getResources().getString(R.string.forgot_password_have);
        String phone_sent = getResources().getString(R.string.forgot_password_sent);
        // The message is the two resource strings with the phone number between them, joined by
        // single spaces.
        txtMessage.setText(phone_have + " " +phone + " " +phone_sent);

        textChange changes = new textChange();
        edCode.addTextChangedListener(changes);


        // Counts 60 000 ms in 1 000 ms steps, and each tick shows the whole seconds left; for
        // example, 42 500 ms left gives 42500 / 1000 = 42 and the label "42s".
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Disabling on every tick keeps resend blocked for the whole countdown, so btnCode
                // can only fire again after onFinish re-enables it.
                btnCode.setEnabled(false);
                btnCode.setAlpha(0.5f);
                btnCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                btnCode.setAlpha(1); btnCode.setEnabled(true);
                btnCode.setText(R.string.resend);

            }
        };
        countDownTimer.start();
    }

    @OnClick(R.id.btn_next)
    public void btnDetermine(View view) {
        // An empty field sends nothing; the text watcher also dims the button in that case.
        if (TextUtils.isEmpty(edCode.getText())) return;

        Api.service().validationCode(phone,edCode.getText().toString()).enqueue(new CB<Void>() {
            @Override
            public void success(Void result) {
                // The phone and the accepted code both travel on to the next screen, and finish
                // keeps this step out of the back stack.
                Intent intent = new Intent(ForgotPasswordSendCodeActivity.this, ForgotPasswordModifyActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("code", edCode.getText().toString());
                startActivity(intent);
                finish();
            }

            @Override
            public void error(AppError e) {
                MyToast.show(e);
            }
        });
    }

    @OnClick(R.id.btn_code)
    public void btnCode(View view){

        // The timer restarts before the request goes out, so the button locks for 60 s even when
        // the request fails and only a toast appears.
        countDownTimer.start();
        // Resend: a new code is requested for the same phone.
        Api.service().code(phone,"reset").enqueue(new CB<Void>() {
            @Override
            public void success(Void o) {
            }

            @Override
            public void error(AppError err) {
                MyToast.show(err);
            }
        });

    }

    @OnClick(R.id.txt_goregister)
    public void goRegister(View view){

        startActivity(new Intent(ForgotPasswordSendCodeActivity.this,RegisterActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy before initView created the timer, and cancelling stops
        // onTick and onFinish from running after the views are gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    class textChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // Any character enables next at full opacity, and an empty field disables it at half
            // opacity.
            boolean isEnabled = edCode.getText().length() > 0;

            if (isEnabled) {
                btn_next.setAlpha(1);
                btn_next.setEnabled(true);
            } else {
                btn_next.setAlpha((float) 0.5);
                btn_next.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
