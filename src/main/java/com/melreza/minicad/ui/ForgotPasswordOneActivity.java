/*
 * First step of resetting a password: the user types a phone number or email. A text watcher shows
 * the clear icon only while the field has text. The submit button checks only that the field is
 * not empty, then opens ForgotPasswordTwoActivity and finishes. A register link likewise opens
 * RegisterActivity and finishes.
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.ui.base.BaseActivity;
import com.melsalio.R;

/**
 * Click ids for the handlers are supplied by ForgotPasswordOneActivity_ViewBinding, not by the
 * annotations here.
 */
public class ForgotPasswordOneActivity extends BaseActivity {


    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.ed_userphone)
    EditText edUserPhone;

    @BindView(R.id.img_deletephone)
    ImageView imgDeletePhone;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgot_passwordone;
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


         // One watcher instance is attached to the phone field; only onTextChanged does any work.
         PhoneTextWatcher textWatcher =new PhoneTextWatcher();
        edUserPhone.addTextChangedListener(textWatcher);

    }

    //清空手机号
    @OnClick
    public void deletePhone(View v){

        // Setting empty text fires the watcher, which then hides the clear icon.
        edUserPhone.setText("");

    }

    class PhoneTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field itself rather than s; the icon is visible exactly when at least one
            // character is present.
            boolean isPhoneLegal = edUserPhone.getText().length() > 0;
            if(isPhoneLegal){

                imgDeletePhone.setVisibility(View.VISIBLE);

            }else{
                imgDeletePhone.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Wired to btn_repassword. With an empty field it only shows a toast and stays on screen;
     * otherwise it moves to step two and finishes this screen, so back does not return here.
     */
    @OnClick
    public void btnLogin(View v) {

        if(TextUtils.isEmpty(edUserPhone.getText())){

            Toast.makeText(this,"请输入手机号/邮箱",Toast.LENGTH_SHORT).show();

        }
        else{

            Intent intent2forgotpasswordtwo =new Intent(this,ForgotPasswordTwoActivity.class);
            startActivity(intent2forgotpasswordtwo);
            finish();

        }


    }

    /**
     * Finishes after starting RegisterActivity, so this screen is left off the back stack.
     */
    @OnClick
    public void goRegister(View v){
        startActivity(new Intent(this,RegisterActivity.class));
        finish();

    }
}
