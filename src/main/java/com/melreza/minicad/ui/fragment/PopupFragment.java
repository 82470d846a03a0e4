/*
 * Shows a list of GalleryInfo items, passed in through the fragment arguments, as a five-column
 * grid of thumbnail tiles. Tapping a tile highlights it and broadcasts an "IMGBLOCK" intent with
 * the file path and name; tapping the same tile again removes the highlight. An "UPDATEIMGBLOCK"
 * broadcast calls rasHelper.refresh(). The load callback set in initView then clears the selection
 * and hands the same favouriteList back to rasHelper. The receiver is registered in onCreate and
 * unregistered in onDestroy, and the fragment must be created through getInstance so that its
 * arguments exist.
 */
package com.melreza.minicad.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.pojo.GalleryInfo;
import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.utils.RASHelper;
import com.melreza.minicad.utils.TDevice;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.io.Serializable;
import java.util.List;

public class PopupFragment extends HeaderViewPagerFragment {

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    FavouriteAdapter favouriteAdapter;
    private BroadcastReceiver receiver;
    private RASHelper rasHelper;
    private List<GalleryInfo> favouriteList;

    public PopupFragment() {
    }

    /**
     * The cast needs the list's implementation to be Serializable, such as ArrayList; any other
     * implementation fails here with a ClassCastException.
     */
    public static PopupFragment getInstance(List<GalleryInfo> galleryList) {
        PopupFragment fragment = new PopupFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("favouriteList", (Serializable) galleryList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // This needs arguments set by getInstance. A fragment built only with the empty
        // constructor has no arguments, so getArguments() returns null here.
        favouriteList = (List<GalleryInfo>) getArguments().getSerializable("favouriteList");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter below only admits this action, so the check is a second guard on the
                // same string.
                if (intent.getAction().equals("UPDATEIMGBLOCK")) {
                    rasHelper.refresh();
                }
            }
        };
        // The receiver is registered on the activity and removed in onDestroy, so it lives as long
        // as the fragment instance and not just its view. A broadcast that arrives before initView
        // has run finds rasHelper still unset.
        getActivity().registerReceiver(receiver, new IntentFilter("UPDATEIMGBLOCK"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_popup_comprehensive;
    }

    @Override
    protected void initView(View view) {
        // The adapter starts with no data; its rows come only through rasHelper.loadCompleted in
        // the load callback below.
        favouriteAdapter = new FavouriteAdapter(null);
        recyclerView.setAdapter(favouriteAdapter);
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    default:
                        break;
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (Integer.parseInt(favouriteAdapter.getData().get(position).getDwg_id()) <= 0) {
                    return;
                }
            }
        });

        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 5);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items with view type 0 take one of the five cells. Any other view type from the
                // adapter spans the whole row.
                return favouriteAdapter.getItemViewType(position) == 0 ? 1 : 5;
            }
        });
        recyclerView.setLayoutManager(manager);
        // rasHelper receives the refresh layout, the list and the adapter. The refresh() call at
        // the end of this method triggers the first load.
        rasHelper = new RASHelper(swipeRefreshLayout, recyclerView, favouriteAdapter);
        ZViewHolder emptyRecyclerView = new ZViewHolder(View.inflate(getActivity(), R.layout.view_popup_empty, null));
        rasHelper.setEmptyView(emptyRecyclerView);
        rasHelper.setLoadData(new RASHelper.LoadData() {
            @Override
            public void loadData() {
                // The selection index is reset before reloading, so a highlight does not carry
                // over to whatever item next takes that position.
                favouriteAdapter.closeAllItem();
                rasHelper.loadCompleted(favouriteList);
            }
        });
        rasHelper.refresh();
    }

    /**
     * An empty list hides the refresh layout entirely. Otherwise the adapter's own data list is
     * replaced in place and the whole grid is redrawn.
     */
    private void refresh() {
        if (favouriteList.size() == 0) {
            swipeRefreshLayout.setVisibility(View.GONE);
            return;
        }
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        favouriteAdapter.getData().clear();
        favouriteAdapter.getData().addAll(favouriteList);
        favouriteAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check only skips unregistering when onCreate never created the receiver.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    public class FavouriteAdapter extends QuickAdapter<GalleryInfo> {

        /**
         * One selection holder is shared by every row, so at most one tile is highlighted at a
         * time.
         */
        private THolder keepOne = new THolder();

        public FavouriteAdapter(List<GalleryInfo> data) {
            super(R.layout.item_imgblock_list, data);
        }

        @Override
        public int addHeaderView(View header) {
            return super.addHeaderView(header);
        }

        @Override
        protected void convert(final ZViewHolder holder, final GalleryInfo dwgInfos) {
            int index = holder.getAdapterPosition();
            // bind paints this tile as selected or unselected by comparing its adapter position
            // with the stored selection.
            keepOne.bind(holder, index);
            LinearLayout fileNameBox = holder.getView(R.id.img_box);
            // The tile is a square whose side is (screen width minus dpToPixel(70)) divided by 5.
            // For example, 1080 − 203 = 877 gives 877 / 5 = 175 after integer division.
            int width = (int) (TDevice.getScreenWidth() - TDevice.dpToPixel(70)) / 5;
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) fileNameBox.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            fileNameBox.setLayoutParams(layoutParams);
            // The thumbnail is keyed by the spliced filename plus dwg_id plus ".dwg". toggle sends
            // the same string as "filePath".
            TDevice.getThumb(TDevice.SpliceText(dwgInfos.getFilename()) + dwgInfos.getDwg_id() + ".dwg", dwgInfos.getDwg_url(), holder, R.id.dwg_bmp, mContext);
            holder.setOnClickListener(R.id.img_box, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keepOne.toggle(holder, dwgInfos);
                }
            });
        }

        void closeAllItem() {
            keepOne.close();
        }

        class THolder {

            /**
             * A value of -1 means no tile is selected; any other value is the adapter position of
             * the highlighted tile.
             */
            private int _opened = -1;

            void bind(BaseViewHolder viewHolder, int position) {
                if (position == _opened) {
                    viewHolder.setBackgroundRes(R.id.img_box, R.drawable.bg_dark_select_radius);
                } else {
                    viewHolder.setBackgroundRes(R.id.img_box, R.drawable.bg_dark_radius);
                }
            }

            /**
             * opened position to -1 default
             */
            void close() {
                // This only resets the index. Tiles already on screen keep their highlight until
                // convert rebinds them.
                _opened = -1;
            }

            /**
             * Toggles the selection; selecting a block broadcasts it for insertion.
             */
            void toggle(BaseViewHolder viewHolder, GalleryInfo dwgInfos) {
                // Tapping the tile that is already selected clears the selection and sends no
                // broadcast.
                if (_opened == viewHolder.getAdapterPosition()) {
                    _opened = -1;
                    viewHolder.setBackgroundRes(R.id.img_box, R.drawable.bg_dark_radius);
                } else {
                    // The old tile's holder is looked up in the parent RecyclerView. It is null
                    // when that tile is off screen or _opened is -1, and an off-screen tile is
                    // repainted later by bind.
                    BaseViewHolder holderImpl = (BaseViewHolder) ((RecyclerView) viewHolder.itemView.getParent()).findViewHolderForAdapterPosition(_opened);
                    if (holderImpl != null) {
                        holderImpl.setBackgroundRes(R.id.img_box, R.drawable.bg_dark_radius);
                    }
                    _opened = viewHolder.getAdapterPosition();
                    viewHolder.setBackgroundRes(R.id.img_box, R.drawable.bg_dark_select_radius);
                    //发送广播插入图块
                    Intent intent = new Intent("IMGBLOCK");
                    intent.putExtra("filePath", TDevice.SpliceText(dwgInfos.getFilename()) + dwgInfos.getDwg_id() + ".dwg");
                    intent.putExtra("fileName", TDevice.SpliceText(dwgInfos.getFilename()));
                    intent.putExtra("insertType", 8);
                    // The intent is sent through the application object rather than this
                    // fragment's activity.
                    MyApp.getApp().sendBroadcast(intent);
                }
            }
        }
    }
}
