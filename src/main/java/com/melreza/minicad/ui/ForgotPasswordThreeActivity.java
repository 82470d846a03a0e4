/*
 * Last step of resetting a password: new and confirmation password fields, each with a clear
 * button and a show-password checkbox. One text watcher shows each field's container only while
 * that field has text. The submit button requires both fields and requires them to match before
 * starting RepasswordActivity. Back asks for confirmation before finishing.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.melreza.minicad.ui.base.BaseActivity;
import com.melsalio.R;

public class ForgotPasswordThreeActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.ed_newpassword)
    EditText edNewPassword;
    @BindView(R.id.ed_confirmpassword)
    EditText edConfirmPassword;

    @BindView(R.id.layout_newpassword)
    LinearLayout layoutNewPassword;
    @BindView(R.id.layout_confirmpassword)
    LinearLayout layoutConfirmPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgot_passwordthree;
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

        // One watcher serves both fields and checks both on every change, so it does not matter
        // which field fired.
        PasswordTextWatcher textWatcher =new PasswordTextWatcher();

        edNewPassword.addTextChangedListener(textWatcher);

        edConfirmPassword.addTextChangedListener(textWatcher);
    }

    /**
     * Only onTextChanged acts; it sets the visibility of each field's container from that field's
     * current length.
     */
    class PasswordTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            boolean isNewPsdLegal = edNewPassword.getText().length() > 0;
            boolean isConfirmPsdLegal = edConfirmPassword.getText().length() > 0;

            if(isNewPsdLegal){

                layoutNewPassword.setVisibility(View.VISIBLE);

            }else{

                layoutNewPassword.setVisibility(View.GONE);

            }
            if(isConfirmPsdLegal){

                layoutConfirmPassword.setVisibility(View.VISIBLE);

            }else{

                layoutConfirmPassword.setVisibility(View.GONE);

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }



    @OnClick
    public void deleteNewPassword(View v){

        // Clearing the field fires the shared watcher, which hides layoutNewPassword.
        edNewPassword.setText("");

    }

    @OnClick
    public void deleteConfirmPassword(View v){

        edConfirmPassword.setText("");

    }

    @OnClick
    public void btnRePassword(View v){
        // The new password is checked first, then the confirmation, then that both are the same
        // before moving on.
        if(TextUtils.isEmpty(edNewPassword.getText())){

            Toast.makeText(this,"请输入新密码",Toast.LENGTH_SHORT).show();

        }else if(TextUtils.isEmpty(edConfirmPassword.getText())){

            Toast.makeText(this,"请输入确认密码",Toast.LENGTH_SHORT).show();

        }else if(!edNewPassword.getText().toString().equals(edConfirmPassword.getText().toString())){

            // Both Editables are turned into strings, so their text is compared rather than the
            // objects; a mismatch shows R.string.hint_input.
            Toast.makeText(this,R.string.hint_input,Toast.LENGTH_SHORT).show();

        }else {

            // Unlike step one, this does not finish, so pressing back in RepasswordActivity
            // returns here.
            startActivity(new Intent(this, RepasswordActivity.class));

        }

    }
    /**
     * Checked shows the new password as plain text, and unchecked masks it again, by switching the
     * input type between the visible-password and password variations.
     */
    @OnCheckedChanged
    public void onCheckedNewPassword(CompoundButton button, boolean on){
        if(on){
            edNewPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        }else{
            edNewPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);

        }

    }
    @OnCheckedChanged
    public void onCheckedConfirmPassword(CompoundButton button, boolean on){
        if(on){
            edConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        }else{
            edConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);

        }

    }
    /**
     * super.onBackPressed is never called, so back only opens the dialog. OK finishes the
     * activity, and cancel, with a null listener, just dismisses the dialog.
     */
    @Override
    public void onBackPressed(){

        new AlertDialog.Builder(this)
                .setMessage("你确定放弃修改密码").setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setNegativeButton(android.R.string.cancel, null).create().show();

    }

}
