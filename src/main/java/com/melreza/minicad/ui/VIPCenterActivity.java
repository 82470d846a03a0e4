/*
 * Shows the current user's VIP status and account, and links to the privilege pages and the
 * purchase screen. initView sets up the toolbar, fills the views once through refresh, then
 * registers a receiver so an "RFVIP" broadcast refreshes them again; onDestroy unregisters it.
 * Each privilege tile opens VIPPrivilegesActivity with a page index in "_pNum". The open-VIP
 * button opens MyServiceActivity for a result and refreshes on return. refresh reads everything
 * from MyApp's current user at call time.
 */
package com.melreza.minicad.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.ui.base.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * desc：VIP中心activity
 */
public class VIPCenterActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.vip_layout)
    LinearLayout vipLayout;
    @BindView(R.id.is_vip_image)
    ImageView vipImage;
    @BindView(R.id.account_layout)
    LinearLayout accountLayout;
    @BindView(R.id.account_number)
    TextView accountNumber;
    @BindView(R.id.open_vip)
    Button openVip;
    @BindView(R.id.vip_time)
    TextView vipTime;
    @BindView(R.id.vip_desc)
    TextView vipDesc;
    /**
     * Whole days left in the membership, computed in refresh; if parsing fails it keeps its
     * previous value, which is 0 at first.
     */
    private int days;
    private BroadcastReceiver receiver = null; //VIP刷新广播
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

        vipLayout.setBackgroundResource(R.drawable.icon_vip_center_bg);
        refresh();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter admits only "RFVIP", so this check is a second guard; a receiver
                // registered this way runs on the main thread, where refresh can touch the views.
                if (intent.getAction().equals("RFVIP")){
                    refresh();
                }
            }
        };
        registerReceiver(receiver,new IntentFilter("RFVIP"));
    }

    /**
     * 刷新
     */
    private void refresh() {
        //是否显示
        if(MyApp.getApp().getCurrentUser()!= null){
            // With no current user nothing is updated and the layout's defaults stay. The account
            // line prefers the mobile number, falls back to the mail address, and shows empty text
            // when both are empty.
            if(!TextUtils.isEmpty(MyApp.getApp().getCurrentUser().getMobile())){
                //手机号
                accountNumber.setText(MyApp.getApp().getCurrentUser().getMobile());
            }else if(!TextUtils.isEmpty(MyApp.getApp().getCurrentUser().getMail())) {
                //邮箱
                accountNumber.setText(MyApp.getApp().getCurrentUser().getMail());
            }else{
                accountNumber.setText("");
            }
            if (MyApp.getApp().getCurrentUser().isCadseeVip()) { //是否已经开通VIP
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd H:m:s");
                String endTime = new SimpleDateFormat("yyyy-MM-dd H:m:s").format(MyApp.getApp().getCurrentUser().getCadseeEndTime());
                String nowTime = new SimpleDateFormat("yyyy-MM-dd H:m:s").format(new Date());
                try {
                    // Both times are formatted to whole seconds and parsed back, then the
                    // millisecond gap is integer-divided by 86,400,000, truncating toward zero. An
                    // end time 40 hours ahead gives 1, and one already a few hours past gives 0.
                    days = (int) ((sdf.parse(endTime).getTime() - sdf.parse(nowTime).getTime()) / (1000 * 60 * 60 * 24));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                vipImage.setImageDrawable(getResources().getDrawable(R.drawable.vip_center_vip));
                // More than 10950 days left shows the enterprise label and hides the open button.
                // For example, 12000 days does this, while 365 days takes the renewal branch and
                // shows the end date.
                if(days > 10950){
                    //企业会员
                    vipTime.setText("企业会员");
                    openVip.setVisibility(View.GONE);
                }else{
                    //VIP会员
                    vipTime.setText("VIP会员(将于" + new SimpleDateFormat("yyyy-MM-dd").format(MyApp.getApp().getCurrentUser().getCadseeEndTime()) + getResources().getString(R.string.expire)+")");
                    openVip.setText(R.string.aty_renew_vip);
                }
                vipDesc.setText(R.string.vip_has_all);
            } else {
                vipImage.setImageDrawable(getResources().getDrawable(R.drawable.vip_center_novip));
                vipTime.setText(R.string.is_vip_open);
                vipDesc.setText(R.string.can_open_vip);
                openVip.setText(R.string.open_now);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_center_vip;
    }


    @OnClick({R.id.cloud_layout, R.id.open_vip, R.id.account_layout, R.id.edit_layout, R.id.computer_layout, R.id.more_layout, R.id.platform_layout, R.id.tianzheng_layout})
    public void onClick(View view) {
        // One intent is built up front and reused by every tile; the open-VIP case ignores it and
        // starts its own.
        Intent intent = new Intent(mContext, VIPPrivilegesActivity.class);
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.cloud_layout:
                // Indices 0 to 5 follow the order of the six titles in VIPPrivilegesActivity,
                // which selects that page on start.
                bundle.putInt("_pNum", 0);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tianzheng_layout:
                bundle.putInt("_pNum", 1);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.edit_layout:
                bundle.putInt("_pNum", 2);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.computer_layout:
                bundle.putInt("_pNum", 3);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.platform_layout:
                bundle.putInt("_pNum", 4);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.more_layout:
                bundle.putInt("_pNum", 5);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.open_vip:
                Intent intent1 = new Intent(mContext, MyServiceActivity.class);
                // Request code 99 ties this launch to onActivityResult, which refreshes on any
                // result code, including a cancel.
                startActivityForResult(intent1, 99);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99) {
            refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that comes before initView has created the receiver.
        if(receiver != null){
            unregisterReceiver(receiver);
        }
    }
}
