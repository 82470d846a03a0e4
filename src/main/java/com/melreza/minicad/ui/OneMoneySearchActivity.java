/*
 * Shows a two-column grid of drawings that match a search key taken from the launching intent.
 * Paging goes through an MVCHelper built around the swipe layout, grid and adapter: the helper
 * calls loadData with a page number, and the server result goes back to it through loadCompleted
 * or loadFailed. That helper needs the adapter created in initView. Tapping a drawing opens its
 * details under request code 1, and a RESULT_OK return reloads the list. Tapping the toolbar strip
 * returns the key to the caller as "title".
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.DrawingDownload;
import com.melreza.minicad.ui.adapter.DrawingAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.utils.MVCHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;

import java.util.List;

public class OneMoneySearchActivity extends BaseActivity {

    /**
     * Created in initView with no data; the item click handler and the MVCHelper both read and
     * fill this same adapter.
     */
    DrawingAdapter adapter;
    @BindView(R.id.layout_toolbar)
    LinearLayout layoutToolbar;
    @BindView(R.id.layout_search)
    LinearLayout layoutSearch;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.toolbar_title)
    TextView title;
    /**
     * Stays empty until initView copies in the "searchKey" extra, which
     * OneMoneySearchLaterActivity sets both on submit and on a suggestion tap.
     */
    private String searchKey = "";
    private MVCHelper<DrawingDownload> mvcHelper;

    @Override
    protected void initView() {

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The search strip is hidden and the toolbar strip shown, so the key appears as a title
        // and tapping it sends the user back to edit it.
        layoutSearch.setVisibility(View.GONE);
        layoutToolbar.setVisibility(View.VISIBLE);
        searchKey = getIntent().getStringExtra("searchKey");
        title.setText(searchKey);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DrawingAdapter(R.layout.item_one_money_list, null);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Items with an id of zero or less open nothing.
                if (OneMoneySearchActivity.this.adapter.getData().get(position).getId() <= 0) {
                    return;
                }
                Intent intent = new Intent(OneMoneySearchActivity.this, DrawingDetailsActivity.class);
                intent.putExtra("id", OneMoneySearchActivity.this.adapter.getData().get(position).getId());
                // The details screen receives the whole item as JSON under "data", alongside its
                // id.
                intent.putExtra("data", new Gson().toJson(OneMoneySearchActivity.this.adapter.getData().get(position)));
                // Request code 1 is what onActivityResult checks before reloading.
                startActivityForResult(intent, 1);
            }
        });

    }

    @Override
    protected void registerEvents() {

        // The helper uses the adapter built in initView, so initView has to have run first.
        mvcHelper = new MVCHelper<>(swipeRefreshLayout, recyclerView, adapter);
        ZViewHolder viewHolder = new ZViewHolder(View.inflate(this, R.layout.view_empty, null));
        mvcHelper.setEmptyView(viewHolder);

        mvcHelper.setLoadData(new MVCHelper.LoadData() {
            @Override
            public void loadData(final int page) {

                // With an empty key no request is sent, and neither loadCompleted nor loadFailed
                // is reached for that page.
                if (searchKey.isEmpty()) {
                    return;
                }
                // Sends the page from the helper, the helper's page size, an empty string, the key
                // and "hot"; the list goes to loadCompleted and any AppError to loadFailed.
                Api.service().fileList(page, mvcHelper.getPageSize(), "", searchKey, "hot").enqueue(new CB<List<DrawingDownload>>() {
                    @Override
                    public void success(List<DrawingDownload> data) {

                        mvcHelper.loadCompleted(data);
                    }

                    @Override
                    public void error(AppError appError) {

                        mvcHelper.loadFailed();
                    }
                });
            }
        });

        mvcHelper.refresh();
    }

    /**
     * Returns the current key as "title" with RESULT_OK, so the search screen that opened this one
     * can put it back into its query field.
     */
    @OnClick(R.id.layout_toolbar)
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("title", searchKey);
        setResult(RESULT_OK, intent);
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, not only for home.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {

            mvcHelper.refresh();

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_onemoney_search;
    }

}
