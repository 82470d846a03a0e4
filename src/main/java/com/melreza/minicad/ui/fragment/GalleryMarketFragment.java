/*
 * Shows a list of drawing entries in one of two modes picked by the "type" argument: "myGallery"
 * pages through a gallery's drawings with MVCHelper, and any other type loads favourites in one
 * request with RASHelper, either from all dwg folders when the id is "-1" or from a single folder.
 * onCreate must read type and itemId before initView, because the adapter choice, both broadcast
 * receivers and every click handler branch on type. Two receivers are registered in initView and
 * unregistered in onDestroyView. "GALLERYLIST" updates one row in place or reloads the favourites,
 * and "GALLERYNEXT" opens the entry at index 1. Row taps open GalleryDetailsActivity. Row child
 * clicks open a category list, share a drawing, or remove a favourite, and a successful removal
 * broadcasts "GALLERYLIST" back to this fragment.
 */
package com.melreza.minicad.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.GalleryFolder;
import com.melreza.minicad.pojo.GalleryInfo;
import com.melreza.minicad.ui.CatagoryListActivity;
import com.melreza.minicad.ui.GalleryDetailsActivity;
import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.utils.MVCHelper;
import com.melreza.minicad.utils.RASHelper;
import com.melreza.minicad.utils.ShareManager;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.MyToast;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * 综合
 */
