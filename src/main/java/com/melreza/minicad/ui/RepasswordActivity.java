/*
 * Ends the reset flow. initView sets the title and wires two exits: the up arrow, which only
 * finishes, and the login button, which starts LoginActivity first.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.melreza.minicad.R;
import com.melreza.minicad.ui.base.BaseActivity;

/**
 * 密码重置完成：提示成功，“立即登录”回到登录页。
 */
public class RepasswordActivity extends BaseActivity {

    public Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repassword;
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("密码已重置");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, LoginActivity.class));
                // Finishing after starting login keeps this confirmation off the back stack.
                finish();
            }
        });
    }
}
