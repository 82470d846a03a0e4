/*
 * Shows a checkout screen for one of three purchases picked by the "vip" intent extra: 1 for a VIP
 * plan, 2 for a meeting room, and any other value for a paid drawing download. initView fills the
 * labels from intent extras, and pay hands the order number and that mode to WXPay or Alipay. A
 * "pay_success" broadcast then drives onBroadcastReceive. Download mode offers the file through
 * PayDialog and streams it to disk under DownLoadDialog, whose progress comes from the handler
 * that registerEvents installs on Api. The other modes either log in again to refresh the account
 * or notify listeners and close.
 */
package com.melreza.minicad.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.AppAction;
import com.melreza.minicad.AppConfig;
import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.http.helper.ProgressHandle;
import com.melreza.minicad.pay.alipay.Alipay;
import com.melreza.minicad.pay.wxapi.WXPay;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.pojo.DrawingDownload;
import com.melreza.minicad.pojo.User;
import com.melreza.minicad.pojo.VIP;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.DownLoadDialog;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.ui.dialog.PayDialog;
import com.melreza.minicad.utils.FileManager;
import com.melreza.minicad.utils.SharedPreferencesManager;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.MyToast;
import com.melreza.minicad.widget.NumberFormat;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Behaviour is keyed off the index field throughout. Only the submit view has a click handler; the
 * other bound views are written once in initView.
 */
public class PayActivity extends BaseActivity {

