/*
 * Membership purchase screen: it fetches a list of plans, shows the first two on two cards, lets
 * the user select a card, and then creates an order for that plan. getDate fills vips and calls
 * initDate to fill the cards. openClick records the chosen card in type and its price in money,
 * and pay reads both. Pay does nothing but show a prompt until a card with a price above zero is
 * selected. A created order sends the plan, order number and a vip flag to PayActivity, and this
 * screen closes.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.widget.MyToast;
import com.melreza.minicad.widget.NumberFormat;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class OpenVIPActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.title1)
    TextView title1;
    @BindView(R.id.price1)
    TextView price1;
    @BindView(R.id.img_top1)
    ImageView imgTop1;
    @BindView(R.id.original_price1)
    TextView originalPrice1;
    @BindView(R.id.img_bottom1)
    ImageView imgBottom1;
    @BindView(R.id.title2)
    TextView title2;
    @BindView(R.id.price2)
    TextView price2;
    @BindView(R.id.original_price2)
    TextView originalPrice2;
    @BindView(R.id.img_top2)
    ImageView imgTop2;
    @BindView(R.id.img_bottom2)
    ImageView imgBottom2;
    @BindView(R.id.money)
    TextView txtMoeny;

    @BindView(R.id.bg_layout1)
    RelativeLayout layout1;
    @BindView(R.id.bg_layout2)
    RelativeLayout layout2;

    /**
     * Zero means no card is selected yet; pay will not continue while this is zero or less.
     */
    private double money = 0;
    /**
     * Index into vips of the selected card: 0 for card 1, 1 for card 2.
     */
    private int type = 0;
    private List<VIP> vips;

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
        // Strikes through the original prices so they read as crossed out next to the current
        // price.
        originalPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        originalPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Created empty before the fetch, so openClick's isEmpty check works while the request is
        // still pending.
        vips = new ArrayList<>();
        getDate();
    }

    private void initDate() {
        // An empty list leaves the layout's own text. Otherwise the first two plans fill card 1
        // and card 2 in that order; with a single plan, card 2 keeps the layout's own text.
        if (vips.size() <= 0) {
            return;
        }
        title1.setText(vips.get(0).getTitle());
        price1.setText(NumberFormat.formatSpecialPrice(vips.get(0).getMoney(), null));
        originalPrice1.setText(NumberFormat.formatSpecialPrice(vips.get(0).getOriginPrice(), null));

        // A plan with a non-empty tag shows the top badge on its card; otherwise the badge is
        // hidden.
        if (TextUtils.isEmpty(vips.get(0).getTag())) {
            imgTop1.setVisibility(View.GONE);
        } else {
            imgTop1.setVisibility(View.VISIBLE);
        }
        if (vips.size() < 2) {
            return;
        }
        title2.setText(vips.get(1).getTitle());
        price2.setText(NumberFormat.formatSpecialPrice(vips.get(1).getMoney(), null));
        originalPrice2.setText(NumberFormat.formatSpecialPrice(vips.get(1).getOriginPrice(), null));
        if (TextUtils.isEmpty(vips.get(1).getTag())) {
            imgTop2.setVisibility(View.GONE);
        } else {
            imgTop2.setVisibility(View.VISIBLE);
        }
    }

    private void openVIP(final VIP vip) {
        // Shown while the order request runs and dismissed in both callbacks.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // Creates the order from the plan id and the current user's token.
        Api.service().oderCreate(vip.getId(), MyApp.getApp().getCurrentUser().getToken()).enqueue(new CB<Order>() {
            @Override
            public void success(Order order) {
                loadingDialog.dismiss();
                Intent intent = new Intent(OpenVIPActivity.this, PayActivity.class);
                // PayActivity receives the plan as JSON, the server's order number under
                // "ordersn", and "vip" set to 1.
                intent.putExtra("data", new Gson().toJson(vip, VIP.class));
                intent.putExtra("ordersn", order.getOrdersn());
                intent.putExtra("vip", 1);
                startActivity(intent);
                // Closes this screen after starting payment, so going back from payment does not
                // return here.
                finish();
            }

            @Override
            public void error(AppError appError) {
                loadingDialog.dismiss();
                MyToast.show(appError);
            }
        });
    }

    private void getDate() {

        Api.service().getOrder().enqueue(new CB<List<VIP>>() {
            @Override
            public void success(List<VIP> list) {
                // addAll appends this reply's plans to the empty list; getDate is called only from
                // initView.
                vips.addAll(list);
                initDate();
            }

            @Override
            public void error(AppError appError) {
                MyToast.show(appError);
            }
        });
    }
    @OnClick(R.id.to_pay)
    public void pay() {

        // A plan priced at zero or less is treated the same as no selection.
        if (money <= 0) {
            MyToast.show(getResources().getString(R.string.choose_often));
            return;
        }
        // Orders the plan on the card last selected. For example, after card 2 is tapped with a
        // price of 30, type is 1 and money is 30, so vips.get(1) is ordered.
        openVIP(vips.get(type));
    }

    @OnClick({R.id.bg_layout1, R.id.bg_layout2})
    public void openClick(View view) {
        // A card with no plan behind it, before the list arrives or card 2 of a single plan,
        // does nothing.
        if (vips.isEmpty() || (view.getId() == R.id.bg_layout2 && vips.size() < 2)) {
            return;
        }

        // The tapped card gets the blue background and bottom marker and the other card turns
        // gray. type, money and the total text are then set from that card's plan.
        switch (view.getId()) {
            case R.id.bg_layout1:
                type = 0;
                layout1.setBackgroundResource(R.drawable.bg_blue_shape);
                layout2.setBackgroundResource(R.drawable.bg_gray_shape);
                imgBottom1.setVisibility(View.VISIBLE);
                imgBottom2.setVisibility(View.GONE);
                money = vips.get(0).getMoney();
                txtMoeny.setText(NumberFormat.formatSpecialPrice(vips.get(0).getMoney(), null));
                break;
            case R.id.bg_layout2:
                type = 1;
                layout2.setBackgroundResource(R.drawable.bg_blue_shape);
                layout1.setBackgroundResource(R.drawable.bg_gray_shape);
                imgBottom2.setVisibility(View.VISIBLE);
                imgBottom1.setVisibility(View.GONE);
                money = vips.get(1).getMoney();
                txtMoeny.setText(NumberFormat.formatSpecialPrice(vips.get(1).getMoney(), null));
                break;
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_vip;
    }
}
