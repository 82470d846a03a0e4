package com.melreza.minicad.utils;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;

import java.util.List;

/**
 * Paged list loading. Pull to refresh loads page 1 again; scrolling to the end of the list loads
 * the next page while the last page came back full (getPageSize rows). The caller's LoadData
 * fetches a page and answers with loadCompleted or loadFailed.
 */
public class MVCHelper<T> {

    /** Number of the first page. */
    public static final int FIRST_PAGE = 1;
    private static final int PAGE_SIZE = 20;

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final QuickAdapter<T> adapter;
    private LoadData loadData;
    private View emptyView;
    private boolean emptyViewSet;

    /** Last page shown. */
    private int page = FIRST_PAGE;
    /** Page asked for and not answered yet, or 0. */
    private int pending;
    private boolean hasMore = true;

    public interface LoadData {
        void loadData(int page);
    }

    public MVCHelper(SwipeRefreshLayout swipeRefreshLayout, RecyclerView recyclerView, QuickAdapter<T> adapter) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.adapter = adapter;
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    /**
     * The view shown when a load brings no rows at all. It is put in place after the first load
     * so it does not flash while that load runs.
     */
    public void setEmptyView(ZViewHolder holder) {
        this.emptyView = holder.itemView;
    }

    public void setLoadData(LoadData loadData) {
        this.loadData = loadData;
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }

    /**
     * Loads the first page again; its rows replace the list.
     */
    public void refresh() {
        if (loadData == null) return;
        hasMore = true;
        pending = FIRST_PAGE;
        swipeRefreshLayout.setRefreshing(true);
        loadData.loadData(FIRST_PAGE);
    }

    private void loadMore() {
        if (loadData == null || pending != 0 || !hasMore) return;
        pending = page + 1;
        loadData.loadData(pending);
    }

    /**
     * The rows of the page asked for: the first page replaces the list, later pages are added to
     * its end. A page shorter than getPageSize ends the paging.
     */
    public void loadCompleted(List<T> data) {
        if (pending > FIRST_PAGE) {
            page = pending;
            if (data != null) adapter.addData(data);
        } else {
            page = FIRST_PAGE;
            adapter.setNewData(data);
        }
        hasMore = data != null && data.size() >= PAGE_SIZE;
        finishLoad();
    }

    public void loadFailed() {
        finishLoad();
    }

    private void finishLoad() {
        pending = 0;
        swipeRefreshLayout.setRefreshing(false);
        if (emptyView != null && !emptyViewSet) {
            emptyViewSet = true;
            adapter.setEmptyView(emptyView);
        }
    }
}
