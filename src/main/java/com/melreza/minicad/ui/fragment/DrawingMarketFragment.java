/*
 * Shows a two-column, paged grid of drawings inside a swipe-to-refresh list, using the type string
 * given to getInstance to pick the server query. The type travels in the fragment arguments and is
 * read back in onCreate. initView then wires the adapter, the tap-to-details handler, the span
 * sizes and the paging helper, and starts the first load. onResume reloads the list again, but
 * only for the three user list types.
 */
package com.melreza.minicad.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.DrawingDownload;
import com.melreza.minicad.ui.DrawingDetailsActivity;
import com.melreza.minicad.ui.adapter.DrawingAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.utils.MVCHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;

import java.util.List;

/**
 * 描述：图纸
 */
public class DrawingMarketFragment extends HeaderViewPagerFragment {

    /**
     * These are the three type values that loadData and onResume treat specially, although those
     * checks compare the literal strings rather than these constants.
     */
    public static final String UPLOAD = "up";
    public static final String PURCHASE = "down";
    public static final String COLLECT = "collect";

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    DrawingAdapter adapter;

    /**
     * Read from the arguments in onCreate; it decides which request loadData sends and whether
     * onResume reloads.
     */
    private String typeName;
    /**
     * Stays null until initView runs, which is why onResume checks it before refreshing.
     */
    private MVCHelper<DrawingDownload> mvcHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comprehensive;
    }

    /**
     * 图纸Fragment实例
     *
     * @return 图纸Fragment
     */
    public static DrawingMarketFragment getInstance(String typeName) {
        // Keeping the type in the arguments Bundle means Android restores it when it re-creates
        // the fragment, so onCreate can always read it back.
        DrawingMarketFragment fragment = new DrawingMarketFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", typeName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeName = getArguments().getString("type");
    }

    @Override
    protected void initView(View inflate) {
        // The adapter starts with no data; rows arrive only through mvcHelper.loadCompleted.
        adapter = new DrawingAdapter(R.layout.item_one_money_list, null);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items with an id of zero or below are not opened. For any other item, the
                // details screen gets the id and the whole item serialized to JSON with Gson.
                if (((DrawingDownload) DrawingMarketFragment.this.adapter.getData().get(position)).getId() <= 0) return;
                Intent intent = new Intent(getActivity(), DrawingDetailsActivity.class);
                intent.putExtra("id", ((DrawingDownload) DrawingMarketFragment.this.adapter.getData().get(position)).getId());
                intent.putExtra("data", new Gson().toJson(DrawingMarketFragment.this.adapter.getData().get(position)));
                startActivity(intent);
            }
        });
        // The grid has two spans. A view type of 0 takes one span, so two drawings sit side by
        // side, and any other view type fills the whole row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) == 0) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // The helper calls loadData with the page index to fetch and supplies the page size
        // through getPageSize.
        mvcHelper = new MVCHelper<DrawingDownload>(swipeRefreshLayout, recyclerView, adapter);
        ZViewHolder holder = new ZViewHolder(View.inflate(getActivity(), R.layout.view_empty, null));
        mvcHelper.setEmptyView(holder);
        mvcHelper.setLoadData(new MVCHelper.LoadData() {
            @Override
            public void loadData(int pageIndex) {
                // For "down", "collect" and "up", the request uses the (page, size, type, "sort")
                // form. Every other type uses the (type, page, size) form. Both forms hand the
                // page to loadCompleted on success or call loadFailed on error.
                if (typeName.equals("down") || typeName.equals("collect") || typeName.equals("up")) {
                    Api.service().fileList(pageIndex, mvcHelper.getPageSize(), typeName, "sort").enqueue(new CB<List<DrawingDownload>>() {
                        @Override
                        public void success(List<DrawingDownload> data) {
                            mvcHelper.loadCompleted(data);
                        }

                        @Override
                        public void error(AppError error) {
                            mvcHelper.loadFailed();
                        }
                    });
                } else {
                    Api.service().fileList(typeName, pageIndex, mvcHelper.getPageSize()).enqueue(new CB<List<DrawingDownload>>() {
                        @Override
                        public void success(List<DrawingDownload> data) {
                            mvcHelper.loadCompleted(data);
                        }

                        @Override
                        public void error(AppError error) {
                            mvcHelper.loadFailed();
                        }
                    });
                }
            }
        });
        // The first page loads as soon as the views are wired.
        mvcHelper.refresh();
    }

    @Override
    public void onResume() {
        // Only the three user list types reload on every resume. The null check skips the reload
        // when initView has not yet created the helper.
        if (mvcHelper != null && (typeName.equals("down") || typeName.equals("collect") || typeName.equals("up")))
            mvcHelper.refresh();
        super.onResume();
    }

    @Override
    public View getScrollableView() {
        // The grid is what this fragment reports as its scrollable content.
        return recyclerView;
    }
}
