/*
 * A help screen with a toolbar whose arrow closes it, and two actions. Contact asks
 * ApiHelper.customer for a value and opens it as a chat link through an ACTION_VIEW intent.
 * Feedback opens FeedbackActivity. Taps on both buttons reach onClick through the bindings on
 * their ids.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.R;
import com.melreza.minicad.http.ApiHelper;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.widget.MyToast;

import java.io.IOException;

import okhttp3.Call;

public class CustomerActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer;
    }

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        // setSupportActionBar must run first, because getSupportActionBar returns null until a
        // toolbar is installed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick({R.id.contact, R.id.feedback})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.contact:
                ApiHelper.customer(new ApiHelper.CallBack() {
                    @Override
                    public void onResponse(Call call, String data) {
                        // A null result does nothing and shows no toast; otherwise the value
                        // becomes the uin parameter of the chat URI.
                        if (data != null) {
                            try {
                                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + data;
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            } catch (Exception e){
                                MyToast.showMiddle("请先下载安装QQ后再试");
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        MyToast.show(R.string.network_error);
                    }
                });
                break;
            case R.id.feedback:
                startActivity(new Intent(mContext, FeedbackActivity.class));
                break;
        }
    }
}
