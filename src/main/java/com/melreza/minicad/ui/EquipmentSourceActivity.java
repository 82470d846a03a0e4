/*
 * Shows a login prompt with a fixed tip and a login button that opens LoginActivity. The check
 * that moves on to MyEquipmentActivity sits in onResume, not initView, so it runs on first display
 * and again whenever the user comes back from the login screen.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.ui.base.BaseActivity;

//未登录时点开"发送给手机"的推送：提示登录，登录后进入我的设备
public class EquipmentSourceActivity extends BaseActivity {

    Toolbar toolbar;
    TextView toolbarTitle;
    TextView tip;
    TextView btnLogin;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_equipment_source;
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        tip = (TextView) findViewById(R.id.tip);
        btnLogin = (TextView) findViewById(R.id.btn_login);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbarTitle.setText("发送给手机");
        tip.setText("电脑发送到手机的图纸保存在云盘的\"发送给手机\"目录中，登录后即可查看");
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is left in the back stack so that, on return, onResume can check
                // the login state and forward the extras.
                startActivity(new Intent(mContext, LoginActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 登录完成回到这里时直接打开我的设备，并带上推送的内容
        if (MyApp.getApp().isLogin()) {
            Intent intent = new Intent(mContext, MyEquipmentActivity.class);
            // Extras are copied only when present, because getExtras returns null for an intent
            // started without any.
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivity(intent);
            // Finishing here means Back from MyEquipmentActivity skips this prompt.
            finish();
        }
    }
}
