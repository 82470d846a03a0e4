/*
 * Sets up a toolbar screen whose only action starts the scanner on top of it, while the up arrow
 * finishes it. initView looks the toolbar up by id itself, so this screen needs no generated
 * binding.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.melreza.minicad.R;
import com.melreza.minicad.ui.base.BaseActivity;

/**
 * 快速登录：“扫一扫”打开扫码页面，扫电脑端显示的登录二维码（扫码页面识别它）。
 */
public class QuickPassActivity extends BaseActivity {

    public Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quick_pass;
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("快速登录");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without finish, so backing out of the scanner returns to this screen.
                startActivity(new Intent(mContext, ScanQrCodeActivity.class));
            }
        });
    }
}
