/*
 * Shows the app name with its installed version, and opens the privacy policy page in
 * BrowerActivity. The back arrow on the toolbar closes the screen.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.melreza.minicad.R;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.base.BrowerActivity;

/**
 * 关于：应用名称和版本号，隐私政策。
 */
public class AboutActivity extends BaseActivity {

    public Toolbar toolbar;
    TextView version;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        version = (TextView) findViewById(R.id.version);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("关于我们");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // If the package lookup fails, versionName stays empty and the label reads as the app name
        // followed by " V" alone.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version.setText(getString(R.string.app_name) + " V" + versionName);

        findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BrowerActivity takes the page address from the "url" extra.
                Intent intent = new Intent(mContext, BrowerActivity.class);
                intent.putExtra("url", "http://www.privacy.example/privacy.php");
                startActivity(intent);
            }
        });
    }
}
