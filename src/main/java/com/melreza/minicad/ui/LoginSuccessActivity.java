/*
 * Lets a user who has already supplied an account name enter a password and sign in. initView
 * reads the account and a type value from the launching intent and sets up the password field. A
 * watcher on that field shows or hides the delete and show-password controls as text appears or
 * disappears. Login starts from the login button or from the keyboard's done or enter action, and
 * it picks an email or a phone endpoint depending on whether the account contains an @. On success
 * the user is stored in preferences and in the app, several broadcasts go out and the activity
 * finishes with RESULT_OK; on error a toast appears and the screen stays open.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.User;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.utils.SharedPreferencesManager;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.MyToast;

public class LoginSuccessActivity extends BaseActivity {


    /**
     * Account name taken from the userCount extra. It must be non-null by the time login runs,
     * because login calls contains on it.
     */
    private String edUserPhone;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.sub_title)
    TextView subTitle;
    @BindView(R.id.ed_userinput)
    EditText edUserPassword;
    @BindView(R.id.cbx_showpassword)
    CheckBox cbxShowPassword;
    @BindView(R.id.img_delete)
    ImageView imgDelete;
    @BindView(R.id.btn_login)
    ImageView btnLogin;

    /**
     * Value of the type extra, 0 by default. It is passed on unchanged in the GALLERYDATA
     * broadcast.
     */
    private int type = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was installed as the action bar
        // on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        type = getIntent().getIntExtra("type", 0);

        // The up arrow closes this screen without setting a result, so the caller receives the
        // default RESULT_CANCELED.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        edUserPhone = getIntent().getStringExtra("userCount");
        title.setText("输入密码");
        subTitle.setText("正在登录账号:" + edUserPhone);
        edUserPassword.setHint("密码");
        // The field starts masked; onCheckedChanged switches between this variation and the
        // visible one.
        edUserPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        textChange change = new textChange();
        edUserPassword.addTextChangedListener(change);
        edUserPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done or enter is always consumed by returning true, but login starts only when
                // the field holds text, so on an empty field the key is simply swallowed. Any
                // other action returns false and is left to the keyboard.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (!TextUtils.isEmpty(edUserPassword.getText())) {
                        login();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Keeps the login icon and the extra controls in step with whether the password field is
     * empty.
     */
    class textChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // Reads the field itself rather than the callback arguments. For example, typing one
            // character gives length 1, which shows the delete and show-password controls and the
            // yes icon; deleting it back to length 0 hides them and shows the no icon.
            boolean isClean = edUserPassword.getText().length() > 0;
            if (isClean) {
                //输入内容响应
                btnLogin.setImageDrawable(getResources().getDrawable(R.drawable.icon_yes));
                imgDelete.setVisibility(View.VISIBLE);
                cbxShowPassword.setVisibility(View.VISIBLE);

            } else {
                //为空响应
                btnLogin.setImageDrawable(getResources().getDrawable(R.drawable.icon_no));
                imgDelete.setVisibility(View.GONE);
                cbxShowPassword.setVisibility(View.GONE);

            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }


    @OnClick(R.id.img_delete)
    public void delete(View view) {
        // Clearing the text fires the watcher, which hides this delete button and the
        // show-password box.
        edUserPassword.setText("");
    }

    @OnClick(R.id.btn_login)
    public void btnLogin(View view) {
        // Same empty check as the keyboard path, so the button does nothing while no password is
        // entered.
        if (TextUtils.isEmpty(edUserPassword.getText())) {
            return;
        }
        login();
    }

    private void login() {
        // Shown before the request and dismissed first in both callbacks, so it covers the screen
        // while the call is in flight.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        // An @ selects the email endpoint with the plain password. Anything else, for example a
        // phone number, goes to the login endpoint with the password's MD5 string from TDevice.
        if (edUserPhone.contains("@")) {
            Api.service().email(edUserPhone, edUserPassword.getText().toString()).enqueue(new CB<User>() {
                @Override
                public void success(final User user) {
                    dialog.dismiss();
                    // Falls back to the account text when the server returns no name.
                    if (TextUtils.isEmpty(user.getName())) {
                        user.setName(edUserPhone);
                    }
                    // Registers the user id as the JPush alias, with sequence number 1.
                    JPushInterface.setAlias(mContext, 1, String.valueOf(user.getId()));
                    user.setPassword(edUserPassword.getText().toString());
                    // Token, logged-in flag and VIP flag are persisted before MyApp.login and the
                    // broadcasts below run.
                    SharedPreferencesManager.setToken(getApplicationContext(), user.getToken());
                    SharedPreferencesManager.setLogin(getApplicationContext());
                    SharedPreferencesManager.setVIP(getApplicationContext(), user.isCadseeVip());
                    MyApp.getApp().login(user);
                    setResult(RESULT_OK);
                    MyApp.getApp().sendBroadcast("login_success", null);
                    Intent intent = new Intent("LREFRESH");
                    MyApp.getApp().sendBroadcast(intent);
                    Intent _intent1 = new Intent("EQUIPMENT");
                    MyApp.getApp().sendBroadcast(_intent1);
                    Intent _intent2 = new Intent("CLOUD");
                    MyApp.getApp().sendBroadcast(_intent2);
                    Intent _intent3 = new Intent("GALLERYDATA");
                    _intent3.putExtra("type", type);
                    MyApp.getApp().sendBroadcast(_intent3);
                    Intent tokenIntent = new Intent("UPDATETOKEN");
                    tokenIntent.putExtra("_token", user.getToken());
                    // Of the intents built here, only this one, which carries the token, is
                    // limited to this app's package.
                    tokenIntent.setPackage(getPackageName());
                    MyApp.getApp().sendBroadcast(tokenIntent);
                    Intent _intent5 = new Intent(mContext, MyServiceActivity.class);
                    // Each setResult call replaces the previous one, so the result delivered on
                    // finish is RESULT_OK with the VIPCenterActivity intent as data.
                    setResult(RESULT_OK, _intent5);
                    Intent _intent6 = new Intent(mContext, VIPCenterActivity.class);
                    setResult(RESULT_OK, _intent6);
                    Intent _intent7 = new Intent("RLOGIN");
                    MyApp.getApp().sendBroadcast(_intent7);
                    Intent _intent8 = new Intent("UPRADIOGROUP");
                    MyApp.getApp().sendBroadcast(_intent8);
                    // vip_success is sent only for VIP accounts, and only after all the other
                    // broadcasts.
                    if (user.isCadseeVip()) {
                        MyApp.getApp().sendBroadcast("vip_success", null);
                    }
                    // finish comes last, so the result is set before the activity closes.
                    finish();
                }

                @Override
                public void error(AppError e) {
                    // On failure the dialog closes and the error is shown, leaving the typed
                    // password in place for another try.
                    dialog.dismiss();
                    MyToast.showMiddle(e);
                }
            });
        } else {
            String password = TDevice.string2MD5(edUserPassword.getText().toString());
            // Same success handling as the email branch; only the endpoint and the hashed password
            // differ.
            Api.service().login(edUserPhone, password).enqueue(new CB<User>() {
                @Override
                public void success(final User user) {
                    dialog.dismiss();
                    if (TextUtils.isEmpty(user.getName())) {
                        user.setName(edUserPhone);
                    }
                    JPushInterface.setAlias(mContext, 1, String.valueOf(user.getId()));
                    user.setPassword(edUserPassword.getText().toString());
                    SharedPreferencesManager.setToken(getApplicationContext(), user.getToken());
                    SharedPreferencesManager.setLogin(getApplicationContext());
                    SharedPreferencesManager.setVIP(getApplicationContext(), user.isCadseeVip());
                    MyApp.getApp().login(user);
                    setResult(RESULT_OK);
                    MyApp.getApp().sendBroadcast("login_success", null);
                    Intent intent = new Intent("LREFRESH");
                    MyApp.getApp().sendBroadcast(intent);
                    Intent _intent1 = new Intent("EQUIPMENT");
                    MyApp.getApp().sendBroadcast(_intent1);
                    Intent _intent2 = new Intent("CLOUD");
                    MyApp.getApp().sendBroadcast(_intent2);
                    Intent _intent3 = new Intent("GALLERYDATA");
                    _intent3.putExtra("type", type);
                    MyApp.getApp().sendBroadcast(_intent3);
                    Intent tokenIntent = new Intent("UPDATETOKEN");
                    tokenIntent.putExtra("_token", user.getToken());
                    tokenIntent.setPackage(getPackageName());
                    MyApp.getApp().sendBroadcast(tokenIntent);
                    Intent _intent5 = new Intent(mContext, MyServiceActivity.class);
                    setResult(RESULT_OK, _intent5);
                    Intent _intent6 = new Intent(mContext, VIPCenterActivity.class);
                    setResult(RESULT_OK, _intent6);
                    Intent _intent7 = new Intent("RLOGIN");
                    MyApp.getApp().sendBroadcast(_intent7);
                    Intent _intent8 = new Intent("UPRADIOGROUP");
                    MyApp.getApp().sendBroadcast(_intent8);
                    if (user.isCadseeVip()) {
                        MyApp.getApp().sendBroadcast("vip_success", null);
                    }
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

    @OnClick(R.id.txt_forgetpassword)
    public void forgetPassword(View view) {
        // Both link handlers finish this screen after starting the next one, so going back from
        // that screen does not return here.
        Intent intent = new Intent(this, RetrievePasswordActivity.class);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.txt_goregister)
    public void goRegister(View view) {
        Intent intent = new Intent(this, RegisterNewActivity.class);
        startActivity(intent);
        finish();
    }

    @OnCheckedChanged(R.id.cbx_showpassword)
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            // Changing the input type keeps the text and only changes whether it is shown.
            edUserPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            edUserPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
}