public class GalleryMarketFragment extends HeaderViewPagerFragment {
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Builds a fragment bound to one gallery or folder id. The "gId" and "type" arguments are read
     * back in onCreate, and type must be non-null because later code calls equals on it.
     */
    public static GalleryMarketFragment getInstance(String gId ,String type){
        GalleryMarketFragment myFragment=new GalleryMarketFragment();
        Bundle bundle=new Bundle();
        bundle.putString("gId",gId);
        bundle.putString("type",type);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    /**
     * Packs the list under "list" together with the type. The cast to Serializable throws
     * ClassCastException if the given List implementation is not Serializable. No "gId" is stored
     * by this factory.
     */
    public static GalleryMarketFragment getInstance(List<GalleryInfo> list ,String type){
        GalleryMarketFragment myFragment=new GalleryMarketFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("list",(Serializable)list);
        bundle.putString("type",type);
        myFragment.setArguments(bundle);
        return myFragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        // Both values come from the arguments set by a getInstance factory, so the fragment must
        // be created through one of them; getArguments returns null otherwise.
        type=data.getString("type");
        itemId=data.getString("gId");
    }

    private String itemId;
    private String type;
    /**
     * Only one of the two adapters is created in initView: adapter when type is "myGallery",
     * favouriteAdapter for any other type. The handlers below pick the matching adapter by testing
     * type again.
     */
    GalleryAdapter adapter;
    FavouriteAdapter favouriteAdapter;

    /**
     * mvcHelper drives paged loading for the gallery mode. rasHelper reloads the whole favourites
     * list at once and is also refreshed by the "GALLERYLIST" receiver.
     */
    private MVCHelper mvcHelper;
    private RASHelper rasHelper;
    /**
     * Both receivers stay null until initView creates them, and onDestroyView unregisters only the
     * ones that are non-null.
     */
    private BroadcastReceiver receiver = null;
    private BroadcastReceiver receiver1 = null;
    private IWXAPI api;

    @Override
    protected void initView(View view) {
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
        list=new ArrayList<>();

        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // In gallery mode, the first row with the same dwg_id as the broadcast entry is
                // replaced and only that row is rebound. For example, a match at position 3 calls
                // data.set(3, info) and notifyItemChanged(3), and break stops the search there. In
                // favourites mode, the whole list is reloaded through rasHelper instead, so a
                // removed favourite disappears after the reload.
                if(arg1.getAction().equals("GALLERYLIST")){
                    GalleryInfo info = (GalleryInfo) arg1.getSerializableExtra("data");
                    if(type.equals("myGallery")){
                        List<GalleryInfo> data = adapter.getData();
                        for (int i = 0; i < adapter.getData().size(); i++) {
                           if(info.getDwg_id().equals(adapter.getData().get(i).getDwg_id())){
                                data.set(i,info);
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }else {
                        if (rasHelper!= null) rasHelper.refresh();
                    }
                }
            }
        };
        // The receiver is registered on the host activity rather than the fragment, so it outlives
        // nothing but the view. It is paired with the unregister call in onDestroyView.
        getActivity().registerReceiver(receiver, new IntentFilter("GALLERYLIST"));
        receiver1 = new BroadcastReceiver() {

            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // Opens the details screen for the entry at index 1 and passes index 1, so the
                // current adapter must hold at least two entries, or get(1) throws. Gallery mode
                // also passes the whole list as "array". Favourites mode stops early when that
                // entry's gallery id is "199999", and its intent carries no "array" extra.
                if(arg1.getAction().equals("GALLERYNEXT")){
                    if(type.equals("myGallery")){
                        Intent intent = new Intent(getActivity(), GalleryDetailsActivity.class);
                        intent.putExtra("type", "myGallery");
                        list = adapter.getData();
                        intent.putExtra("data", (Serializable) adapter.getData().get(1));
                        intent.putExtra("array", (Serializable) list);
                        intent.putExtra("index",1);
                        // 切换Activity 取消动画默认效果
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                    }else {
                        if(favouriteAdapter.getData().get(1).getGallery_id().equals("199999")){
                            return;
                        }
                        Intent intent = new Intent(getActivity(), GalleryDetailsActivity.class);
                        intent.putExtra("type", "myFavourite");
                        intent.putExtra("data", (Serializable) favouriteAdapter.getData().get(1));
                        list = favouriteAdapter.getData();
                        intent.putExtra("index",1);
                        // 切换Activity 取消动画默认效果
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                    }
                }
            }
        };
        getActivity().registerReceiver(receiver1, new IntentFilter("GALLERYNEXT"));
        if (type.equals("myGallery")) {
            // The adapter starts with null data. Rows arrive later through
            // mvcHelper.loadCompleted, and the view_empty layout is shown while nothing has
            // loaded.
            adapter = new GalleryAdapter(R.layout.item_gallery_list, null);
            recyclerView.setAdapter(adapter);
            mvcHelper = new MVCHelper<GalleryInfo>(swipeRefreshLayout, recyclerView, adapter);
            ZViewHolder holder = new ZViewHolder(View.inflate(getActivity(), R.layout.view_empty, null));
            mvcHelper.setEmptyView(holder);
            mvcHelper.setLoadData(new MVCHelper.LoadData() {


                @Override
                public void loadData(int page) {
                    // Each page request sends the gallery id, the platform "android", the current
                    // user's token and the page number as a string. The callback hands the result
                    // to loadCompleted or reports failure to loadFailed, so the helper can settle
                    // its refresh or load-more state.
                    Api.service().galleryList(itemId, "android", MyApp.getApp().getCurrentUser().getToken(), String.valueOf(page))
                            .enqueue(new CB<List<GalleryInfo>>() {
                                @Override
                                public void success(List<GalleryInfo> list) {
                                    mvcHelper.loadCompleted(list);
                                }

                                @Override
                                public void error(AppError e) {
                                    mvcHelper.loadFailed();
                                }
                            });
                }
            });
            // refresh is called only after the adapter, empty view and loader are all set, so the
            // first load runs against a fully wired helper.
            mvcHelper.refresh();
        } else {
            // Favourites use the same row layout but a different adapter, one that also registers
            // the collect and share buttons of each row.
            favouriteAdapter = new FavouriteAdapter(R.layout.item_gallery_list, null);
            recyclerView.setAdapter(favouriteAdapter);
            rasHelper = new RASHelper<GalleryInfo>(swipeRefreshLayout, recyclerView, favouriteAdapter);
            ZViewHolder holder = new ZViewHolder(View.inflate(getActivity(), R.layout.view_empty, null));
            rasHelper.setEmptyView(holder);
            rasHelper.setLoadData(new RASHelper.LoadData() {


                @Override
                public void loadData() {
                    //如果id没传，获取所有收藏文件
                    if (itemId.equals("-1")) {
                        // The id "-1" fetches every dwg folder and flattens their entries in
                        // folder order. For example, folders holding 2 and 3 entries produce one
                        // list of 5 entries.
                        Api.service().folderList("android", MyApp.getApp().getCurrentUser().getToken(), "dwg")
                                .enqueue(new CB<List<GalleryFolder>>() {
                                    @Override
                                    public void success(List<GalleryFolder> list) {
                                        List<GalleryInfo> dataList = new ArrayList<>();
                                        for (int i = 0; i < list.size(); i++) {
                                            dataList.addAll(list.get(i).getList());
                                        }
                                        rasHelper.loadCompleted(dataList);
                                    }

                                    @Override
                                    public void error(AppError e) {
                                        rasHelper.loadFailed();
                                    }
                                });
                    } else {
                        // A folder id must parse as a long; any other string makes Long.parseLong
                        // throw NumberFormatException before the request is sent.
                        Api.service().folderDetail("android", MyApp.getApp().getCurrentUser().getToken(), Long.parseLong(itemId))
                                .enqueue(new CB<List<GalleryInfo>>() {
                                    @Override
                                    public void success(List<GalleryInfo> list) {
                                        rasHelper.loadCompleted(list);
                                    }

                                    @Override
                                    public void error(AppError e) {
                                        rasHelper.loadFailed();
                                    }
                                });
                    }
                }
            });
            rasHelper.refresh();
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Inside this listener, the adapter parameter hides the fragment's field, so the gallery
        // adapter has to be reached as GalleryMarketFragment.this.adapter.
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows whose dwg_id parses to zero or less, such as "0" or "-3", are ignored. A
                // non-numeric dwg_id makes Integer.parseInt throw.
                if(type.equals("myGallery")){
                    if (Integer.parseInt(GalleryMarketFragment.this.adapter.getData().get(position).getDwg_id()) <= 0)
                        return;
                }else {
                    if(Integer.parseInt(favouriteAdapter.getData().get(position).getDwg_id()) <= 0)
                        return;
                }
                // Both modes pass the tapped entry and its position to the details screen and
                // store the current adapter data in the public list field. Only gallery mode also
                // sends that list as "array".
                if(type.equals("myGallery")){

                        Intent intent = new Intent(getActivity(), GalleryDetailsActivity.class);
                    intent.putExtra("type", "myGallery");
                    list = GalleryMarketFragment.this.adapter.getData();
                    intent.putExtra("data", (Serializable) GalleryMarketFragment.this.adapter.getData().get(position));
                    intent.putExtra("array", (Serializable) list);
                    intent.putExtra("index",position);
                        startActivity(intent);

                }else {
                        Intent intent = new Intent(getActivity(), GalleryDetailsActivity.class);
                        intent.putExtra("type", "myFavourite");
                        intent.putExtra("data", (Serializable) favouriteAdapter.getData().get(position));
                        list = favouriteAdapter.getData();
                        intent.putExtra("index",position);
                        startActivity(intent);
                }
            }

            @Override
            public void onSimpleItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    // Opens the category list for the row's gallery id and name. Negative gallery
                    // ids are ignored, and in favourites mode the id "199999" is ignored as well.
                    case R.id.dwg_catagory:
                        //跳转分类分级列表
                        if (type.equals("myGallery")) {
                            if (Integer.parseInt(GalleryMarketFragment.this.adapter.getData().get(position).getGallery_id()) < 0)
                                return;
                            Intent intent = new Intent(mContext, CatagoryListActivity.class);
                            intent.putExtra("key", GalleryMarketFragment.this.adapter.getData().get(position).getGallery_id());
                            intent.putExtra("name", GalleryMarketFragment.this.adapter.getData().get(position).getGallery_name());

                            startActivity(intent);
                        } else {
                            if (Integer.parseInt(favouriteAdapter.getData().get(position).getGallery_id()) < 0)
                                return;
                            if (favouriteAdapter.getData().get(position).getGallery_id().equals("199999")) {
                                return;
                            }
                            Intent intent = new Intent(mContext, CatagoryListActivity.class);
                            intent.putExtra("key", favouriteAdapter.getData().get(position).getGallery_id());
                            intent.putExtra("name", favouriteAdapter.getData().get(position).getGallery_name());
                            startActivity(intent);
                        }
                        break;
                    case R.id.img_share:
                        // The local file name is SpliceText(filename) plus dwg_id plus ".dwg"
                        // inside AppConfig.GALLERY_MARKET, which is the same name the adapters
                        // pass to TDevice.getThumb. An existing local copy is shared as a file;
                        // otherwise the name and download URL are shared. The row is read from
                        // favouriteAdapter, whose rows are the only ones that register this
                        // button.
                        File file = new File(AppConfig.GALLERY_MARKET, TDevice.SpliceText(favouriteAdapter.getData().get(position).getFilename()) + favouriteAdapter.getData().get(position).getDwg_id() + ".dwg");
                        if (file.exists()) {
                            ShareManager.shareFile(getActivity(), file);
                        } else {
                            TDevice.shareFile(favouriteAdapter.getData().get(position).getFilename(), favouriteAdapter.getData().get(position).getDwg_url());
                        }
                        break;
                    case R.id.img_collect:
                        // Builds a confirmation dialog from popup_tip whose content box is three
                        // quarters of the screen width. Clearing the window background leaves only
                        // the layout's own background visible.
                        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                        View v = LayoutInflater.from(mContext).inflate(R.layout.popup_tip, null);
                        dialog.setView(v);
                        LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.box);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (TDevice.getScreenWidth() * 3.0f / 4.0f), LinearLayout.LayoutParams.WRAP_CONTENT);
                        linearLayout.setLayoutParams(layoutParams);
                        final AlertDialog alertDialog = dialog.show();
                        alertDialog.getWindow().setBackgroundDrawable(null);

                        ImageView imageView = (ImageView) v.findViewById(R.id.img_tip);
                        imageView.setImageResource(R.drawable.dwg_tips_warning);
                        TextView tip = (TextView) v.findViewById(R.id.tip);
                        tip.setText("是否移除收藏");
                        TextView confirm = (TextView) v.findViewById(R.id.btn_confirm);
                        confirm.setText("移除");
                        TextView cancel = (TextView) v.findViewById(R.id.btn_cancel);
                        cancel.setText("取消");

                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });

                        // The request is sent with the action "del" for the row's dwg_id. The
                        // dialog stays open until the call succeeds or fails.
                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Api.service().dwgCancelCollect("android", MyApp.getApp().getCurrentUser().getToken(), "del", favouriteAdapter.getData().get(position).getDwg_id())
                                        .enqueue(new CB<ResponseBody>() {
                                            @Override
                                            public void success(ResponseBody responseBody) {
                                                // The entry is updated locally before it is
                                                // broadcast: collect_num drops by one, so "12"
                                                // becomes "11", and u_is_collect becomes "n". The
                                                // "GALLERYLIST" broadcast reaches this fragment's
                                                // own receiver, which in favourites mode reloads the
                                                // list.
                                                GalleryInfo info = favouriteAdapter.getData().get(position);
                                                int num = Integer.parseInt(info.getCollect_num());
                                                num = num - 1;
                                                info.setU_is_collect("n");
                                                info.setCollect_num(num + "");
                                                Intent intent = new Intent("GALLERYLIST");
                                                intent.putExtra("data", info);
                                                mContext.sendBroadcast(intent);
                                                alertDialog.dismiss();
                                            }

                                            @Override
                                            public void error(AppError e) {
                                                // On failure the entry is left unchanged, and the
                                                // error is shown in a toast after the dialog closes.
                                                alertDialog.dismiss();
                                                MyToast.show(e);
                                            }
                                        });
                            }
                        });

                        break;
                }
            }


        });
    }


    @Override
    public void onResume() {
        super.onResume();

    }



    @Override
    public View getScrollableView() {
        // The header pager scrolls along with this RecyclerView through the ScrollableContainer
        // contract.
        return recyclerView;
    }

    // 当不用的时候, 记得反注册. 否则会报错
    @Override
    public void onDestroyView() {
        // The receivers are created in initView, so their registration follows the view's
        // lifetime. A re-created view registers a fresh pair.
        super.onDestroyView();
        if (receiver != null)
            getActivity().unregisterReceiver(receiver);
        if(receiver1 != null)
            getActivity().unregisterReceiver(receiver1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comprehensive;
    }

    /**
     * Holds the adapter data most recently handed to the details screen; it is reassigned on each
     * tap and on each "GALLERYNEXT".
     */
    public List<GalleryInfo> list;
    public class GalleryAdapter extends QuickAdapter<GalleryInfo> {

        public GalleryAdapter(int layoutResId, List<GalleryInfo> data) {
            super(layoutResId, data);
        }

        @Override
        public int addHeaderView(View header) {
            return super.addHeaderView(header);
        }

        @Override
        protected void convert(ZViewHolder holder, GalleryInfo galleryInfo) {
            holder.setText(R.id.dwg_name, TDevice.SpliceText(galleryInfo.getFilename()));
            holder.setText(R.id.dwg_info, galleryInfo.getDwg_info());
            holder.setText(R.id.dwg_catagory, galleryInfo.getGallery_name());
            holder.addOnClickListener(R.id.dwg_catagory);
            if (Integer.parseInt(galleryInfo.getCollect_num()) >= 1000) {
                holder.setText(R.id.collect_num, "999+收藏");
            } else {
                holder.setText(R.id.collect_num, galleryInfo.getCollect_num() + "收藏");
            }
            // The thumbnail is keyed by the same file name that the share action looks up, so a
            // downloaded drawing and its thumbnail share one name.
            TDevice.getThumb(TDevice.SpliceText(galleryInfo.getFilename()) + galleryInfo.getDwg_id() + ".dwg", galleryInfo.getDwg_url(), holder, R.id.dwg_bmp, mContext);

        }
    }

    public class FavouriteAdapter extends QuickAdapter<GalleryInfo> {

        public FavouriteAdapter(int layoutResId, List<GalleryInfo> data) {
            super(layoutResId, data);
        }

        @Override
        public int addHeaderView(View header) {
            return super.addHeaderView(header);
        }

        @Override
        protected void convert(ZViewHolder holder, GalleryInfo galleryInfo) {
            holder.setText(R.id.dwg_name, TDevice.SpliceText(galleryInfo.getFilename()));
            holder.setText(R.id.dwg_info, galleryInfo.getDwg_info());
            holder.setText(R.id.dwg_catagory, galleryInfo.getGallery_name());
            holder.addOnClickListener(R.id.dwg_catagory);
            holder.addOnClickListener(R.id.img_collect);
            holder.addOnClickListener(R.id.img_share);
            if (type.equals("myGallery")) {
                holder.setVisible(R.id.img_collect, false);
                holder.setVisible(R.id.img_share, false);
                holder.setVisible(R.id.collect_num, true);
            } else {
                holder.setVisible(R.id.img_collect, true);
                holder.setVisible(R.id.img_share, true);
                holder.setVisible(R.id.collect_num, false);
                // The collect icon follows u_is_collect. Only "y" shows the collected drawable,
                // and any other value, such as the "n" set after a removal, shows the checkbox
                // drawable.
                if (galleryInfo.getU_is_collect().equals("y")) {
                    ((ImageView)holder.getView(R.id.img_collect)).setImageResource(R.drawable.gallery_details_collection);
                } else {
                    ((ImageView)holder.getView(R.id.img_collect)).setImageResource(R.drawable.gallery_details_collection_checkbox);
                }
            }
            if (Integer.parseInt(galleryInfo.getCollect_num()) >= 1000) {
                holder.setText(R.id.collect_num, "999+收藏");
            } else {
                holder.setText(R.id.collect_num, galleryInfo.getCollect_num() + "收藏");
            }
            TDevice.getThumb(TDevice.SpliceText(galleryInfo.getFilename()) + galleryInfo.getDwg_id() + ".dwg", galleryInfo.getDwg_url(), holder, R.id.dwg_bmp, mContext);
        }
    }
}
