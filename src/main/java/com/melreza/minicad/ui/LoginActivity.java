/*
 * First step of login: the user enters a mobile number or mail address, which is checked and then
 * handed to LoginSuccessActivity. The login button asks Api.service().checkAccount whether the
 * account exists before moving on. The keyboard Done or Enter action moves on after only a local
 * format check. Either way, the next screen gets the incoming "type" extra and the account, and
 * FLAG_ACTIVITY_FORWARD_RESULT lets it return a result to whoever started this screen, which then
 * finishes.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.CancelAccount;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.widget.MyToast;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.ed_userinput)
    EditText edUserInput;
    @BindView(R.id.img_delete)
    ImageView imgDelte;
    @BindView(R.id.btn_login)
    ImageView btnLogin;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.sub_title)
    TextView subTitle;
    /**
     * Taken from the "type" extra (default 0) and passed unchanged to LoginSuccessActivity.
     */
    private int type = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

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
        type = getIntent().getIntExtra("type", 0);
        title.setText("登录");
        subTitle.setText("CAD迷你看图，随时随地看图纸");
        edUserInput.setHint("请输入手机号/邮箱");

        // The watcher is attached before the field is filled, so the prefill already sets the
        // login icon and the delete button.
        textChange change = new textChange();
        edUserInput.addTextChangedListener(change);
        // The field is filled from the current user's mobile number first, then the mail address,
        // otherwise left empty.
        if (!TextUtils.isEmpty(MyApp.getApp().getCurrentUser().getMobile())) {
            edUserInput.setText(MyApp.getApp().getCurrentUser().getMobile());
        } else if (!TextUtils.isEmpty(MyApp.getApp().getCurrentUser().getMail())) {
            edUserInput.setText(MyApp.getApp().getCurrentUser().getMail());
        } else {
            edUserInput.setText("");
        }
        edUserInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter from a hardware keyboard arrives with a KeyEvent, while the IME Done
                // action can arrive with a null event, so the event is null-checked before it is
                // read.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (!TextUtils.isEmpty(edUserInput.getText())) {
                        // The local format rule: any text containing "@" is taken as a mail
                        // address, otherwise exactly 11 characters are required, so a 10-digit
                        // entry gets the invalid-account toast.
                        if (edUserInput.getText().toString().contains("@")) {
                            Intent intent2 = new Intent(mContext, LoginSuccessActivity.class);
                            intent2.putExtra("type", type);
                            intent2.putExtra("userCount", edUserInput.getText().toString());
                            // FORWARD_RESULT hands this screen's pending result request to
                            // LoginSuccessActivity, which is why this screen can finish
                            // immediately.
                            intent2.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                            startActivity(intent2);
                            finish();
                        } else if (edUserInput.getText().toString().length() == 11) {
                            Intent intent2 = new Intent(mContext, LoginSuccessActivity.class);
                            intent2.putExtra("type", type);
                            intent2.putExtra("userCount", edUserInput.getText().toString());
                            intent2.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                            startActivity(intent2);
                            finish();
                        } else {
                            MyToast.showMiddle("请输入正确的账号");
                        }

                    }
                    // The action is consumed even when the field is empty or invalid, so the
                    // keyboard's default action never runs.
                    return true;
                }
                return false;
            }
        });
    }

    @OnClick(R.id.img_delete)
    public void delete(View v) {
        edUserInput.setText("");
    }

    class textChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            boolean canAddAccount = edUserInput.getText().length() > 0 ? true : false;
            if (canAddAccount) {
                btnLogin.setImageDrawable(getResources().getDrawable(R.drawable.icon_yes));
                imgDelte.setVisibility(View.VISIBLE);
            } else {
                btnLogin.setImageDrawable(getResources().getDrawable(R.drawable.icon_no));
                imgDelte.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @OnClick(R.id.btn_login)
    public void btnLogin(View v) {
        if (TextUtils.isEmpty(edUserInput.getText())) {
            return;
        }

        final LoadingDialog myDailog = new LoadingDialog(this);
        myDailog.show();
        Api.service().checkAccount(edUserInput.getText().toString()).enqueue(new CB<CancelAccount>() {
            @Override
            public void success(CancelAccount data) {
                myDailog.dismiss();
                // The server code arrives as a string and is parsed here. Code 1 means the account
                // exists and goes through the same format check as the keyboard path; 3 shows a
                // user-not-found toast; any other code shows the missing-parameters toast.
                int code = Integer.parseInt(data.getCode());
                if (code == 1) {
                    if (edUserInput.getText().toString().contains("@")) {
                        Intent intent2 = new Intent(mContext, LoginSuccessActivity.class);
                        intent2.putExtra("type", type);
                        intent2.putExtra("userCount", edUserInput.getText().toString());
                        intent2.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        startActivity(intent2);
                        finish();
                    } else if (edUserInput.getText().toString().length() == 11) {
                        Intent intent2 = new Intent(mContext, LoginSuccessActivity.class);
                        intent2.putExtra("type", type);
                        intent2.putExtra("userCount", edUserInput.getText().toString());
                        intent2.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        startActivity(intent2);
                        finish();
                    } else {
                        MyToast.showMiddle("请输入正确的账号");
                    }
                } else if (code == 3) {
                    MyToast.showMiddle("用户不存在");
                } else {
                    MyToast.showMiddle("参数不全");
                }
            }

            @Override
            public void error(AppError error) {
                myDailog.dismiss();
                // Only a network failure shows a toast; any other error just closes the loading
                // dialog and leaves the screen unchanged.
                if ("网络错误".equals(error.getError())) {
                    MyToast.showMiddle("网络错误");
                }
            }
        });
    }

    @OnClick(R.id.txt_forgetpassword)
    public void forgetPassword(View v) {
        // This screen closes when leaving for password recovery, so back from there does not
        // return to it.
        startActivity(new Intent(this, RetrievePasswordActivity.class));
        finish();
    }

    @OnClick(R.id.txt_goregister)
    public void goRegister(View v) {
        // Registration also replaces this screen rather than stacking on top of it.
        startActivity(new Intent(this, RegisterNewActivity.class));
        finish();
    }
}
