/*
 * Lets the user set a password for the phone number in the "_phone" extra, sending the "_code"
 * extra along with it, in one of two modes chosen by the "_type" extra. Mode 1 resets a forgotten
 * password through resetPwd and moves on to RepasswordActivity; any other value registers the
 * account through regist and returns to LoginActivity. The screen reuses the login layout: it
 * relabels it, hides the forgot-password link and shows either the register or the login link
 * depending on mode. In mode 1 the up arrow and the back key both ask before leaving; in other
 * modes they simply finish.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.User;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.MyToast;

public class ForgotResetPasswordActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.sub_title)
    TextView subTitle;
    @BindView(R.id.ed_userinput)
    EditText edUserPassword;
    @BindView(R.id.img_delete)
    ImageView imgDelte;
    @BindView(R.id.cbx_showpassword)
    CheckBox cbxShowPassword;
    @BindView(R.id.txt_forgetpassword)
    TextView txtForgetpassword;
    @BindView(R.id.btn_login)
    ImageView btnLogin;
    @BindView(R.id.to_register)
    LinearLayout toRegister;
    @BindView(R.id.to_login)
    LinearLayout toLogin;

    private String phone;
    private String code;
    // 1: resetting a forgotten password; otherwise: finishing a registration
    private int type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {

        phone = getIntent().getStringExtra("_phone");
        code = getIntent().getStringExtra("_code");
        // A missing "_type" falls back to 1, so a caller that sets no type gets the reset flow.
        type = getIntent().getIntExtra("_type",1);


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same branching as onBackPressed, so the up arrow and the back key behave alike.
                if (type == 1) {
                    new AlertDialog.Builder(ForgotResetPasswordActivity.this)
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
                } else {
                    finish();
                }
            }
        });

        if (type == 1) {
            toRegister.setVisibility(View.VISIBLE);
            toLogin.setVisibility(View.GONE);
        }else  {
            toLogin.setVisibility(View.VISIBLE);
            toRegister.setVisibility(View.GONE) ;
        }

        // The layout is shared with the login screen, so its forgot link is hidden and the title,
        // subtitle and hint are replaced.
        txtForgetpassword.setVisibility(View.GONE);
        title.setText("设置密码");
        subTitle.setText("正在为账号"+phone+"设置密码");

        edUserPassword.setHint("密码");
        // The class and password variation together mask the typed characters, and
        // onCheckedPassword swaps the variation to reveal them.
        edUserPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

        textChange changes = new textChange();
        edUserPassword.addTextChangedListener(changes);


    }

    @OnClick(R.id.img_delete)
    public void delete(View view) {
        // Clearing the field fires the text watcher, which hides this delete icon and the
        // show-password box again.
        edUserPassword.setText("");
    }

    @OnClick(R.id.login)
    public void Login(View view) {
        startActivity(new Intent(mContext, LoginActivity.class));
        finish();

    }

    @OnClick(R.id.btn_login)
    public void btnRePassword(View view) {


        // An empty field returns silently, while a short one gets a toast; for example, 5
        // characters fails 5 < 6, and 6 characters passes on.
        if (TextUtils.isEmpty(edUserPassword.getText())) return;
        if (edUserPassword.getText().length() < 6) {
            MyToast.showMiddle("密码不能少于6位数");
            return;
        }

        // Each success and error callback below dismisses this dialog first, so it closes however
        // the request ends.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();

        if (type == 1) {

            // Only the string2MD5 result of the typed text is sent, together with the phone and
            // code taken from the Intent.
            String md5Password = TDevice.string2MD5(edUserPassword.getText().toString());
            Api.service().resetPwd(phone,md5Password,code).enqueue(new CB<Void>() {
                @Override
                public void success(Void result) {

                    dialog.dismiss();

                    // After a reset the flow continues to RepasswordActivity and this screen
                    // closes.
                    startActivity(new Intent(ForgotResetPasswordActivity.this,RepasswordActivity.class));
                    finish();
                }

                @Override
                public void error(AppError e) {
                    dialog.dismiss();
                    MyToast.showMiddle(e);
                }
            });

        } else {

            String md5Password = TDevice.string2MD5(edUserPassword.getText().toString());
            // The returned User is not read; success only leads to a toast and the login screen.
            Api.service().regist(phone,md5Password,code).enqueue(new CB<User>() {
                @Override
                public void success(User user) {
                    dialog.dismiss();
                    MyToast.show("注册成功");
                    startActivity(new Intent(mContext, LoginActivity.class));
                    finish();
                }

                @Override
                public void error(AppError e) {
                    dialog.dismiss();
                    MyToast.showMiddle(e);
                }
            });
        }
    }

    @OnCheckedChanged(R.id.cbx_showpassword)
    public void onCheckedPassword(CompoundButton compoundButton, boolean b) {
        if (b) {
            edUserPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            edUserPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
    }

    class textChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // Any text swaps the confirm icon to its yes image and shows the clear and
            // show-password controls, and empty text reverses all three.
            boolean isEnabled = edUserPassword.getText().length() > 0;

            if (isEnabled) {

                btnLogin.setImageDrawable(getResources().getDrawable(R.drawable.icon_yes));
                imgDelte.setVisibility(View.VISIBLE);
                cbxShowPassword.setVisibility(View.VISIBLE);

            } else {

                btnLogin.setImageDrawable(getResources().getDrawable(R.drawable.icon_no));
                imgDelte.setVisibility(View.GONE);
                cbxShowPassword.setVisibility(View.GONE);

            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    @Override
    public void onBackPressed() {
        // Mode 1 confirms before leaving, while other modes finish at once, matching the toolbar
        // handler.
        if (type == 1) {
            new AlertDialog.Builder(this)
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
        } else {
            finish();
        }
    }
}
