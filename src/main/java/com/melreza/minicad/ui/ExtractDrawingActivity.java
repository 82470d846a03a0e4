/*
 * Looks up a drawing by a typed extraction code and hands the result on to CodeDrawingActivity.
 * The trimmed code goes to ApiHelper.downloadName, and the button stays disabled until one of the
 * two callbacks runs. A successful response is taken as the drawing name and passed on with the
 * code and the type "local", after which this screen closes.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melreza.minicad.R;
import com.melreza.minicad.http.ApiHelper;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.widget.MyToast;

import java.io.IOException;

import okhttp3.Call;

//提取图纸：输入分享的提取码，查到图纸名后到图纸下载页下载
public class ExtractDrawingActivity extends BaseActivity {

    Toolbar toolbar;
    TextView toolbarTitle;
    EditText edCode;
    Button btnExtract;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_extract_drawing;
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        edCode = (EditText) findViewById(R.id.ed_code);
        btnExtract = (Button) findViewById(R.id.btn_extract);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbarTitle.setText("提取图纸");
        btnExtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extract();
            }
        });
    }

    private void extract() {
        // Trimming makes a code of only spaces count as empty, so it is rejected below. The
        // variable is final so the callback can pass it on.
        final String code = edCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            MyToast.showMiddle("请输入提取码");
            return;
        }
        // Disabling the button blocks a second request from repeated taps while the first is
        // outstanding.
        btnExtract.setEnabled(false);
        ApiHelper.downloadName(code, new ApiHelper.CallBack() {
            @Override
            public void onResponse(Call call, String response) {
                // The button is re-enabled before leaving as well, so a failure in starting the
                // next screen does not leave it stuck.
                btnExtract.setEnabled(true);
                Intent intent = new Intent(ExtractDrawingActivity.this, CodeDrawingActivity.class);
                intent.putExtra("dwg_name", response);
                intent.putExtra("type", "local");
                intent.putExtra("dwg_code", code);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                btnExtract.setEnabled(true);
                // A null e is read as the server rejecting the code, and a non-null IOException as
                // a network problem. For example, an expired code with a working connection shows
                // the not-found message.
                if (e == null) {
                    MyToast.showMiddle("提取码不存在或已失效");
                } else {
                    MyToast.showMiddle("请求失败，请检查网络设置");
                }
            }
        });
    }
}
