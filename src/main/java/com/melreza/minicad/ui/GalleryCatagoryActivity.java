/*
 * Shows two lists: the user's collected galleries at the top, read from the "catagory" Intent
 * extra into myGalleryList, and below them the gallery categories from
 * Api.service().galleryCatagory(), each with a nested row of galleries. Tapping a nested gallery
 * sends an "add" galleryCollect request. Tapping or deleting a top item in edit mode sends "del".
 * myGalleryList is the shared source: after each successful change the top adapter's data is
 * rebuilt from it and the category rows are rebound, so every ChildAdapter checks again which
 * galleries are already collected. Edit mode is a single flag in HeadAdapter.keepOne, flipped by
 * tv_operation or by a long press.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.Gallery;
import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.utils.AutoLineFeedLayoutManager;
import com.melreza.minicad.utils.CommonUtils;
import com.melreza.minicad.utils.RASHelper;
import com.melreza.minicad.widget.MyToast;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

public class GalleryCatagoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.recycler_gallery_view)
    RecyclerView recyclerGalleryView;
    @BindView(R.id.tv_operation)
    TextView tvOperation;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Assigned in initView; the request callbacks and onRefresh check it for null before passing
     * data to it.
     */
    private RASHelper rasHelper;
    private CatagoryAdapter adapter;
    private HeadAdapter headAdapter;
    /**
     * Only galleryCollect shows this dialog, and it creates a new one on each delete that passes
     * the double-click check.
     */
    private LoadingDialog loadingDialog;
    /**
     * Last category list received from galleryCatagory. It is null until the first success and is
     * passed back to rasHelper whenever the category rows must be redrawn.
     */
    private List<Gallery> lists;
    /**
     * Source for the top row. Its entries are copied into headAdapter's data rather than shared,
     * so every change must be followed by a clear-and-refill of that data.
     */
    private List<Gallery.ListBean> myGalleryList;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery_catagory;
    }

    @Override
    protected void initView() {
        swipeRefreshLayout.setOnRefreshListener(this);
        tvTitle.setText("图库管理");
        // The launching Intent must carry this extra, since size() is called on it straight away;
        // the unchecked cast treats its elements as Gallery.ListBean.
        myGalleryList = (List<Gallery.ListBean>) getIntent().getSerializableExtra("catagory");
        // Created with no list; its data is filled from myGalleryList below and refilled after
        // each add, delete or mode change.
        headAdapter = new HeadAdapter(null);
        if (myGalleryList.size() != 0) {
            headAdapter.getData().addAll(myGalleryList);
        }
        recyclerGalleryView.setLayoutManager(new AutoLineFeedLayoutManager());
        recyclerGalleryView.setAdapter(headAdapter);
        // One listener serves the whole top row. The delete icon, shown only in edit mode, always
        // deletes. A plain item tap deletes only when keepOne._opened is false, which is edit
        // mode.
        recyclerGalleryView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.img_del) {
                    galleryCollect(position);
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!headAdapter.keepOne._opened) {
                    galleryCollect(position);
                }
            }
        });


        adapter = new CatagoryAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        // The helper gets the swipe layout, the list and its adapter; the category request itself
        // is made in the load callback set next.
        rasHelper = new RASHelper(swipeRefreshLayout, recyclerView, adapter);
        ZViewHolder holder = new ZViewHolder(View.inflate(mContext, R.layout.view_empty, null));
        rasHelper.setEmptyView(holder);
        rasHelper.setLoadData(new RASHelper.LoadData() {
            @Override
            public void loadData() {
                // The request is asynchronous. On success the result is cached in lists so that
                // onRefresh and the add and delete callbacks can redraw without a new request.
                Api.service().galleryCatagory().enqueue(new CB<List<Gallery>>() {
                    @Override
                    public void success(List<Gallery> s) {
                        lists = s;
                        rasHelper.loadCompleted(lists);
                    }

                    @Override
                    public void error(AppError e) {
                        rasHelper.loadFailed();
                    }
                });
            }
        });
        // Called only after the empty view and the load callback are in place.
        rasHelper.refresh();
    }

    //图库收藏
    private void galleryCollect(final int position) {
        // When CommonUtils reports a fast double click, nothing is shown and no request is sent.
        if (CommonUtils.isFastDoubleClick()) {return;}
        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        // position indexes the head adapter's data. The tapped item is kept so every equal
        // entry can be dropped from myGalleryList below.
        final Gallery.ListBean removed = headAdapter.getData().get(position);
        // The "del" request identifies the gallery only by its galleryId, together with the
        // current user's token.
        Api.service().galleryCollect("android", MyApp.getApp().getCurrentUser().getToken(), "del", removed.getGalleryId()).enqueue(new CB<ResponseBody>() {
            @Override
            public void success(ResponseBody responseBody) {
                // Removes the item captured at tap time, including any repeated copies.
                myGalleryList.removeAll(Collections.singleton(removed));
                // headAdapter holds its own copy, so it is cleared and refilled from the updated
                // myGalleryList before the redraw.
                headAdapter.getData().clear();
                headAdapter.getData().addAll(myGalleryList);
                headAdapter.notifyDataSetChanged();
                if (rasHelper != null) {
                    // Handing the cached category list back rebinds every category row, so
                    // ChildAdapter runs its check again against the shortened myGalleryList.
                    rasHelper.loadCompleted(lists);
                    adapter.notifyDataSetChanged();
                }
                // The "UPDATECATAGORY" broadcast lets any receiver registered for that action
                // react to the change in the collection.
                Intent updateGallery = new Intent("UPDATECATAGORY");
                mContext.sendBroadcast(updateGallery);
                MyToast.showMiddle("删除成功");
                loadingDialog.dismiss();
            }

            @Override
            public void error(AppError e) {
                // The dialog is dismissed on both paths, so a failed request does not leave it on
                // screen.
                loadingDialog.dismiss();
                MyToast.showMiddle(e);
            }
        });
    }

    /**
     * img_back closes the screen and tv_operation flips edit mode. The edit flag is only read in
     * convert, so the top data is rebuilt and notifyDataSetChanged makes every row rebind and show
     * or hide its delete icon. The label names what the next tap does: leaving edit mode shows the
     * edit label, and entering it shows the done label.
     */
    @OnClick({R.id.img_back, R.id.tv_operation})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_operation:
                headAdapter.toggle();
                if (headAdapter.keepOne._opened) {
                    tvOperation.setText("编辑");
                } else {
                    tvOperation.setText("完成");
                }
                headAdapter.getData().clear();
                headAdapter.getData().addAll(myGalleryList);
                headAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Adds the main_dwg menu items, then lets the base class finish handling the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_dwg, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Swipe-to-refresh makes no new request. It passes back the list cached by the last successful
     * load, which is null if none has succeeded, and redraws the category rows.
     */
    @Override
    public void onRefresh() {
        if (rasHelper != null) {
            rasHelper.loadCompleted(lists);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 排列头部适配器
     */
    private class HeadAdapter extends QuickAdapter<Gallery.ListBean> {
        /**
         * One THolder is shared by all rows, so edit mode is a single flag for the whole top list
         * rather than one per item.
         */
        private THolder keepOne = new THolder();

        HeadAdapter(List<Gallery.ListBean> lists) {
            super(R.layout.item_gallery_collect, lists);
        }

        /**
         * Each bind applies the shared edit flag to the row's delete icon, so a mode change only
         * shows after notifyDataSetChanged. The long-press listener is set again on every bind and
         * repeats the tv_operation toggle, label change and rebuild.
         */
        @Override
        protected void convert(ZViewHolder holder, final Gallery.ListBean item) {
            holder.getAdapterPosition();
            keepOne.bind(holder);
            holder.setText(R.id.title, item.getName());
            holder.addOnClickListener(R.id.img_del);
            holder.setOnLongClickListener(R.id.gallery, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    headAdapter.toggle();
                    if (headAdapter.keepOne._opened) {
                        tvOperation.setText("编辑");
                    } else {
                        tvOperation.setText("完成");
                    }
                    headAdapter.getData().clear();
                    headAdapter.getData().addAll(myGalleryList);
                    headAdapter.notifyDataSetChanged();
                    return true;
                }
            });
        }

        /**
         * Flips the shared flag on each call through close(). Starting from true, the first call
         * enters edit mode and the second leaves it.
         */
        void toggle() {
            keepOne.close();
        }

        class THolder {
            /**
             * True means the delete icons are hidden; it starts true, so the screen opens outside
             * edit mode.
             */
            private boolean _opened = true;

            void bind(BaseViewHolder holder) {
                if (_opened) {
                    holder.setVisible(R.id.img_del, false);
                } else {
                    holder.setVisible(R.id.img_del, true);
                }
            }

            void close() {
                _opened = !_opened;
            }
        }
    }


    /**
     * 图库类型适配器
     */
    private class CatagoryAdapter extends QuickAdapter<Gallery> {
        CatagoryAdapter(List<Gallery> lists) {
            super(R.layout.item_gallery_catagory, lists);
        }

        /**
         * Every bind builds a fresh ChildAdapter, attaches it to the row's nested RecyclerView
         * with a new layout manager, and then fills it from item.getList().
         */
        @Override
        protected void convert(ZViewHolder holder, Gallery item) {
            holder.getAdapterPosition();
            final ChildAdapter childAdapter = new ChildAdapter(null);
            final RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
            recyclerView.setLayoutManager(new AutoLineFeedLayoutManager());
            recyclerView.setAdapter(childAdapter);
            // Rows are recycled, so the tag marks a nested RecyclerView that already has its touch
            // listener. Without the tag, every rebind would add another listener and one tap would
            // send several "add" requests.
            if (recyclerView.getTag(R.id.recycler_view) == null) {
            recyclerView.setTag(R.id.recycler_view, Boolean.TRUE);
            recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The item is read from the adapter passed to the callback rather than from
                    // childAdapter, which belongs to the bind that created this listener.
                    final Gallery.ListBean info = (Gallery.ListBean) adapter.getItem(position);
                    if (CommonUtils.isFastDoubleClick()) {return;}
                    Api.service().galleryCollect("android", MyApp.getApp().getCurrentUser().getToken(), "add", info.getGalleryId()).enqueue(new CB<ResponseBody>() {
                        @Override
                        public void success(ResponseBody responseBody) {
                            // myGalleryList keeps repeats: adding A to [A, B] gives [A, B, A].
                            // Only the copy built next is deduplicated by equals, keeping first
                            // occurrences in order to show [A, B]. This is why the delete path
                            // removes every equal entry.
                            myGalleryList.add(myGalleryList.size(), info);
                            List<Gallery.ListBean> list = new ArrayList<>();
                            for (int i = 0; i < myGalleryList.size(); i++) {
                                if (!list.contains(myGalleryList.get(i))) {
                                    list.add(myGalleryList.get(i));
                                }
                            }
                            headAdapter.getData().clear();
                            headAdapter.getData().addAll(list);
                            headAdapter.notifyDataSetChanged();
                            Intent updateGallery = new Intent("UPDATECATAGORY");
                            mContext.sendBroadcast(updateGallery);
                            // Rebinding the category rows lets ChildAdapter hide the gallery that
                            // was just added.
                            if (rasHelper != null) {
                                rasHelper.loadCompleted(lists);
                                GalleryCatagoryActivity.this.adapter.notifyDataSetChanged();
                            }
                            MyToast.showMiddle("图库添加成功");
                        }

                        @Override
                        public void error(AppError e) {
                            // no loading dialog is shown when adding, so it may not exist yet
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            MyToast.showMiddle("图库添加失败");
                        }
                    });
                }
            });
            }
            holder.setText(R.id.title, item.getType());
            childAdapter.getData().clear();
            childAdapter.getData().addAll(item.getList());
            childAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 图库类型子布局适配器
     */
    private class ChildAdapter extends QuickAdapter<Gallery.ListBean> {
        ChildAdapter(List<Gallery.ListBean> lists) {
            super(R.layout.item_gallery_catagory_child, lists);
        }

        /**
         * A gallery whose galleryId matches any entry in myGalleryList is hidden and collapsed;
         * all others get a visible title. For example, with collected ids 3 and 7, item 7 stops at
         * its match and is collapsed, while item 5 is set visible on every pass. The loop stops at
         * the first match, so later entries cannot undo the hide. With myGalleryList empty, the
         * loop sets no visibility at all.
         */
        @Override
        protected void convert(ZViewHolder holder, Gallery.ListBean item) {
            for (int i = 0; i < myGalleryList.size(); i++) {
                if (myGalleryList.size() > 0) {
                    if (myGalleryList.get(i).getGalleryId().equals(item.getGalleryId())) {
                        holder.setVisible(R.id.title, false);
                        // The zero-size layout params take the hidden title out of the row's
                        // layout, not just out of sight.
                        holder.getView(R.id.title).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                        break;
                    } else {
                        holder.setVisible(R.id.title, true);
                    }
                }
            }
            // The text is set in every case, even for hidden titles; the plus sign marks a gallery
            // that can be added.
            holder.setText(R.id.title, "+" + item.getName());
        }
    }
}
