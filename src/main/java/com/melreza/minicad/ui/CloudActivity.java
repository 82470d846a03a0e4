/*
 * Hosts the cloud file list fragment with type passed through from the intent. When type is 1, it
 * also hands the fragment one local file to upload. The file path is read from the "path" key of
 * the "file" preferences and sent in a GETFILEPATH broadcast, which the list fragment handles.
 */
package com.melreza.minicad.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melreza.minicad.R;
import com.melreza.minicad.ui.base.BaseActivity;

//云盘：单独打开的云盘列表，type为1时把 "file" 配置中 "path" 指向的本地图纸上传到云盘
public class CloudActivity extends BaseActivity {

    Toolbar toolbar;
    TextView toolbarTitle;

    /**
     * Defaults to 0 when the intent has no "type" extra.
     */
    private int type = 0;
    // 要上传的本地图纸只交给云盘列表一次
    private boolean upload = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud;
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbarTitle.setText(R.string.aty_cloud_disk);

        type = getIntent().getIntExtra("type", 0);
        upload = type == 1;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fm, FileCloudListFragment.newInstance(type), FileCloudListFragment.ClDISK)
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!upload) {
            return;
        }
        // Cleared before sending, so only the first onResume after creation can start an upload;
        // later resumes return at once.
        upload = false;
        SharedPreferences share = getSharedPreferences("file", Context.MODE_PRIVATE);
        String path = share.getString("path", "");
        // With no stored path, no broadcast is sent and the screen shows the list only.
        if (!TextUtils.isEmpty(path)) {
            // 云盘列表收到 GETFILEPATH 后上传该文件并显示上传进度
            Intent intent = new Intent("GETFILEPATH");
            intent.putExtra("tFile", path);
            sendBroadcast(intent);
        }
    }
}