   @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.gp)
    RadioGroup group;
    @BindView(R.id.alipay)
    RadioButton alipay;
    @BindView(R.id.money)
    TextView money;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.pay_money)
    TextView payMoney;
    @BindView(R.id.title)
    TextView title;
    private VIP vip;
    private String price;
    private String ordersn;
    /**
     * Set once a paid download has been offered; onBackPressed then leaves at once with RESULT_OK
     * instead of asking.
     */
    private PayDialog payDialog;
    private DownLoadDialog loadDialog;
    /**
     * Purchase mode from the "vip" extra, 0 when absent. initView treats every value except 1 and
     * 2 as a download, while onBroadcastReceive downloads only for exactly 0 and sends every value
     * except 0 and 2 through reLogin.
     */
    private int index = 0;
    private String mettingType;
    /**
     * Current file request, kept so back, the dialog cancel and the error callback can cancel it
     * or tell a user cancel apart from a failure.
     */
    private Call downloadCall;
    /**
     * Parsed from the "drawingDetails" extra only in download mode, so it is null in the other
     * modes; drawingTarget and the download read its title and link.
     */
    DrawingDownload drawingDetails;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        index = getIntent().getIntExtra("vip", 0);
        mettingType = getIntent().getStringExtra("meetingtype");
        price  = getIntent().getStringExtra("meetingPrice");
        ordersn =  getIntent().getStringExtra("ordersn");
        // Each branch sets the toolbar title, the item line, the amount and the label above it;
        // only download mode uses R.string.pay_money for that label.
        if (index == 1) {
            toolbarTitle.setText(R.string.open_vip);
            vip = new Gson().fromJson(getIntent().getStringExtra("data"), VIP.class);
            title.setText(getResources().getString(R.string.you_buying) + vip.getTitle());
            money.setText(NumberFormat.formatSpecialPrice(vip.getMoney(),null,null)+getString(R.string.money));
            payMoney.setText(getResources().getString(R.string.pay_price));
        }else if(index == 2){
            toolbarTitle.setText("创建会议室");
            title.setText("您创建的是"+mettingType);
            money.setText(price+"元");
            payMoney.setText(getResources().getString(R.string.pay_price));
        } else {
            toolbarTitle.setText(R.string.aty_download_drawing);
            // Created up front so the progress handler from registerEvents already has a dialog to
            // update; downloadShow builds a new one only if this reference is null.
            loadDialog = new DownLoadDialog(this);
            drawingDetails = new Gson().fromJson(getIntent().getStringExtra("drawingDetails"),DrawingDownload.class);
            title.setText(getResources().getString(R.string.you_download) + drawingDetails.getTitle());
            money.setText(NumberFormat.formatSpecialPrice(drawingDetails.getPrice(),null,null)+getString(R.string.money));
            payMoney.setText(getResources().getString(R.string.pay_money));
        }
    }

    @OnClick(R.id.submit)
    public void pay() {
        // The checked radio button picks the payment channel; if neither channel button is
        // checked, the switch matches nothing and the tap does nothing.
        int id = group.getCheckedRadioButtonId();
        switch (id) {
            case R.id.wxpay:
                final LoadingDialog dialog = new LoadingDialog(this);
                dialog.show();
                // The loading dialog stays up until WXPay answers. Success only dismisses it, and
                // this listener sends no broadcast itself.
                WXPay.pay(this, ordersn, index, new CB<String> () {
                    @Override
                    public void success(String s) {
                        dialog.dismiss();
                    }

                    @Override
                    public void error(AppError error) {
                        dialog.dismiss();
                        MyToast.show(error);
                    }
                });
                break;
            case R.id.alipay:
                Alipay.pay(this, new Alipay.PayListener() {
                    @Override
                    public void result(String resultStatus, String memo) {
                        // Only the status "9000" counts as paid and fires the "pay_success"
                        // broadcast handled in onBroadcastReceive; any other status shows the memo
                        // text instead.
                        if ("9000".equals(resultStatus)) {
                            //支付成功
                            MyApp.getApp().sendBroadcast("pay_success", null);
                        }else{
                            MyToast.show(memo);
                        }

                    }
                }, ordersn, index);
                break;
        }
    }

    @Override
    protected void onBroadcastReceive(String action, Context context, Intent intent) {
        // Every successful payment first announces "orderStatusUpdate", then follows the purchase
        // mode.
        if (AppAction.equ(action,"pay_success")) {
            MyApp.getApp().sendBroadcast("orderStatusUpdate", null);
            if (index == 0) {
                // Download mode: ask whether to fetch the purchased drawing now.
                downloadShow();
            }else if(index == 2){
                //开通会议室成功后刷新
                Intent cmeetingintent = new Intent("CMEETING");
                // The meeting-room notice is a plain "CMEETING" intent sent through mContext
                // rather than through MyApp.
                mContext.sendBroadcast(cmeetingintent);
                finish();
            } else {
               // Every mode except 0 and 2, the VIP purchase included, ends in a fresh login so
               // the new account state is loaded.
               reLogin();
            }
        }
    }

    /**
     * Logs the cached user in again so the server's account, with its token and VIP flag, replaces
     * the cached one. Mobile login takes priority over mail. With no current user, or with neither
     * a mobile number nor a mail address, it just closes the screen.
     */
    private void reLogin() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        //获取当前用户信息
        if (MyApp.getApp().getCurrentUser() == null) {
            loadingDialog.dismiss();
            finish();
            return;
        }

        if (!TextUtils.isEmpty(MyApp.getApp().getCurrentUser().getMobile())) {
            // 电话登陆
            String password = TDevice.string2MD5(MyApp.getApp().getCurrentUser().getPassword());
            Api.service().login(MyApp.getApp().getCurrentUser().getMobile(),password).enqueue(new CB<User> () {
                @Override
                public void success(User user) {
                    loadingDialog.dismiss();
                    // The stored password is copied onto the returned user before it becomes the
                    // current user, so a later reLogin can read it again.
                    user.setPassword(MyApp.getApp().getCurrentUser().getPassword());
                    // Token, login flag and VIP flag are persisted before login(user) and the
                    // broadcasts below go out.
                    SharedPreferencesManager.setToken(getApplicationContext(), user.getToken());  //保存token
                    SharedPreferencesManager.setLogin(getApplicationContext());
                    SharedPreferencesManager.setVIP(getApplicationContext(), user.isCadseeVip());
                    MyApp.getApp().login(user);
                    //登录成功后发送广播，通知刷新
                    MyApp.getApp().sendBroadcast("login_success", null);
                    //通知我的界面刷新VIP
                    Intent intent = new Intent("RFVIP");
                    MyApp.getApp().sendBroadcast(intent);
                    //通知任务界面
                    Intent tintent = new Intent("RLOGIN");
                    MyApp.getApp().sendBroadcast(tintent);
                    //通知权限界面
                    Intent applicationintent = new Intent("RAPPLICATION");
                    MyApp.getApp().sendBroadcast(applicationintent);
                    // "vip_success" goes out only when the refreshed account reports VIP.
                    if(user.isCadseeVip()){
                        MyApp.getApp().sendBroadcast("vip_success",null);
                    }
                    finish();
                }

                // On failure only the loading dialog closes; the screen stays open and nothing is
                // persisted.
                @Override
                public void error(AppError error) {
                    loadingDialog.dismiss();
                    MyToast.show(error);
                }
            });
        } else {
            // 邮箱登陆
            if (TextUtils.isEmpty(MyApp.getApp().getCurrentUser().getMail())) {
                loadingDialog.dismiss();
                finish();
                return;
            }
            // Mirrors the mobile branch step for step, differing only in the endpoint and the
            // unhashed password.
            Api.service().email(MyApp.getApp().getCurrentUser().getMail(),MyApp.getApp().getCurrentUser().getPassword()).enqueue(new CB<User> () {
                @Override
                public void success(User user) {
                    loadingDialog.dismiss();
                    user.setPassword(MyApp.getApp().getCurrentUser().getPassword());
                    SharedPreferencesManager.setToken(getApplicationContext(), user.getToken());  //保存token
                    SharedPreferencesManager.setLogin(getApplicationContext());
                    SharedPreferencesManager.setVIP(getApplicationContext(), user.isCadseeVip());
                    MyApp.getApp().login(user);
                    //登录成功后发送广播，通知刷新
                    MyApp.getApp().sendBroadcast("login_success", null);
                    //通知我的界面刷新VIP
                    Intent intent = new Intent("RFVIP");
                    MyApp.getApp().sendBroadcast(intent);
                    //通知任务界面
                    Intent tintent = new Intent("RLOGIN");
                    MyApp.getApp().sendBroadcast(tintent);
                    //通知权限界面
                    Intent applicationintent = new Intent("RAPPLICATION");
                    MyApp.getApp().sendBroadcast(applicationintent);
                    if(user.isCadseeVip()){
                        MyApp.getApp().sendBroadcast("vip_success",null);
                    }
                    finish();
                }

                @Override
                public void error(AppError error) {
                    loadingDialog.dismiss();
                    MyToast.show(error);
                }
            });
        }
    }

    @Override
    protected void registerEvents() {
        //ProgressHandle 全局唯一
        Api.setHandle(new ProgressHandle() {
            @Override
            public void onProgress(long progress, long total, boolean done) {
                if (loadDialog == null) {
                    return;
                }
                if (loadDialog.isShowing()) {
                    if (total > 0) {  // 知道下载文件的大小
                        loadDialog.open.setVisibility(View.GONE);
                        loadDialog.successful.setVisibility(View.GONE);
                        loadDialog.progressBar.setVisibility(View.VISIBLE);
                        loadDialog.progressRound.setVisibility(View.GONE);
                        // Integer percent of the known size, for example 512 of 2048 bytes gives
                        // 25.0, cast to 25.
                        loadDialog.progressBar.setProgress((int) (progress * 100.0 / total));
                    } else {  // 不知道下载文件的大小
                        // A total of 0 or less means the size is unknown, so the round spinner
                        // replaces the bar.
                        loadDialog.open.setVisibility(View.GONE);
                        loadDialog.successful.setVisibility(View.GONE);
                        loadDialog.progressBar.setVisibility(View.GONE);
                        loadDialog.progressRound.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the shared handle so later downloads no longer call into this activity, and drops
        // the dialog that the handler checks.
        Api.setHandle(null);
        loadDialog = null;
        super.onDestroy();
    }

    private File drawingTarget() {
        // getName keeps only the last path part, so a title "plans/a" yields "a.dwg" placed
        // directly under AppConfig.DRAWING_MARKET.
        String name = new File(drawingDetails.getTitle() + ".dwg").getName();
        return new File(AppConfig.DRAWING_MARKET, name);
    }

    /**
     * Runs after payment succeeds in download mode. Confirming downloads the file with progress
     * shown; declining finishes with RESULT_OK.
     */
    private void downloadShow() {
        payDialog = new PayDialog(this);
        payDialog.setOnPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                payDialog.dismiss();
                if(loadDialog == null){
                    loadDialog = new DownLoadDialog(PayActivity.this);
                }
                // The target file is fixed through FileManager.toNotExitFitle before the request
                // starts. The same drawingFile is written, opened from the dialog and deleted on
                // failure.
                final File drawingFile = FileManager.toNotExitFitle(drawingTarget());
                downloadCall = Api.service().downloadFile(drawingDetails.getDownLoad());
                downloadCall.enqueue(new CB<ResponseBody> () {
                    @Override
                    public void success(ResponseBody responseBody) {
                        // A null body shows a not-found toast and writes nothing; the download
                        // dialog is left as it is.
                        if (responseBody == null) {
                            MyToast.show(R.string.tip_dwg_not_found);
                            return;
                        }
                        // mkdir creates only the last folder, so the parent of
                        // AppConfig.DRAWING_MARKET must already exist for the write to succeed.
                        File file = new File(AppConfig.DRAWING_MARKET);
                        if(!file.exists()){
                            file.mkdir();
                        }
                        InputStream is = null;
                        // The copy runs in 1024-byte chunks until read returns -1, with a flush
                        // after each chunk.
                        byte[] buf = new byte[1024];
                        int len = 0;
                        FileOutputStream fos = null;
                        try {
                            is = responseBody.byteStream();
                            fos = new FileOutputStream(drawingFile);
                            BufferedInputStream input = new BufferedInputStream(is);
                            while ((len = input.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                fos.flush();
                            }
                            fos.close();
                            input.close();
                            is.close();
                            // The drawing is registered with FileManager, and the "file_update"
                            // broadcast with type "all_file" is sent, only after the whole copy
                            // has succeeded.
                            FileManager.insert(new Drawing(drawingFile));
                            Intent intent = new Intent("com.melreza.minicad.action.file_update");
                            intent.putExtra("type", "all_file");
                            sendBroadcast(intent);

                            //更新UI
                            loadDialog.open.setVisibility(View.VISIBLE);
                            loadDialog.successful.setVisibility(View.VISIBLE);
                            loadDialog.progressBar.setVisibility(View.GONE);
                            loadDialog.progressRound.setVisibility(View.GONE);
                        } catch (IOException e) {
                            // Dismissing here also fires the dismiss listener set below, which
                            // finishes the activity with RESULT_OK after the partial file is
                            // deleted.
                            if (loadDialog != null) {
                                loadDialog.dismiss();
                            }
                            MyToast.show(getString(R.string.download_failed));
                            // 下载失败，删除原文件
                            drawingFile.delete();
                            e.printStackTrace();
                        } finally {
                            // Closing again in finally covers the error path; on success the
                            // streams were already closed inside the try.
                            TDevice.closeQuietly(fos);
                            TDevice.closeQuietly(is);
                        }
                    }

                    @Override
                    public void error(AppError error) {
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                        // Cancelling the request also reaches error, so isCanceled keeps a user
                        // cancel from showing an error toast.
                        if (!downloadCall.isCanceled()) {
                            MyToast.show(error);
                        }
                    }
                });

                loadDialog.setOnPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the just-written file through FileManager by the same drawingFile
                        // path.
                        FileManager.openDrawing(PayActivity.this, new Drawing(drawingFile));
                    }
                });
                loadDialog.setOnCancelListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Once the download has finished, the cancel button does nothing, so the
                        // finished dialog stays open.
                        if(loadDialog.open.getVisibility() == View.VISIBLE){
                              return;
                        }
                        if (downloadCall != null) {
                            downloadCall.cancel();
                        }
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                // Any dismissal ends the activity with RESULT_OK, including those from the
                // IOException and error handlers.
                loadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                loadDialog.show();
            }
        });
        // Declining the download after payment still reports RESULT_OK and closes.
        payDialog.setOnCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_OK);
                finish();
            }
        });
        payDialog.show();
    }

    @Override
    public void onBackPressed() {
        // After payment, back skips the confirmation and returns RESULT_OK.
        if(payDialog != null){
            setResult(RESULT_OK);
            finish();
            return;
        }
        if (downloadCall != null) {
            downloadCall.cancel();
        }
        // Before payment, back asks for confirmation. Yes finishes without setting a result; no
        // leaves the screen open.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.tip))
                .setMessage(getString(R.string.is_pay))
                .setPositiveButton(getString(R.string.prompt_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.prompt_no), null)
                .show();
    }
}
