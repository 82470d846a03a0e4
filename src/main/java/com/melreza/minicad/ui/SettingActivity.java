/*
 * Settings screen that shows account entries only to a logged-in user, saves the library switch,
 * and sends taps on its rows to sub-screens, cache clearing or logout. initView sets up the
 * toolbar, builds and registers a receiver for the "CANCELACCOUNT" broadcast, and restores the
 * switch before attaching its listener. onClick handles the four bound rows, and onDestroy
 * unregisters the receiver through the same mContext used to register it. The loadingDialog field
 * is shared by the click handler and the UI-thread callback that closes it once the worker thread
 * has finished deleting the cache directory.
 */
package com.melreza.minicad.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.utils.SharedPreferencesManager;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.MyToast;

public class SettingActivity extends BaseActivity {

    /**
     * Assigned in initView; onDestroy checks it for null, so unregistering is skipped if initView
     * never assigned it.
     */
    private BroadcastReceiver receiver = null;
    /**
     * Kept as a field so the runnable posted back to the UI thread dismisses the same dialog
     * instance the click showed.
     */
    private LoadingDialog loadingDialog;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.accout_safe)
    LinearLayout accountSafe;
    @BindView(R.id.bottom)
    LinearLayout bottom;
    @BindView(R.id.library_switch)
    Switch librarySwitch;

    @Override
    protected void initView() {
        // setSupportActionBar makes this toolbar the action bar that the next line configures with
        // an up arrow; the navigation listener then closes the screen.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // When "CANCELACCOUNT" arrives, the screen sends "RLOGIN" through the application object
        // and finishes.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The IntentFilter below limits delivery to "CANCELACCOUNT", but the action is
                // still compared before anything happens.
                if (intent.getAction().equals("CANCELACCOUNT")) {
                    Intent intent1 = new Intent("RLOGIN");
                    MyApp.getApp().sendBroadcast(intent1);
                    finish();
                }
            }
        };

        // For a guest both sections use GONE rather than INVISIBLE, so they take no layout space
        // as well as being hidden.
        if (MyApp.getApp().isLogin()) {
            accountSafe.setVisibility(View.VISIBLE);
            bottom.setVisibility(View.VISIBLE);
        } else {
            accountSafe.setVisibility(View.GONE);
            bottom.setVisibility(View.GONE);
        }
        // The context used here must match the one passed to unregisterReceiver in onDestroy.
        mContext.registerReceiver(receiver, new IntentFilter("CANCELACCOUNT"));

        // The stored value is applied before the change listener is attached below, so restoring
        // it does not write the preference back.
        if (SharedPreferencesManager.getLibrarySwitch(mContext)) {
            librarySwitch.setChecked(true);
            librarySwitch.setSwitchTextAppearance(mContext, R.style.s_true);
        } else {
            librarySwitch.setChecked(false);
            librarySwitch.setSwitchTextAppearance(mContext, R.style.s_false);
        }

        // Each toggle swaps between the s_true and s_false text styles and saves the new state at
        // once, so there is no separate save step.
        librarySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    librarySwitch.setSwitchTextAppearance(mContext, R.style.s_true);
                    SharedPreferencesManager.setLibrarySwitch(mContext, true);
                } else {
                    librarySwitch.setSwitchTextAppearance(mContext, R.style.s_false);
                    SharedPreferencesManager.setLibrarySwitch(mContext, false);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * All four rows share this handler, which tells them apart by view id.
     */
    @OnClick({R.id.accout_safe, R.id.cad_set, R.id.clear_cache, R.id.logout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.accout_safe:
                startActivity(new Intent(this, AccountSettingActivity.class));
                break;
            case R.id.cad_set:
                startActivity(new Intent(this, MySeetingActivity.class));
                break;
            case R.id.clear_cache:
                // Deletion runs on a worker thread while the dialog shows. The dialog is dismissed
                // on both outcomes, and the toast appears only on success.
                loadingDialog = new LoadingDialog(mContext);
                loadingDialog.tip.setText("缓存清理中，请稍等...");
                loadingDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The deletion runs off the UI thread. Its result is copied into a final
                        // local so the UI runnable can read it.
                        final boolean deleted = TDevice.deleteDirectory(AppConfig.GALLERY_MARKET);
                        // The dialog and toast are view operations, so they are posted back to the
                        // main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (deleted) {
                                    MyToast.showMiddle("清理成功");
                                    loadingDialog.dismiss();
                                } else {
                                    loadingDialog.dismiss();
                                }
                            }
                        });
                    }
                }).start();
                break;
            case R.id.logout:
                // RESULT_OK is set only when a real logout happened; a guest's plain close leaves
                // the default result, so the caller can tell the two apart.
                if (MyApp.getApp().isLogin()) {
                    MyApp.getApp().logout();
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in initView. The null check covers the case where initView
        // never assigned the receiver.
        super.onDestroy();
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
    }
}
