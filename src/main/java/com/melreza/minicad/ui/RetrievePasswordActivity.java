/*
 * Drives the first step of password recovery. It reuses the login layout and retitles it for
 * entering a phone number. On the next-step click it asks the server for a code with purpose
 * "reset". A text watcher keeps the next-step and clear icons in step with whether the field is
 * empty. On success it opens RetrieveVerificationCodeActivity with the number and login_type 1,
 * then finishes so back navigation skips this screen.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.widget.MyToast;

/**
 * 找回密码页面
 */

public class RetrievePasswordActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.sub_title)
    TextView subTitle;
    @BindView(R.id.ed_userinput)
    EditText edUserPhone;
    @BindView(R.id.img_delete)
    ImageView imgDelte;
    @BindView(R.id.txt_forgetpassword)
    TextView txtForgetpassword;
    @BindView(R.id.btn_login)
    ImageView btnLogin;



    /**
     * Shares activity_login with the login screen, so initView must override its title, subtitle
     * and hint and hide the forgot-password link.
     */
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

        title.setText("找回密码");
        subTitle.setText("请输入绑定的手机号:");
        edUserPhone.setHint("手机号");
        txtForgetpassword.setVisibility(View.GONE);

        // The watcher is attached before the prefill below, so the setText call runs it once and
        // the icons match the starting text.
        edUserPhone.addTextChangedListener(new textChange());


        // Prefills the current user's stored mobile when it is non-empty; otherwise the field
        // starts blank.
        if(!TextUtils.isEmpty(MyApp.getApp().getCurrentUser().getMobile())){
            edUserPhone.setText(MyApp.getApp().getCurrentUser().getMobile());
        }else {
            edUserPhone.setText("");
        }
    }

    @OnClick(R.id.btn_login)
    public void btnNext(View view){
        // An empty field does nothing, so no request is sent without a number.
        if (TextUtils.isEmpty(edUserPhone.getText())) return;
        // The loading dialog is dismissed in both the success and the error branch, so every
        // request outcome closes it.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        Api.service().code(edUserPhone.getText().toString(),"reset").enqueue(new CB<Void>() {
            @Override
            public void success(Void result) {
                dialog.dismiss();

                Intent intent = new Intent(mContext, RetrieveVerificationCodeActivity.class);
                intent.putExtra("phone", edUserPhone.getText().toString());
                // login_type 1 selects the reset flow on the next screen: it then asks before
                // leaving and requests new codes with "reset".
                intent.putExtra("login_type", 1);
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

    /**
     * 注册
     * @param view
     */
    @OnClick(R.id.txt_goregister)
    public void goRegister(View view){
        startActivity(new Intent(this,RegisterNewActivity.class));
        finish();
    }

    @OnClick(R.id.img_delete)
    public void delete(View view){
        edUserPhone.setText("");
    }

    class textChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only emptiness is checked. Any non-empty text shows the yes icon and the clear
            // button, and no number format check is made here.
            boolean isPhone = edUserPhone.getText().length() > 0;
            if(isPhone){
                btnLogin.setImageDrawable(getResources().getDrawable(R.drawable.icon_yes));
                imgDelte.setVisibility(View.VISIBLE);
            }else{
                btnLogin.setImageDrawable(getResources().getDrawable(R.drawable.icon_no));
                imgDelte.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


}
