/*
 * Builds the screen once in initView: it parses the uploader passed in, sets up a two-column grid
 * fed by DrawingAdapter, and hands paging to MVCHelper, whose loadData callback issues fileList
 * requests and reports back through loadCompleted or loadFailed. The search box and the first load
 * both start that cycle through mvcHelper.refresh, and the current searchKey decides which
 * fileList variant each page request uses.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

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

/**
 * An uploader's drawings in the market (DrawingDetailsActivity's uploader row hands over "userAccount" as
 * JSON). The list pages through fileList by the uploader's id; a key typed in the search box narrows it to
 * that uploader's drawings whose title holds the key. A tile opens DrawingDetailsActivity with type 1, which
 * hides the uploader row there.
 */
public class SearchActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView title;
    @BindView(R.id.ed_search)
    EditText edSearch;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    private DrawingAdapter adapter;
    private MVCHelper<DrawingDownload> mvcHelper;
    /**
     * Never null after initView, so the later getNick and getId calls need no null check.
     */
    private DrawingDownload.UserAccount userAccount;
    /**
     * Empty means no filter; the search action replaces it with the trimmed text from the box.
     */
    private String searchKey = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Gson returns null when the extra is absent, so the fallback below gives an empty account
        // whose nick is null.
        userAccount = new Gson().fromJson(getIntent().getStringExtra("userAccount"), DrawingDownload.UserAccount.class);
        if (userAccount == null) {
            userAccount = new DrawingDownload.UserAccount();
        }
        // With no nick the title is only the of_drawings string; otherwise the nick comes first,
        // so a nick X gives X followed by that string.
        title.setText(userAccount.getNick() == null ? getString(R.string.of_drawings) : userAccount.getNick() + getString(R.string.of_drawings));

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new DrawingAdapter(R.layout.item_one_money_list, null);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter a, View view, int position) {
                // position indexes the adapter's current data list.
                DrawingDownload item = adapter.getData().get(position);
                Intent intent = new Intent(SearchActivity.this, DrawingDetailsActivity.class);
                intent.putExtra("id", item.getId());
                intent.putExtra("data", new Gson().toJson(item));
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false leaves every
                // other action to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Submitting a blank box clears the filter, because trimming leaves an empty
                    // key and loadData then takes the unfiltered branch.
                    searchKey = edSearch.getText().toString().trim();
                    mvcHelper.refresh();
                    return true;
                }
                return false;
            }
        });

        // This is created after the editor listener is set, which works because that listener
        // reads mvcHelper only when the user submits, after initView has finished.
        mvcHelper = new MVCHelper<>(swipeRefreshLayout, recyclerView, adapter);
        mvcHelper.setEmptyView(new ZViewHolder(View.inflate(this, R.layout.view_empty, null)));
        mvcHelper.setLoadData(new MVCHelper.LoadData() {
            @Override
            public void loadData(int page) {
                // A new callback is made for each page request: a result list goes to
                // loadCompleted and any AppError goes to loadFailed.
                CB<List<DrawingDownload>> cb = new CB<List<DrawingDownload>>() {
                    @Override
                    public void success(List<DrawingDownload> data) {
                        mvcHelper.loadCompleted(data);
                    }

                    @Override
                    public void error(AppError error) {
                        mvcHelper.loadFailed();
                    }
                };
                // The key is read when each request is made, so later pages after a search keep
                // the same filter until the next search action.
                if (searchKey.isEmpty()) {
                    Api.service().fileList(page, mvcHelper.getPageSize(), userAccount.getId()).enqueue(cb);
                } else {
                    // This overload takes an empty string before the key and the uploader id.
                    Api.service().fileList(page, mvcHelper.getPageSize(), "", searchKey, userAccount.getId()).enqueue(cb);
                }
            }
        });
        // The first load happens here while searchKey is still empty, so the screen opens on the
        // uploader's unfiltered list.
        mvcHelper.refresh();
    }
}
