/*
 * First step of password reset. The user types a phone number and the app requests a code with
 * purpose "reset". On success it opens ForgotPasswordSendCodeActivity with the phone as the
 * "phone" extra and closes itself. A TextWatcher enables the next button only while the field has
 * text, and a link switches to registration.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.utils.ClearEditText;
import com.melreza.minicad.widget.MyToast;

public class ForgotPasswordNextActivity extends BaseActivity {

    @BindView(R.id.ed_userphone)
    ClearEditText edUserPhone;

    @BindView(R.id.btn_next)
    Button btn_next;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgot_password_next;
    }

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow closes at once, without the leave confirmation used by
        // ForgotPasswordModifyActivity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        textChange change = new textChange();
        edUserPhone.addTextChangedListener(change);
    }

    @OnClick(R.id.btn_next)
    public void btnNext(View view){
        // Empty input returns with no message; the watcher normally keeps the button disabled in
        // that case.
        if (TextUtils.isEmpty(edUserPhone.getTextString()))return;

        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        Api.service().code(edUserPhone.getTextString(),"reset").enqueue(new CB<Void>() {
            @Override
            public void success(Void o) {
                loadingDialog.dismiss();
                Intent intent = new Intent(ForgotPasswordNextActivity.this,ForgotPasswordSendCodeActivity.class);
                // The phone is read from the field again when the reply arrives, not captured when
                // the request was sent.
                intent.putExtra("phone",edUserPhone.getTextString().toString());
                startActivity(intent);
                ForgotPasswordNextActivity.this.finish();
            }

            @Override
            public void error(AppError err) {
                loadingDialog.dismiss();
                MyToast.show(err);
            }
        });
    }

    @OnClick(R.id.txt_goregister)
    public void goRegister(View view){
        startActivity(new Intent(ForgotPasswordNextActivity.this, RegisterActivity.class));
        // Finishing makes registration replace this screen instead of stacking on top of it.
        finish();
    }

    class textChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty text enables the button; no format check happens here.
            boolean isFillPhone = edUserPhone.getTextString().length() > 0;
            if (isFillPhone){
                btn_next.setAlpha(1f);
                btn_next.setEnabled(true);
            }else {
                btn_next.setAlpha(0.5f);
                btn_next.setEnabled(false);
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
