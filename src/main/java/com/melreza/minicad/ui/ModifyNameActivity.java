/*
 * Lets the signed-in user change their display name. initView pre-fills the input from MyApp's
 * current user and adds a watcher that enables the commit button only while the input holds text.
 * A commit click sends the text and the user's token through Api.service().modifyUserName, showing
 * a LoadingDialog that both callbacks dismiss. On success the returned User replaces the stored
 * one, a toast is shown, a "MODIFYNICKNAME" broadcast is sent and the screen closes.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.User;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.utils.ClearEditText;
import com.melreza.minicad.widget.MyToast;

//修改用户名
public class ModifyNameActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.name_input)
    ClearEditText nameInput;
    @BindView(R.id.commit)
    Button commit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_name;
    }

    @Override
    protected void initView() {
        // The toolbar must be installed as the support action bar before getSupportActionBar() is
        // called, or that call has no bar to return.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With a current user, the field is filled and the cursor placed after the last character.
        // With no user and an empty field, the field is dimmed to half alpha and disabled.
        if(MyApp.getApp().getCurrentUser()!=null){
            nameInput.setText(MyApp.getApp().getCurrentUser().getName());
            nameInput.setSelection(nameInput.getTextString().length());
            nameInput.setAlpha(1.0f);
            nameInput.setEnabled(true);
        }else if(nameInput.getTextString().length()<1){
            nameInput.setAlpha(0.5f);
            nameInput.setEnabled(false);
        }
        textChange change=new textChange();
        nameInput.addTextChangedListener(change);

    }

    @OnClick(R.id.commit)
    public void onClick(View view) {
        // Blank or whitespace-only input returns before any dialog or request. Otherwise the
        // untrimmed text is what gets sent.
        if (TextUtils.isEmpty(nameInput.getTextString().trim())) return;
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        Api.service().modifyUserName(nameInput.getTextString(), MyApp.getApp().getCurrentUser().getToken())
                .enqueue(new CB<User>() {
                    @Override
                    public void success(User data) {
                        dialog.dismiss();
                        // The returned User is what saveUser stores. The locally held password is
                        // copied onto it first so the saved user keeps the current password.
                        data.setPassword(MyApp.getApp().getCurrentUser().getPassword());
                        MyApp.getApp().saveUser(data);
                        MyToast.show("昵称修改成功", 1500, R.drawable.icon_success, Gravity.CENTER);
                        // Sent after saveUser, so any receiver that reads MyApp's current user
                        // then already sees the new name.
                        mContext.sendBroadcast(new Intent("MODIFYNICKNAME"));
                        finish();
                    }

                    @Override
                    public void error(AppError e) {
                        dialog.dismiss();
                        MyToast.show(e);
                    }
                });
    }

    /**
     * Only onTextChanged acts: any non-empty text gives full alpha and an enabled button, and
     * empty text gives half alpha and a disabled one. It is added after the pre-fill in initView,
     * so the pre-fill does not fire it and the button keeps its layout state until the first edit.
     */
    class textChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            boolean email = nameInput.getText().toString().length() > 0;

            if (email) {
                commit.setAlpha(1.0f);
                commit.setEnabled(true);
            } else {
                commit.setAlpha(0.5f);
                commit.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
