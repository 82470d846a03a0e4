/*
 * Hosts a full-screen screen for the CaasKitHelper singleton and ties the helper to the activity
 * lifecycle. It initialises the helper in initView, calls sendShow on resume and sendHide on
 * pause, and does a hide followed by a show on a configuration change. It releases the helper on
 * destroy. The toolbar's back arrow just finishes the activity.
 */
package com.melreza.minicad.ui;

import android.content.res.Configuration;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;

import com.melreza.minicad.R;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.utils.CaasKitHelper;

public class CaasKitActivity extends BaseActivity {
    private static final String TAG = "CaaSKitDemoActivity";

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_caaskit;
    }

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran first.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //CaaSKit初始化
        CaasKitHelper.getInstance().caasKitInit();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only for changes the activity handles itself rather than by being
        // recreated. Here the helper is hidden and then shown again for the new configuration.
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged.");
        CaasKitHelper.getInstance().sendHide();
        CaasKitHelper.getInstance().sendShow();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause.");
        // Hide runs before super.onPause, the mirror of onResume, where show follows
        // super.onResume.
        CaasKitHelper.getInstance().sendHide();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop.");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume.");
        CaasKitHelper.getInstance().sendShow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy.");
        // Release runs here, pairing with the init call in initView.
        CaasKitHelper.getInstance().caasKitRelease();
    }
}
