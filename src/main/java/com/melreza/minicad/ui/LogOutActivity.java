/*
 * Cancels the signed-in user's account. The account field is filled from the current user's mobile
 * number or, failing that, mail address. A shared TextWatcher enables the commit button only while
 * both fields have text. On commit, the password is hashed with TDevice.string2MD5 and sent with
 * the account to Api.service().cancelLation. Success logs the user out, broadcasts "CANCELACCOUNT"
 * and shows a one-button dialog that closes the screen; failure shows a toast chosen by the error
 * code.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.melreza.minicad.utils.ClearEditText;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.MyToast;

public class LogOutActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.account_input)
    ClearEditText accountInput;
    @BindView(R.id.password_input)
    ClearEditText passwordInput;
    @BindView(R.id.commit)
    Button commit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_log_out;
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

        // Prefill is skipped when no user is signed in; when one is, the cursor is moved to the
        // end of whatever text was set.
        if (MyApp.getApp().getCurrentUser() != null) {
            if (!TextUtils.isEmpty(MyApp.getApp().getCurrentUser().getMobile())) {
                accountInput.setText(MyApp.getApp().getCurrentUser().getMobile());
            } else if (!TextUtils.isEmpty(MyApp.getApp().getCurrentUser().getMail())) {
                accountInput.setText(MyApp.getApp().getCurrentUser().getMail());
            }
            accountInput.setSelection(accountInput.getTextString().length());
        }

        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // One watcher instance serves both fields, because the button state depends on both of
        // them together. It is attached after the prefill, so the prefill does not change the
        // button state.
        textChange change = new textChange();
        accountInput.addTextChangedListener(change);
        passwordInput.addTextChangedListener(change);
    }

    class textChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            boolean canAddAccount = accountInput.getText().length() > 0 ? true : false;
            boolean canAddPassword = passwordInput.getText().length() > 0 ? true : false;
            if (!canAddAccount || !canAddPassword) {
                commit.setAlpha((float) 0.5);
                commit.setEnabled(false);
            } else {
                commit.setAlpha((float) 1);
                commit.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @OnClick(R.id.commit)
    public void onClick(View view) {
        // This duplicates the watcher's condition, so a click that gets through with an empty
        // field still sends nothing.
        if (TextUtils.isEmpty(accountInput.getText()) || TextUtils.isEmpty(passwordInput.getTextString())) {
            return;
        }
        // Only the MD5 hex of the password is sent, never the typed text itself.
        String password = TDevice.string2MD5(passwordInput.getTextString());
        final LoadingDialog myDailog = new LoadingDialog(this);
        myDailog.show();
        Api.service().cancelLation(accountInput.getTextString(), password).enqueue(new CB<CancelAccount>() {
            @Override
            public void success(CancelAccount data) {
                myDailog.dismiss();
                // The local logout happens before the dialog appears, so the session is already
                // gone even if the user never confirms.
                MyApp.getApp().logout();
                // The "CANCELACCOUNT" broadcast goes out through the application context to any
                // receiver registered for that action.
                Intent intent = new Intent("CANCELACCOUNT");
                MyApp.getApp().sendBroadcast(intent);
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                final View tipView = LayoutInflater.from(mContext).inflate(R.layout.popup_tip, null);
                builder.setView(tipView);
                TextView tip = (TextView) tipView.findViewById(R.id.tip);
                tip.setText("注销成功");
                LinearLayout layout = (LinearLayout) tipView.findViewById(R.id.box);
                // The dialog body is three quarters of the screen width; for example, a 1080 px
                // screen gives 810 px.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (TDevice.getScreenWidth() * 3 / 4f), LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.setLayoutParams(layoutParams);
                final AlertDialog dialog = builder.show();
                dialog.getWindow().setBackgroundDrawable(null);
                // The transparent window background lets the inflated popup_tip layout supply the
                // dialog's only visible frame.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                ImageView imageView = (ImageView) tipView.findViewById(R.id.img_tip);
                imageView.setImageResource(R.drawable.ic_pay_successful);
                TextView textView = (TextView) tipView.findViewById(R.id.btn_confirm);
                textView.setText("确定");
                TextView btnCancle = (TextView) tipView.findViewById(R.id.btn_cancel);
                btnCancle.setVisibility(View.GONE);
                View driver = tipView.findViewById(R.id.driver);
                driver.setVisibility(View.GONE);
                // Touching outside does not close the dialog, so the confirm button is the only
                // way to finish this screen after a success.
                dialog.setCanceledOnTouchOutside(false);
                tipView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });
            }

            @Override
            public void error(AppError error) {
                myDailog.dismiss();
                // A network failure is matched by its error text; other errors are matched by
                // code: 2, 3 and 4 each get their own message, and any other code gets a generic
                // failure message.
                if ("网络错误".equals(error.getError())) {
                    MyToast.showMiddle("网络错误");
                } else {
                    if (error.getCode() == 2) {
                        MyToast.showMiddle("参数不全");
                    } else if (error.getCode() == 3) {
                        MyToast.showMiddle("账号不存在");
                    } else if (error.getCode() == 4) {
                        MyToast.showMiddle("密码不正确，请重新输入");
                    } else {
                        MyToast.showMiddle("注销失败");
                    }
                }
            }
        });
    }
}
