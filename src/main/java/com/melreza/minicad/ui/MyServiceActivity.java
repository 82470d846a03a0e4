/*
 * Shows the signed-in user's membership status and two buyable membership plans, then creates an
 * order and hands off to payment. initView sets up the toolbar and calls refresh, which requests
 * plan prices in the background and fills the account label and member state from the app's
 * current user. The fetched plans are kept in vips, and the twelve- and six-month buttons read
 * index 1 and index 0 of that list, so a purchase click only acts once the price request has
 * succeeded. Switching account opens the login screen with request code 99, and its return runs
 * refresh again.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MyServiceActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.vip_img)
    ImageView vipImg;
    @BindView(R.id.vip_phone)
    TextView vipPhone;
    @BindView(R.id.vip_date)
    TextView vipDate;
    @BindView(R.id.open_twleve_vip)
    TextView openTwleve;
    @BindView(R.id.open_six_vip)
    TextView openSix;
    @BindView(R.id.twelve_month)
    TextView twelveMonth;
    @BindView(R.id.six_month)
    TextView sixMonth;
    @BindView(R.id.twelve_average)
    TextView twelveAverage;
    @BindView(R.id.six_average)
    TextView sixAverage;
    @BindView(R.id.twelve_price)
    TextView twelvePrice;
    @BindView(R.id.six_price)
    TextView sixPrice;
    /**
     * Plans from the last successful price request, null before it; index 0 drives the six-month
     * row and index 1 the twelve-month row, both here and in onClick.
     */
    private List<VIP> vips;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_service;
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
        refresh();
    }

    /**
     * Reads the current user anew on every call, so after an account switch the label and member
     * state show the new login; it also re-requests prices.
     */
    private void refresh() {
        getPrice();
        if (MyApp.getApp() != null) {
            // Mobile wins over mail; with neither, the label is cleared so an earlier account's
            // value does not stay on screen.
            if (!TextUtils.isEmpty(MyApp.getApp().getCurrentUser().getMobile())) {
                vipPhone.setText("" + MyApp.getApp().getCurrentUser().getMobile());
            } else if (!TextUtils.isEmpty(MyApp.getApp().getCurrentUser().getMail())) {
                vipPhone.setText("" + MyApp.getApp().getCurrentUser().getMail());
            } else {
                vipPhone.setText("");
            }
            // Members get the expiry line and renewal labels on both buttons; everyone else gets
            // the promotional line and open labels.
            if (MyApp.getApp().getCurrentUser().isCadseeVip()) {
                vipImg.setImageDrawable(getResources().getDrawable(R.drawable.vip_center_vip));
                // The end time is formatted with the pattern yyyy-MM-dd, then followed by the
                // localized expire string and a closing bracket.
                vipDate.setText("VIP会员(将于" + new SimpleDateFormat("yyyy-MM-dd").format(MyApp.getApp().getCurrentUser().getCadseeEndTime()) + getResources().getString(R.string.expire) + ")");
                vipDate.setTextColor(getResources().getColor(R.color.vip_before_color));
                openTwleve.setText(R.string.renewal);
                openSix.setText(R.string.renewal);
            } else {
                vipImg.setImageDrawable(getResources().getDrawable(R.drawable.vip_center_novip));
                // Only the member branch sets a text color, so this branch keeps whatever color
                // the view already had.
                vipDate.setText("马上开通会员，立享所有特权");
                openTwleve.setText(R.string.open);
                openSix.setText(R.string.open);
            }
        }
    }

    private void getPrice() {
        Api.service().getOrder().enqueue(new CB<List<VIP>>() {
            @Override
            public void success(List<VIP> vips) {
                // A fresh list replaces any earlier result, so repeated refreshes never pile up
                // duplicate plans.
                MyServiceActivity.this.vips = new ArrayList<>();
                MyServiceActivity.this.vips.addAll(vips);
                twelveMonth.setText(MyServiceActivity.this.vips.get(1).getTitle());
                sixMonth.setText(MyServiceActivity.this.vips.get(0).getTitle());
                twelvePrice.setText(NumberFormat.formatNewPrice(MyServiceActivity.this.vips.get(1).getMoney()));
                sixPrice.setText(NumberFormat.formatNewPrice(MyServiceActivity.this.vips.get(0).getMoney()));
                // Monthly average is the total divided as a double by the month count, e.g. money
                // 240 gives 20.0 per month for twelve months, and 60 gives 10.0 for six; it reads
                // the callback's list, which holds the same entries as the field copy.
                twelveAverage.setText(NumberFormat.formatSpecialPrice(((double) vips.get(1).getMoney()) / 12, "元/月"));
                sixAverage.setText(NumberFormat.formatSpecialPrice(((double) vips.get(0).getMoney()) / 6, "元/月"));
            }

            @Override
            public void error(AppError e) {
                MyToast.show(e);
            }
        });
    }

    /**
     * Creates a server order for the chosen plan with the user's token behind a loading dialog; on
     * success it passes the plan as JSON, the order number and a vip flag of 1 to PayActivity and
     * finishes this screen.
     */
    private void openVIP(VIP vip) {
        LoadingDialog loadingDialog = new LoadingDialog(MyServiceActivity.this);
        loadingDialog.show();
        Api.service().oderCreate(vip.getId(), MyApp.getApp().getCurrentUser().getToken()).enqueue(new CB<Order>() {
            @Override
            public void success(Order order) {
                // The dialog is dismissed on both success and error so it never stays up after the
                // request ends.
                loadingDialog.dismiss();
                Intent intent = new Intent(MyServiceActivity.this, PayActivity.class);
                intent.putExtra("data", new Gson().toJson(vip, VIP.class));
                intent.putExtra("ordersn", order.getOrdersn());
                intent.putExtra("vip", 1);
                startActivity(intent);
                finish();
            }

            @Override
            public void error(AppError e) {
                loadingDialog.dismiss();
                MyToast.show(e);
            }
        });

    }

    @OnClick({R.id.dialog_cloud, R.id.dialog_tianzheng, R.id.dialog_edit, R.id.dialog_computer,
            R.id.dialog_platform, R.id.dialog_more_privilege, R.id.vip_twelve, R.id.vip_six, R.id.member_agreement, R.id.accout_switch})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_cloud:
                break;
            case R.id.dialog_tianzheng:
                break;
            case R.id.dialog_edit:
                break;
            case R.id.dialog_computer:
                break;
            case R.id.dialog_platform:
                break;
            case R.id.dialog_more_privilege:
                break;
            case R.id.vip_twelve:
                // The size checks make a tap do nothing until prices have loaded with enough
                // entries for that row.
                if (vips != null && vips.size() > 1)
                    openVIP(vips.get(1));
                break;
            case R.id.vip_six:
                if (vips != null && vips.size() > 0)
                    openVIP(vips.get(0));
                break;
            case R.id.accout_switch:
                Intent intent = new Intent(mContext, LoginActivity.class);
                // Request code 99 is the one onActivityResult checks to reload the screen.
                startActivityForResult(intent, 99);
                break;
            case R.id.member_agreement:
                intent = new Intent(MyServiceActivity.this, BrowerActivity.class);
                intent.putExtra("url", "http://www.company.example/agreement.php");
                intent.putExtra("title", getResources().getString(R.string.member_agreement));
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so the screen reloads even if login was cancelled.
        if (requestCode == 99) {
            refresh();
        }
    }

    /**
     * Builds a custom alert dialog from popup_view_vip_dialog, filling its image, title, body and
     * extra text from the arguments.
     */
    private void showDialog(int img, String title, String content, String baidu) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View dialog = LayoutInflater.from(mContext).inflate(R.layout.popup_view_vip_dialog, null);
        builder.setView(dialog);
        ImageView dialogImg = dialog.findViewById(R.id.dialog_img);
        TextView dialogTitle = dialog.findViewById(R.id.dialog_title);
        TextView dialogContent = dialog.findViewById(R.id.dialog_content);
        TextView dialogBaidu = dialog.findViewById(R.id.dialog_baidu);
        dialogImg.setImageDrawable(getResources().getDrawable(img));
        dialogTitle.setText(title);
        dialogContent.setText(content);
        dialogBaidu.setText(baidu);
        final AlertDialog vip_dialog;
        // show() returns the built dialog, kept final so the close button's listener can dismiss
        // that same instance.
        vip_dialog = builder.show();
        dialog.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vip_dialog.dismiss();
            }
        });
    }
}
