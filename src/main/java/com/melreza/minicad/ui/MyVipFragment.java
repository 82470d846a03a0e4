/*
 * Builds the account and membership screen: it shows a logged-in or logged-out panel and
 * membership status, and routes taps on its buttons to other activities. onViewCreated first loads
 * the "stat" preferences and the "Click_First" flag file, then draws the panels with
 * registerEvents and registers two broadcast receivers that redraw parts of the view. onClick
 * counts taps on most buttons in static counters, committed to "stat" before navigating. Login
 * goes through request code 1 and settings screens through code 2, and onActivityResult redraws on
 * RESULT_OK for either. Both preference fields are set in onViewCreated, so clicks must not arrive
 * before it runs.
 */
package com.melreza.minicad.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.Category;
import com.melreza.minicad.ui.base.BaseFragment;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.widget.CircleImageView;
import com.melreza.minicad.widget.MyToast;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose layout comes from getLayoutId and whose views are bound by field annotations, so
 * every bound field is only usable after the view exists.
 */
public class MyVipFragment extends BaseFragment {
    public static final String MY_VIP = "my_vip";

    @BindView(R.id.login_before)
    RelativeLayout loginBefore;
    @BindView(R.id.login_after)
    LinearLayout loginAfter;
    @BindView(R.id.vip_img)
    ImageView vipImg;
    @BindView(R.id.link_img)
    ImageView link_img;
    @BindView(R.id.open_vip)
    TextView openVip;
    @BindView(R.id.btn_cad_metting)
    LinearLayout cadSwitch;
    @BindView(R.id.btn_meeting)
    ImageView imgMeeting;
    @BindView(R.id.vip_time_sub)
    TextView vipSubTime;
    @BindView(R.id.vip_time)
    TextView vipTime;
    @BindView(R.id.head)
    CircleImageView icon_head;
    @BindView(R.id.driver)
    View driver;
    @BindView(R.id.nick_name)
    TextView nickName;
    @BindView(R.id.vip_to_computer)
    TextView vip_to_computer;

    /**
     * receiver1 refreshes the nickname and receiver2 redraws the whole login section; both are
     * kept in fields so a later onViewCreated or onDestroy can unregister them.
     */
    private BroadcastReceiver receiver1;
    private BroadcastReceiver receiver2;
    // 点击次数统计
    public static int stat28;
    /**
     * Each counter's number matches the key it is committed under in the "stat" file, for example
     * stat47 is written as "47"; being static, the counts are shared by all instances in the
     * process.
     */
    public static int stat29;
    public static int stat30;
    public static int stat31;
    public static int stat32;
    public static int stat33;
    public static int stat34;
    public static int stat35;
    public static int stat36;
    public static int stat37;
    public static int stat38;
    public static int stat39;
    public static int stat47;
    /**
     * The "stat" preferences file; onClick writes through it, so it must be assigned before the
     * first tap.
     */
    private SharedPreferences preferences;
    /**
     * The "Click_First" preferences file, assigned inside isFirst and later used by the meeting
     * button case to clear the first-click flag.
     */
    SharedPreferences myShared;
    public MyVipFragment() {
    }

