/*
 * Account screen that shows the signed-in user from MyApp, refreshes its cloud usage from the
 * server, and opens the related screens. The name, account, VIP labels and cached usage are
 * redrawn on every resume, so edits made on other screens appear when the user comes back. Logging
 * out, or a CANCELACCOUNT broadcast, sets RESULT_OK before finishing, so the caller knows the
 * account is gone. A receiver is registered in initView and unregistered in onDestroy.
 */
package com.melreza.minicad.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.CloudUsage;
import com.melreza.minicad.pojo.User;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.utils.FileManager;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.CircleImageView;
import com.melreza.minicad.widget.MyToast;

import retrofit2.Call;

/**
 * 账号设置：昵称、账号、云盘用量，我的下载/收藏/上传/收益，开通会员，修改昵称和密码，
 * 清理缓存，注销账号，退出登录。退出或注销后以 RESULT_OK 关闭，调用方据此刷新。
 */
public class AccountSettingActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.name)
    TextView txtName;
    @BindView(R.id.my_download)
    TextView myDownload;
    @BindView(R.id.my_collection)
    TextView myCollection;
    @BindView(R.id.my_upload)
    TextView myUpload;
    @BindView(R.id.desc)
    TextView desc;
    @BindView(R.id.open_vip)
    TextView txtOpenVip;
    @BindView(R.id.header)
    CircleImageView header;
    @BindView(R.id.account)
    TextView account;
    @BindView(R.id.cloud_total)
    ProgressBar cloud_bar;

    /**
     * Kept so that onDestroy unregisters the same instance that initView registered.
     */
    private BroadcastReceiver receiver;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_setting;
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

        // 注销账号成功后（LogOutActivity 发出）本页也关闭
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter admits only this action, and the check repeats it before finishing
                // with RESULT_OK.
                if ("CANCELACCOUNT".equals(intent.getAction())) {
                    AccountSettingActivity.this.setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        };
        mContext.registerReceiver(receiver, new IntentFilter("CANCELACCOUNT"));

        // Fetched once per creation. When the reply arrives, it replaces the bar and text that
        // showUser drew from the cached user data.
        getCloudUsage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 修改昵称后回到本页时刷新
        showUser();
    }

    /**
     * Expects a signed-in user, because every field is read from getCurrentUser without a null
     * check.
     */
    private void showUser() {
        User user = MyApp.getApp().getCurrentUser();
        txtName.setText(user.getName());
        // The mobile number is shown when present; otherwise the mail address is shown.
        if (!TextUtils.isEmpty(user.getMobile())) {
            account.setText(user.getMobile());
        } else {
            account.setText(user.getMail());
        }
        if (user.isCadseeVip()) {
            header.setImageResource(R.drawable.icon_vip_header);
        } else {
            header.setImageResource(R.drawable.icon_header);
        }
        // Current and former VIPs both see the renew label; everyone else sees the open label.
        if (user.isCadseeVip() || user.isBeforeVip()) {
            txtOpenVip.setText("续费会员");
        } else {
            txtOpenVip.setText(R.string.vip_open);
        }
        // With no cached cloud data, the bar and text keep their layout defaults until
        // getCloudUsage replies.
        if (user.getCloud() != null) {
            showUsage(user.getCloud().getUsage(), user.getCloud().getTotal());
        }
    }

    private void getCloudUsage() {
        User user = MyApp.getApp().getCurrentUser();
        Call<CloudUsage> call;
        // Team cloud accounts ask the team endpoint; all other accounts ask the personal one. Both
        // take the session token.
        if (user.isQycloud()) {
            call = Api.service().getQyCloud(user.getToken());
        } else {
            call = Api.service().getCloud(user.getToken());
        }
        call.enqueue(new CB<CloudUsage>() {
            @Override
            public void success(CloudUsage cloudUsage) {
                if (cloudUsage != null) {
                    showUsage(cloudUsage.getUsage(), cloudUsage.getTotal());
                }
            }

            @Override
            public void error(AppError e) {
                MyToast.show(e);
            }
        });
    }

    /**
     * Shows usage as a whole percent of total. For example, usage 300 and total 1200 give
     * 300*100/1200 = 25. The product is done in long, and the division truncates, so 299 of 1200
     * shows 24.
     */
    private void showUsage(long usage, long total) {
        cloud_bar.setMax(100);
        // A total of 0 or less shows an empty bar instead of dividing by zero.
        cloud_bar.setProgress(total > 0 ? (int) (usage * 100 / total) : 0);
        desc.setText("已用" + FileManager.sizeDesc(usage) + "/共" + FileManager.sizeDesc(total));
    }

    @OnClick({R.id.my_download, R.id.my_collection, R.id.my_upload, R.id.name_layout, R.id.password,
            R.id.my_income, R.id.logout, R.id.clear, R.id.modify_nicker, R.id.clear_count})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_download:
                // MyDownloadActivity picks its list from "state": 1 for downloads, 2 for
                // collections, 3 for uploads.
                startActivity(new Intent(mContext, MyDownloadActivity.class).putExtra("state", 1));
                break;
            case R.id.my_collection:
                startActivity(new Intent(mContext, MyDownloadActivity.class).putExtra("state", 2));
                break;
            case R.id.my_upload:
                startActivity(new Intent(mContext, MyDownloadActivity.class).putExtra("state", 3));
                break;
            case R.id.my_income:
                startActivity(new Intent(mContext, WalletRechargeActivity.class));
                break;
            case R.id.name_layout:
            // The name row and the edit nickname button both open the same screen.
            case R.id.modify_nicker:
                startActivity(new Intent(mContext, ModifyNameActivity.class));
                break;
            case R.id.password:
                startActivity(new Intent(mContext, ModifyPasswordActivity.class));
                break;
            case R.id.clear:
                // The cache directory is deleted on this click call itself, between show and
                // dismiss, so the dialog closes as soon as deleteDirectory returns.
                loadingDialog = new LoadingDialog(mContext);
                loadingDialog.tip.setText("缓存清理中，请稍等...");
                loadingDialog.show();
                // A toast appears only when the deletion reports success; a failure passes
                // silently.
                if (TDevice.deleteDirectory(AppConfig.GALLERY_MARKET)) {
                    MyToast.showMiddle("清理成功");
                }
                loadingDialog.dismiss();
                break;
            case R.id.clear_count:
                // The account is only cancelled on that screen. This page then closes through the
                // CANCELACCOUNT receiver.
                startActivity(new Intent(mContext, LogOutActivity.class));
                break;
            case R.id.logout:
                // Clears the session in MyApp first, then returns RESULT_OK so the caller can
                // refresh its signed-out state.
                MyApp.getApp().logout();
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    @OnClick(R.id.open_vip)
    public void vipOpen(View view) {
        startActivity(new Intent(mContext, VIPCenterActivity.class));
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
