/*
 * Shows the VIP membership screen: it loads the two plan prices, lets the user pick a plan and
 * accept the agreement, then creates an order and hands off to payment. initView sets up the
 * toolbar and the struck-through original prices, starts getPrice, and styles the header by the
 * current user's VIP status. onClick handles every tap. The plan cards set type, the agreement
 * icon toggles flag and the buy button, and to_vip reads both before calling openVIP. The
 * privilege items open showDialog. vips holds the loaded plans, and type indexes into it.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.Order;
import com.melreza.minicad.pojo.VIP;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.base.BrowerActivity;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.widget.MyToast;
import com.melreza.minicad.widget.NumberFormat;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MyVIPActivity extends BaseActivity {


    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.txt_name)
    TextView txtName;
    @BindView(R.id.txt_time)
    TextView txtTime;
    @BindView(R.id.to_vip)
    TextView toVip;
    @BindView(R.id.vip_twelve)
    RelativeLayout vip_twelve;
    @BindView(R.id.vip_six)
    RelativeLayout vip_six;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.six_title)
    TextView six_title;
    @BindView(R.id.money)
    TextView money;
    @BindView(R.id.six_money)
    TextView six_money;
    @BindView(R.id.twelve_original)
    TextView twelve_original;
    @BindView(R.id.six_original)
    TextView six_original;
    @BindView(R.id.twelve_diff_price)
    TextView twelve_diff_price;
    @BindView(R.id.six_diff_price)
    TextView six_diff_price;
    @BindView(R.id.user_agreement)
    ImageView user_agreement;
    @BindView(R.id.vip_open)
    TextView vip_open;
    @BindView(R.id.vip_welfare)
    TextView vip_welfare;
    @BindView(R.id.img_vip)
    ImageView img_vip;
    /**
     * Index into vips of the chosen plan: 1 for the twelve-month card (the default) and 0 for the
     * six-month card, matching how getPrice fills the cards.
     */
    private int type = 1;
    /**
     * Agreement-accepted state, starting true; while it is false the buy button is dimmed and
     * disabled, and the to_vip case refuses to order.
     */
    private boolean flag = true;
    /**
     * Plans as returned by the server, appended in getPrice; empty until that request succeeds.
     */
    private List<VIP> vips;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_vip;
    }

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getPrice();
        vips = new ArrayList<>();
        // setFlags replaces the paint's whole flag set with strike-through alone, so anti-aliasing
        // is switched back on afterwards; swapping the two calls would lose anti-aliasing.
        twelve_original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        twelve_original.getPaint().setAntiAlias(true);
        six_original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        six_original.getPaint().setAntiAlias(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // With no user from getCurrentUser(), the name and VIP badge keep their layout defaults.
        if (MyApp.getApp().getCurrentUser() != null) {
            txtName.setText(MyApp.getApp().getCurrentUser().getName());
            // VIP members get the renew label, the VIP icon, a fully opaque vip_open and a hidden
            // welfare line; others get the confirm label, the non-VIP icon, half opacity and a
            // visible welfare line.
            if (MyApp.getApp().getCurrentUser().isCadseeVip()) {
                toVip.setText(getResources().getString(R.string.vip_renew));
                img_vip.setImageDrawable(getResources().getDrawable(R.drawable.icon_is_vip));
                vip_open.setAlpha(1);
                vip_welfare.setVisibility(View.GONE);
            } else {
                img_vip.setImageDrawable(getResources().getDrawable(R.drawable.icon_no_vip));
                toVip.setText(getResources().getString(R.string.vip_confirm));
                vip_open.setAlpha((float) 0.5);
                vip_welfare.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Fills both plan cards from the order list: element 1 goes to the twelve-month views and
     * element 0 to the six-month views, so the response must hold at least two plans. On error
     * only a toast is shown and the cards keep their layout text.
     */
    private void getPrice() {
        Api.service().getOrder().enqueue(new CB<List<VIP>>() {
            @Override
            public void success(List<VIP> datas) {
                vips.addAll(datas);
                title.setText(vips.get(1).getTitle());
                six_title.setText(vips.get(0).getTitle());
                money.setText(NumberFormat.formatSpecialPrice(vips.get(1).getMoney(), null));
                six_money.setText(NumberFormat.formatSpecialPrice(vips.get(0).getMoney(), null));
                twelve_original.setText("(" + NumberFormat.formatSpecialPrice(vips.get(1).getOriginPrice(), null) + ")");
                six_original.setText("(" + NumberFormat.formatSpecialPrice(vips.get(0).getOriginPrice(), null) + ")");
                // The saving is origin price minus sale price, formatted and given a one-character
                // prefix; for example an origin of 298 and a price of 198 gives a formatted 100.
                twelve_diff_price.setText("省" + NumberFormat.formatSpecialPrice(vips.get(1).getOriginPrice() - vips.get(1).getMoney(), null));
                six_diff_price.setText("省" + NumberFormat.formatSpecialPrice(vips.get(0).getOriginPrice() - vips.get(0).getMoney(), null));
            }

            @Override
            public void error(AppError error) {
                MyToast.show(error);
            }
        });
    }

    /**
     * Plan taps only record the choice; nothing is ordered until to_vip is tapped.
     */
    @OnClick({
            R.id.dialog_cloud, R.id.dialog_tianzheng,
            R.id.dialog_edit, R.id.dialog_computer, R.id.dialog_platform, R.id.dialog_more_privilege,
            R.id.vip_twelve, R.id.vip_six,
            R.id.to_vip, R.id.user_agreement, R.id.member_agreement
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vip_twelve:
                type = 1;
                break;
            case R.id.vip_six:
                type = 0;
                break;

            case R.id.to_vip:
                // Ordering needs both the accepted agreement and a loaded plan list; otherwise a
                // network-error toast is shown and the screen closes instead of staying without
                // prices.
                if (!flag || vips.size() <= 0) {
                    MyToast.show(R.string.network_error);
                    finish();
                } else {
                    // type picks the plan, e.g. after a tap on vip_six type is 0, so vips.get(0),
                    // the six-month plan, is ordered.
                    openVIP(vips.get(type));
                }

                break;

            // Each tap flips flag and keeps the checkbox icon, the buy button's opacity and its
            // enabled state in step with it.
            case R.id.user_agreement:
                if (flag) {
                    user_agreement.setImageDrawable(getResources().getDrawable(R.drawable.icon_no_select));
                    toVip.setAlpha((float) 0.5);
                    toVip.setEnabled(false);
                    flag = false;
                } else {
                    user_agreement.setImageDrawable(getResources().getDrawable(R.drawable.icon_has_select));
                    toVip.setAlpha(1);
                    toVip.setEnabled(true);
                    flag = true;
                }
                break;
            // Each privilege item opens the same dialog with its own icon, title and text; only
            // the computer item passes a non-empty fourth line.
            case R.id.dialog_cloud:
                showDialog(R.drawable.icon_privilege_cloud, "超大云空间", "升级1G云空间，上传1G内大文件", "");
                break;
            case R.id.dialog_tianzheng:
                showDialog(R.drawable.icon_privilege_tianzheng, "天正云转换", "尊享天正在线云转换，精准显示图纸内容", "");
                break;

            case R.id.dialog_edit:
                showDialog(R.drawable.icon_privilege_edit, "快速编辑", "快速编辑图纸内容，会员尊享保存图纸特权", "");
                break;
            case R.id.dialog_computer:
                showDialog(R.drawable.icon_privilege_computer, "电脑端特权", "尊享电脑版CAD迷你看图会员特权，包括云服务、文字工具、转换工具、效率工具等所有特权", "获取方式:百度搜索“CAD迷你看图”,到官网下载即可");
                break;

            case R.id.dialog_platform:
                showDialog(R.drawable.icon_privilege_platform, "多平台通用", "一次购买，可在PC端、安卓端、IOS端享受所有特权", "");
                break;

            case R.id.dialog_more_privilege:
                showDialog(R.drawable.icon_more, "更多特权", "更多易学易用的会员特权敬请期待", "");
                break;
            case R.id.member_agreement:
                // The agreement page opens in BrowerActivity, which receives the address under
                // "url" and the heading text under "title".
                Intent browser = new Intent(this, BrowerActivity.class);
                browser.putExtra("url", "http://vendor.example/agreement.php");
                browser.putExtra("title", getResources().getString(R.string.member_agreement));
                startActivity(browser);
                break;
        }
    }

    /**
     * Expects getCurrentUser() to be non-null, because its token is sent with the order. The loading
     * dialog is dismissed on both the success and error paths.
     */
    private void openVIP(final VIP vip) {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        Api.service()
                .oderCreate(vip.getId(), MyApp.getApp().getCurrentUser().getToken())
                .enqueue(new CB<Order>() {
                    @Override
                    public void success(Order order) {
                        dialog.dismiss();
                        Intent intent = new Intent(MyVIPActivity.this, PayActivity.class);
                        // PayActivity gets the chosen plan as JSON under "data", the server's
                        // order number under "ordersn" and a vip value of 1; this screen then
                        // finishes, so leaving payment does not return here.
                        intent.putExtra("data", new Gson().toJson(vip, VIP.class));
                        intent.putExtra("ordersn", order.getOrdersn());
                        intent.putExtra("vip", 1);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void error(AppError error) {
                        dialog.dismiss();
                        MyToast.show(error);
                    }
                });
    }


    /**
     * Builds and shows a one-off privilege dialog from popup_view_vip_dialog: id is the icon
     * drawable, sources the title, source the body and url the extra line below it.
     */
    private void showDialog(int id, final String sources, String source, String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_view_vip_dialog, null);
        builder.setView(view);
        ImageView dialog_img = view.findViewById(R.id.dialog_img);
        TextView dialog_title = view.findViewById(R.id.dialog_title);
        TextView dialog_content = view.findViewById(R.id.dialog_content);
        TextView dialog_baidu = view.findViewById(R.id.dialog_baidu);
        dialog_img.setImageDrawable(getResources().getDrawable(id));
        dialog_title.setText(sources);
        dialog_content.setText(source);
        dialog_baidu.setText(url);
        // builder.show() both creates and shows the dialog; the returned reference is kept so the
        // close button inside the custom view can dismiss it.
        final AlertDialog vip_dialog = builder.show();
        view.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vip_dialog.dismiss();

            }
        });

    }
}
