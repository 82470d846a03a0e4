package com.melreza.minicad.utils;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;

import java.util.List;

/**
 * Whole-list loading without pages: refresh (and pull to refresh) asks LoadData for the full
 * list, and loadCompleted replaces the rows with it.
 */
public class RASHelper<T> {

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final QuickAdapter<T> adapter;
    private LoadData loadData;
    private View emptyView;
    private boolean emptyViewSet;

    public interface LoadData {
        void loadData();
    }

    public RASHelper(SwipeRefreshLayout swipeRefreshLayout, RecyclerView recyclerView, QuickAdapter<T> adapter) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.adapter = adapter;
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * The view shown when the list is empty. It is put in place after the first load so it does
     * not flash while that load runs.
     */
    public void setEmptyView(ZViewHolder holder) {
        this.emptyView = holder.itemView;
    }

    public void setLoadData(LoadData loadData) {
        this.loadData = loadData;
    }

    public void refresh() {
        if (loadData == null) return;
        swipeRefreshLayout.setRefreshing(true);
        loadData.loadData();
    }

    /**
     * Replaces the rows with data (which may be the adapter's own list).
     */
    public void loadCompleted(List<T> data) {
        adapter.setNewData(data);
        finishLoad();
    }

    public void loadFailed() {
        finishLoad();
    }

    private void finishLoad() {
        swipeRefreshLayout.setRefreshing(false);
        if (emptyView != null && !emptyViewSet) {
            emptyViewSet = true;
            adapter.setEmptyView(emptyView);
        }
    }
}
