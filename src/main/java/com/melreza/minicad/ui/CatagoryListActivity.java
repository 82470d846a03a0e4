/*
 * Lists the drawings of one gallery category, loaded page by page from the server, and opens a
 * detail screen for a tapped item. The caller passes a category key and a display name as intent
 * extras. MVCHelper asks for each page, and the key, together with the current user's token,
 * drives the galleryList request for that page. Results fill the adapter, with swipe-to-refresh
 * and an empty view. The tapped row's position is remembered so that the item returned by
 * GalleryDetailsActivity can replace that one row in place.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.GalleryInfo;
import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.utils.MVCHelper;
import com.melreza.minicad.utils.TDevice;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.List;

public class CatagoryListActivity extends BaseActivity {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    Adapter adapter;
    private MVCHelper mvcHelper;
    /**
     * Row index of the last opened item; onActivityResult writes the returned item back at this
     * index.
     */
    private int curPosition = 0;

    /**
     * Both come from the launching intent: name becomes the toolbar title and key selects the
     * category in each request.
     */
    String key = "", name = "";

    /**
     * Shows the same placeholder while loading, on failure and for an empty URI. The view is
     * cleared before each load, and images are cached in memory and on disk.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.gallery_no_thumbnails)
            .showImageForEmptyUri(R.drawable.gallery_no_thumbnails).showImageOnLoading(R.drawable.gallery_no_thumbnails)
            .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).build();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_catagory_list;
    }

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        key = getIntent().getStringExtra("key");
        name = getIntent().getStringExtra("name");
        toolbarTitle.setText(name);

        // Starts with no data; MVCHelper supplies the pages.
        adapter = new Adapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // dwg_id must be a numeric string, and a tap on a row whose id is zero or negative
                // is ignored.
                if (Integer.parseInt(((GalleryInfo) CatagoryListActivity.this.adapter.getData().get(position)).getDwg_id()) <= 0) {
                    return;
                }
                Intent intent = new Intent(mContext, GalleryDetailsActivity.class);
                intent.putExtra("type", "myFavourite");
                // Passes the GalleryInfo item itself, which must be Serializable for this cast.
                intent.putExtra("data", (Serializable) CatagoryListActivity.this.adapter.getData().get(position));
                curPosition = position;
                // Request code 1 is what onActivityResult checks for.
                startActivityForResult(intent, 1);

            }
        });

        mvcHelper = new MVCHelper<>(swipeRefreshLayout, recyclerView, adapter);
        View emptyView = View.inflate(mContext, R.layout.view_empty, null);
        ZViewHolder viewHolder = new ZViewHolder(emptyView);
        mvcHelper.setEmptyView(viewHolder);
        mvcHelper.setLoadData(new MVCHelper.LoadData() {
            @Override
            public void loadData(int page) {
                // getCurrentUser must return a user here, since its token is read on every page
                // load.
                Api.service().galleryList(key, "android", MyApp.getApp().getCurrentUser().getToken(),
                        String.valueOf(page))
                        .enqueue(new CB<List<GalleryInfo>>() {
                            @Override
                            public void success(List<GalleryInfo> result) {
                                mvcHelper.loadCompleted(result);
                            }

                            @Override
                            public void error(AppError error) {
                                mvcHelper.loadFailed();
                            }
                        });
            }
        });
        // Runs after the empty view and the loader are set, so the first load has both.
        mvcHelper.refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-null result for request 1 replaces the item at curPosition, and then only that row
        // is rebound.
        if (requestCode == 1 && data != null) {
            GalleryInfo galleryInfo = (GalleryInfo) data.getSerializableExtra("data");
            adapter.getData().set(curPosition, galleryInfo);
            adapter.notifyItemChanged(curPosition);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Binds each GalleryInfo to an item_gallery_list row with the collect and share icons hidden.
     */
    public class Adapter extends QuickAdapter<GalleryInfo> {

        Adapter(List<GalleryInfo> data) {
            super(R.layout.item_gallery_list, data);
        }

        @Override
        protected void convert(ZViewHolder holder, GalleryInfo item) {
            holder.setText(R.id.dwg_name, item.getFilename());
            holder.setText(R.id.dwg_info, item.getDwg_info());
            holder.setText(R.id.dwg_catagory, item.getGallery_name());
            holder.setVisible(R.id.img_collect, false);
            holder.setVisible(R.id.img_share, false);
            // collect_num must parse as an integer. Counts of 1000 or more show as 999+, so 1500
            // shows as 999+ and 42 shows as 42.
            if (Integer.parseInt(item.getCollect_num()) >= 1000)
                holder.setText(R.id.collect_num, "999+收藏");
            else
                holder.setText(R.id.collect_num, item.getCollect_num() + "收藏");
            // The first argument joins TDevice.SpliceText of the filename, the dwg_id and .dwg, so
            // id 17 gives a name ending in 17.dwg. The thumbnail goes into the dwg_bmp view.
            TDevice.getThumb(TDevice.SpliceText(item.getFilename()) + item.getDwg_id() + ".dwg", item.getDwg_url(), holder, R.id.dwg_bmp, mContext);
        }
    }




}
