/*
 * Builds an account-history screen from two independent requests: Total fills the header sum, and
 * a paged ListIncome feeds a list managed by MVCHelper. initView wires the adapter, the empty view
 * and the page loader before it calls refresh, so the helper has everything in place when it asks
 * for the first page. Pull-to-refresh and later pages go back through the same loadData callback
 * with a new page number. The two requests may finish in either order, since each touches only its
 * own view.
 */
package com.melreza.minicad.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.Income;
import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.utils.MVCHelper;
import com.melreza.minicad.widget.MyToast;
import com.melreza.minicad.widget.NumberFormat;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 账户明细：账户总额和逐笔记录（分页，下拉刷新、滑到底加载下一页）。
 */
public class RechargeDetailsActivity extends BaseActivity {

    public Toolbar toolbar;
    TextView total;
    private MVCHelper<Income> mvcHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_details;
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        total = (TextView) findViewById(R.id.total);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("明细");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Created once and captured by the adapter, so rows don't each build a formatter.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        QuickAdapter<Income> adapter = new QuickAdapter<Income>(R.layout.item_recharge_details, null) {
            @Override
            protected void convert(ZViewHolder holder, Income item) {
                holder.setText(R.id.title, item.getTitle());
                // Only amounts above zero get a leading +; zero and negative amounts are shown as
                // formatted, followed by the currency string.
                holder.setText(R.id.money, (item.getMoney() > 0 ? "+" : "")
                        + NumberFormat.formatSpecialPrice(item.getMoney(), null, null) + getString(R.string.money));
                // A record without a time shows an empty field instead of reaching format with
                // null.
                holder.setText(R.id.time, item.getAddTime() == null ? "" : format.format(item.getAddTime()));
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        mvcHelper = new MVCHelper<>(swipeRefreshLayout, recyclerView, adapter);
        mvcHelper.setEmptyView(new ZViewHolder(View.inflate(mContext, R.layout.view_empty, null)));
        mvcHelper.setLoadData(new MVCHelper.LoadData() {
            @Override
            public void loadData(int page) {
                // The page number comes from MVCHelper, and the size is read back from it, so the
                // request and the helper agree on page length.
                Api.service().ListIncome(page, mvcHelper.getPageSize()).enqueue(new CB<List<Income>>() {
                    @Override
                    public void success(List<Income> list) {
                        mvcHelper.loadCompleted(list);
                    }

                    @Override
                    public void error(AppError e) {
                        mvcHelper.loadFailed();
                        MyToast.show(e);
                    }
                });
            }
        });

        Api.service().Total().enqueue(new CB<Double>() {
            @Override
            public void success(Double sum) {
                // A null total from the server is shown as 0.
                total.setText("账户总额：" + NumberFormat.formatSpecialPrice(sum == null ? 0 : sum, null, null) + getString(R.string.money));
            }

            @Override
            public void error(AppError e) {
                MyToast.show(e);
            }
        });
        // Runs last, after the loader is set, to request the first page.
        mvcHelper.refresh();
    }
}
