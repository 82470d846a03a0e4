/*
 * Search entry screen: a SearchView in the action bar fetches keyword suggestions while the user
 * types and lists them in rvSearch. Submitting a query or tapping a suggestion opens
 * OneMoneySearchActivity with that key under request code 1. A RESULT_OK return carries the key
 * back as "title", and it is put into the field again with fresh suggestions. searchSeq is shared
 * by every suggestion request so that a late reply can't overwrite a newer one. This screen uses
 * the same layout as the results screen but hides the results grid and refresh layout.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.utils.CommonUtils;
import com.melreza.minicad.widget.MyToast;
import com.melreza.minicad.widget.RecycleViewDivider;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class OneMoneySearchLaterActivity extends BaseActivity implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.search_rv)
    RecyclerView rvSearch;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.layout_search)
    LinearLayout layoutSearch;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    private SearchView searchView;
    /**
     * Backed by listSearch at first; setNewData later hands it each fresh suggestion list.
     */
    private SearchAdapter searchAdapter;

    private List<String> listSearch = new ArrayList<>();
    /**
     * Incremented for each suggestion request; a reply counts only if it carries the current
     * value.
     */
    private int searchSeq;

    @Override
    protected void initView() {

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The suggestion panel stays hidden until non-blank text is typed. The results grid and
        // its refresh layout belong to the shared layout and stay hidden on this screen.
        layoutSearch.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        rvSearch.setLayoutManager(new LinearLayoutManager(this));
        rvSearch.addItemDecoration(new RecycleViewDivider(this, 0, 1, R.color.divider));
        searchAdapter = new SearchAdapter(R.layout.item_list_search, listSearch);
        rvSearch.setAdapter(searchAdapter);
        rvSearch.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Ignores a tap that CommonUtils.isFastDoubleClick reports as a fast repeat, so
                // one double tap does not open two result screens.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(OneMoneySearchLaterActivity.this, OneMoneySearchActivity.class);
                intent.putExtra("searchKey", searchAdapter.getData().get(position));
                startActivityForResult(intent, 1);

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.search_view, menu);
        MenuItem searchItem = menu.findItem(R.id.search_view);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.hint_search_key_words));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        searchView.setOnQueryTextListener(this);
        // Opens the search field at once, so the user can type without first tapping the icon.
        searchView.onActionViewExpanded();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public boolean onClose() {
        // Puts the field back into its expanded state when the close control is pressed.
        searchView.onActionViewExpanded();
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        Intent intent = new Intent(this, OneMoneySearchActivity.class);
        intent.putExtra("searchKey", query);
        startActivityForResult(intent, 1);
        // Returning false leaves the SearchView's own submit handling in place after the results
        // screen is started.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Blank or whitespace-only text hides the panel and sends no request; the adapter keeps
        // its last suggestions.
        if (newText.trim().isEmpty()) {
            layoutSearch.setVisibility(View.GONE);
            return false;
        }
        layoutSearch.setVisibility(View.VISIBLE);
        // Every non-blank change sends its own request; only the response to the newest request
        // fills the list.
        getSearchData(newText);
        return true;
    }

    private void getSearchData(String key) {

        // Takes a new sequence number for this request. For example, typing "a" then "ab" gives
        // requests 1 and 2; if reply 1 arrives last, 1 != 2 and it is dropped.
        final int seq = ++searchSeq;
        Api.service().searchLink(key).enqueue(new CB<List<String>>() {
            @Override
            public void success(List<String> data) {

                if (seq != searchSeq) {
                    return;
                }
                searchAdapter.setNewData(data);
            }

            @Override
            public void error(AppError appError) {

                // Errors are shown whatever their sequence number, so a failed old request still
                // shows a toast.
                MyToast.show(appError);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            layoutSearch.setVisibility(View.VISIBLE);
            // The "title" extra is the key that OneMoneySearchActivity returns when its toolbar
            // strip is tapped.
            String title = data.getStringExtra("title");
            // Passing false fills the field without submitting, so the results screen does not
            // open again.
            searchView.setQuery(title, false);
            getSearchData(title);

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_onemoney_search;
    }

    /**
     * Binds each suggestion string to the row's title view.
     */
    static class SearchAdapter extends QuickAdapter<String> {

        public SearchAdapter(int layoutResId, List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(ZViewHolder helper, String item) {
            helper.setText(R.id.title, item);
        }
    }
}