    public static MyVipFragment newInstance() {
        return new MyVipFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the host deliver menu taps to onOptionsItemSelected below.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loaded here rather than in onCreate because it needs the attached activity, and before
        // any click handler can use it.
        preferences = getActivity().getSharedPreferences("stat", Context.MODE_PRIVATE);
        // Runs before registerEvents and also assigns myShared, which the meeting button case
        // dereferences.
        isFirst(mContext);
        registerEvents();
        // If the view is recreated while this fragment instance survives, the old receivers are
        // still registered; removing them first avoids duplicate deliveries.
        if (receiver1 != null) {
            getActivity().unregisterReceiver(receiver1);
        }
        if (receiver2 != null) {
            getActivity().unregisterReceiver(receiver2);
        }
        receiver1 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("MODIFYNICKNAME")) {
                    // The name is read from the app's current user at delivery time, so the sender
                    // must update that user before broadcasting.
                    nickName.setText(MyApp.getApp().getCurrentUser().getName());
                }
            }


        };
        getActivity().registerReceiver(receiver1, new IntentFilter("MODIFYNICKNAME"));
        receiver2 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("RLOGIN")) {
                    // A re-login broadcast redraws all membership panels, not just the name.
                    registerEvents();
                }
            }


        };
        getActivity().registerReceiver(receiver2, new IntentFilter("RLOGIN"));
    }

    /**
     * Every counting case increments its static counter and commits it synchronously before any
     * navigation; the settings, login_before, nick_name, test and feedback cases navigate without
     * counting.
     */
    @OnClick(value = {2131231798, 2131231360, 2131231275, 2131231750, 2131230842, 2131230829, 2131230853, 2131230848,
            2131230854, 2131231597, 2131231382, 2131231411, 2131231341, 2131231808, 2131231651, 2131230928, 2131231027,
            2131231407, 2131231061, 2131231662})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cad_metting://cad在线会议
                stat47++;
                SharedPreferences.Editor edit9 = preferences.edit();
                edit9.putInt("47", stat47);
                edit9.commit();
                // Clearing the flag makes isFirst show the regular icon on later visits, while the
                // next line swaps the icon right away for this visit.
                myShared.edit().putBoolean("FIRSTClick", false).commit();
                imgMeeting.setImageDrawable(getResources().getDrawable(R.drawable.ic_metting));
                // A logged-in user gets only the count and icon change; a logged-out one opens
                // login without a request code, so no redraw follows through onActivityResult.
                if (MyApp.getApp().isLogin()) {

                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    break;
                }
                break;
            // Logged-in users go straight to the VIP center; others go to login with request code
            // 1, so a successful login redraws the panels on return.
            case R.id.open_vip:
                stat28++;
                SharedPreferences.Editor edit = preferences.edit();
                edit.putInt("28", stat28);
                edit.commit();
                if (MyApp.getApp().isLogin()) {
                    startActivity(new Intent(mContext, VIPCenterActivity.class));
                } else {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), 1);
                }

                break;
            // The same login-gated pattern as open_vip, repeated by the next four cases, each
            // differing only in its counter and key.
            case R.id.vip_center:
                stat29++;
                SharedPreferences.Editor edit1 = preferences.edit();
                edit1.putInt("29", stat29);
                edit1.commit();
                if (MyApp.getApp().isLogin()) {
                    startActivity(new Intent(mContext, VIPCenterActivity.class));
                } else {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), 1);
                }
                break;

            case R.id.super_cloud:
                stat30++;
                SharedPreferences.Editor edit2 = preferences.edit();
                edit2.putInt("30", stat30);
                edit2.commit();
                if (MyApp.getApp().isLogin()) {
                    startActivity(new Intent(mContext, VIPCenterActivity.class));
                } else {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), 1);
                }
                break;
            case R.id.cover_tz:
                stat31++;
                SharedPreferences.Editor edit3 = preferences.edit();
                edit3.putInt("31", stat31);
                edit3.commit();
                if (MyApp.getApp().isLogin()) {
                    startActivity(new Intent(mContext, VIPCenterActivity.class));
                } else {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), 1);
                }
                break;
            case R.id.edit_quick:
                stat32++;
                SharedPreferences.Editor edit4 = preferences.edit();
                edit4.putInt("32", stat32);
                edit4.commit();
                if (MyApp.getApp().isLogin()) {
                    startActivity(new Intent(mContext, VIPCenterActivity.class));
                } else {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), 1);
                }

                break;
            case R.id.pc_power:
                stat33++;
                SharedPreferences.Editor edit5 = preferences.edit();
                edit5.putInt("33", stat33);
                edit5.commit();
                if (MyApp.getApp().isLogin()) {
                    startActivity(new Intent(mContext, VIPCenterActivity.class));
                } else {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), 1);
                }

                break;
            case R.id.tv_shared:
                stat34++;
                SharedPreferences.Editor edit6 = preferences.edit();
                edit6.putInt("34", stat34);
                edit6.commit();
                // 开启会员获取数据的加载框
                final Intent oneTo = new Intent(mContext, OneMoneyActivity.class);
                // The dialog is shown before the request and dismissed in both callbacks, so it
                // never outlives a finished call.
                final LoadingDialog dialog = new LoadingDialog(mContext);
                dialog.show();
                Api.service().category().enqueue(new CB<List<Category>>() {
                    @Override
                    public void success(List<Category> list) {
                        // 跳转,传递分类数据
                        dialog.dismiss();
                        // The category list is serialized with Gson into the "category" extra, and
                        // the activity is started only when the request succeeds; on error only a
                        // toast appears.
                        oneTo.putExtra("category", new Gson().toJson(list));
                        startActivity(oneTo);
                    }

                    @Override
                    public void error(AppError error) {
                        // 停止加载框,Toast提示出错
                        dialog.dismiss();
                        MyToast.show(error);
                    }
                });
                break;

            case R.id.btn_scan:
                stat35++;
                SharedPreferences.Editor edit7 = preferences.edit();
                edit7.putInt("35", stat35);
                edit7.commit();
                // 跳转到扫码界面
                startActivity(new Intent(mContext, ScanQrCodeActivity.class));

                break;
            case R.id.btn_quick_pass:
                stat36++;
                SharedPreferences.Editor edit8 = preferences.edit();
                edit8.putInt("36", stat36);
                edit8.commit();
                // 跳转到快速登陆界面
                startActivity(new Intent(mContext, QuickPassActivity.class));
                break;
            case R.id.more:
                stat37++;
                SharedPreferences.Editor edit10 = preferences.edit();
                edit10.putInt("37", stat37);
                edit10.commit();
                startActivity(new Intent(mContext, MoreActivity.class));
                break;
            case R.id.btn_setting:
                stat39++;
                SharedPreferences.Editor edit12 = preferences.edit();
                edit12.putInt("39", stat39);
                edit12.commit();
                startActivity(new Intent(mContext, AboutActivity.class));
                break;

            // Request code 2 makes onActivityResult redraw the panels if settings return
            // RESULT_OK.
            case R.id.setting:
                startActivityForResult(new Intent(mContext, SettingActivity.class), 2);
                break;

            // Tapping the logged-out panel starts login with request code 1, the same path as the
            // gated buttons.
            case R.id.login_before:
                startActivityForResult(new Intent(mContext, LoginActivity.class), 1);

                break;

            // Uses request code 2 so a changed account redraws on return.
            case R.id.nick_name:
                startActivityForResult(new Intent(mContext, AccountSettingActivity.class), 2);
                break;
            case R.id.test:
                startActivity(new Intent(mContext, Fling2Activity.class));
                break;
            case R.id.feedback:
                // 意见反馈中心
                startActivity(new Intent(mContext, CustomerActivity.class));
                break;
        }
    }
    /**
     * FIRSTClick defaults to true when never written, so a fresh install shows the new-meeting
     * icon until the meeting button is tapped once.
     */
    private void isFirst(Context context) {
        myShared = context.getSharedPreferences("Click_First", Context.MODE_PRIVATE);
        Boolean First_star = myShared.getBoolean("FIRSTClick", true);
        if (First_star) {
            imgMeeting.setImageDrawable(getResources().getDrawable(R.drawable.meeting_new));
        } else {
            imgMeeting.setImageDrawable(getResources().getDrawable(R.drawable.ic_metting));
        }

    }
    /**
     * Picks one of three states: logged out, logged in without membership (expired or never a
     * member), or logged in as a member with remaining days computed from the end time.
     */
    private void registerEvents() {
        if (MyApp.getApp().isLogin()) {

            loginBefore.setVisibility(View.GONE);
            loginAfter.setVisibility(View.VISIBLE);
            if (MyApp.getApp().getCurrentUser().isCadseeVip()) {
                icon_head.setImageDrawable(getResources().getDrawable(R.drawable.icon_vip_header));
                nickName.setText(MyApp.getApp().getCurrentUser().getName());
                link_img.setVisibility(View.GONE);
                vipImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_is_new_vip));
                // Both the end time and now are formatted and parsed back with the same pattern,
                // which drops milliseconds before the subtraction.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd H:m:s");

                String vip = new SimpleDateFormat("yyyy-MM-dd H:m:s").format(MyApp.getApp().getCurrentUser().getCadseeEndTime());
                String now = new SimpleDateFormat("yyyy-MM-dd H:m:s").format(new Date());
                try {
                    long time_ = format.parse(vip).getTime();
                    long now_ = format.parse(now).getTime();
                    // The millisecond gap is divided by 86,400,000 and truncated toward zero; an
                    // end time 45.5 days ahead gives 45, and 12 hours ahead gives 0.
                    int subtract = (int) ((time_ - now_)/ (1000 * 60 * 60 * 24));
                    // More than 10950 days left switches to the enterprise label and hides the
                    // remaining-days line; otherwise the count is shown, for example "(会员时间剩余20天)"
                    // for 20.
                    if (subtract > 10950) {
                        vipTime.setText("企业会员");
                        vipSubTime.setVisibility(View.GONE);
                    } else {
                        vipTime.setText("VIP会员");
                        vipSubTime.setVisibility(View.VISIBLE);
                        vipSubTime.setText("(会员时间剩余" + subtract + "天)");
                    }
                    vipTime.setTextColor(getResources().getColor(R.color.vip_time_color));
                    // Any value above 10950 also takes the else branch here, so only 30 days or
                    // fewer show the renewal button; 20 shows it, while 100 hides it and shows the
                    // computer-use text.
                    if (subtract <= 30) {
                        openVip.setVisibility(View.VISIBLE);
                        openVip.setText("续费会员");
                        vip_to_computer.setVisibility(View.VISIBLE);
                        String open = getString(R.string.vip_days);
                        String days=getString(R.string.vip_days_renew);
                        // The day count is rendered large between two small resource strings
                        // through Html.fromHtml.
                        vip_to_computer.setText(Html.fromHtml("<small>"+open+"</small><big>"+subtract+"</big><small>"+days+"</small>"));
                    } else {
                        openVip.setVisibility(View.GONE);
                        link_img.setVisibility(View.VISIBLE);
                        vip_to_computer.setVisibility(View.VISIBLE);
                        vip_to_computer.setText("会员账号电脑端通用");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }


            } else {
                vipSubTime.setVisibility(View.GONE);
                openVip.setVisibility(View.VISIBLE);
                vipImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_no_new_vip));
                // The expired and never-member states differ only in label and button text; both
                // use the gray color and the plain header icon.
                if (MyApp.getApp().getCurrentUser().isBeforeVip()) {
                    vipTime.setText("过期会员");
                    vipTime.setTextColor(getResources().getColor(R.color.textGrayGray));
                    openVip.setText("续费会员");
                } else {
                    vipTime.setText("普通用户");
                    vipTime.setTextColor(getResources().getColor(R.color.textGrayGray));
                    openVip.setText(R.string.vip_open);
                }
                icon_head.setImageDrawable(getResources().getDrawable(R.drawable.icon_header));
                link_img.setVisibility(View.VISIBLE);
                vip_to_computer.setVisibility(View.VISIBLE);
                vip_to_computer.setText(R.string.open_computer_vip);
                nickName.setText(MyApp.getApp().getCurrentUser().getName());
            }


        } else {

            loginBefore.setVisibility(View.VISIBLE);

            loginAfter.setVisibility(View.GONE);
            vip_to_computer.setVisibility(View.VISIBLE);
            vip_to_computer.setText(R.string.open_computer_vip);
            link_img.setVisibility(View.VISIBLE);
        }
    }
    //判断是否开启cad
    private void isCAD() {
        Api.service().cloudSwitch().enqueue(new CB<ResponseBody>() {
            @Override
            public void success(ResponseBody responseBody) {
                JSONObject resultObj = null;
                try {
                    resultObj = new JSONObject(responseBody.string());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                int meTT = resultObj.optInt("me_tt");
                if (meTT == 1) {
                    cadSwitch.setVisibility(View.VISIBLE);
                    driver.setVisibility(View.VISIBLE);

                } else {
                    cadSwitch.setVisibility(View.GONE);
                    driver.setVisibility(View.GONE);
                }

            }

            // A failed request leaves the meeting button's visibility as it was.
            @Override
            public void error(AppError error) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login (code 1) and the settings screens (code 2) redraw only on RESULT_OK; a cancelled
        // return leaves the view unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            registerEvents();
        }
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            registerEvents();
        }

    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_vip_center;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receivers were registered on the activity, so they must be removed here to stop
        // deliveries after this fragment is gone.
        if (receiver1 != null) {
            getActivity().unregisterReceiver(receiver1);
        }
        if (receiver2 != null) {
            getActivity().unregisterReceiver(receiver2);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Any menu item opens MySeetingActivity, and returning true marks the tap as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 跳转到我的设置页面
        startActivity(new Intent(mContext, MySeetingActivity.class));
        return true;
    }
}
