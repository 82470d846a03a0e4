/*
 * Lists the drawings in one favourites folder and lets the user open, unfavourite or share each
 * one. initView reads a GalleryFolder from the "data" extra, sets the title, and wires the Adapter
 * into an RASHelper whose loadData asks folderDetail for the folder's items with the user's token.
 * Tapping a row opens GalleryDetailsActivity with request code 1 and remembers curPosition;
 * onActivityResult then replaces or drops that row depending on the returned item's u_is_collect
 * flag. Confirming removal calls dwgCancelCollect, updates and broadcasts the item and removes its
 * row. Both change paths call setResult(RESULT_OK) so the caller knows the folder changed.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.utils.RASHelper;
import com.melreza.minicad.utils.ShareManager;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.MyToast;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class CollectDetailsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Folder from the launching intent; supplies the toolbar title and the favourites id for
     * loading.
     */
    private GalleryFolder folderDeatil;
    /**
     * Owns refresh, loading and the empty view for the list; refresh() at the end of initView
     * triggers the first load.
     */
    private RASHelper rasHelper;

    Adapter adapter;
    private LoadingDialog loadingDialog;
    private Call downloadCall;

    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.gallery_no_thumbnails)
            .showImageForEmptyUri(R.drawable.gallery_no_thumbnails)
            .showImageOnLoading(R.drawable.gallery_no_thumbnails).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).build();
    /**
     * Index of the row last sent to the detail screen, which onActivityResult updates or removes.
     */
    private int curPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect_details;
    }

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        folderDeatil = (GalleryFolder) getIntent().getSerializableExtra("data");

        toolbarTitle.setText(folderDeatil.getFavorites_name());

        adapter = new Adapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows whose dwg_id parses to zero or less do not open a detail screen.
                if(Integer.parseInt(CollectDetailsActivity.this.adapter.getData().get(position).getDwg_id()) <=0)
                    return;
                Intent intent = new Intent(mContext, GalleryDetailsActivity.class);
                intent.putExtra("type","myFavourite");
                intent.putExtra("data", (Serializable) CollectDetailsActivity.this.adapter.getData().get(position));
                curPosition = position;
                // Request code 1 is the one onActivityResult handles.
                startActivityForResult(intent, 1);
            }

            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    // Category taps are registered on the row but do nothing.
                    case R.id.dwg_catagory:
                        break;
                    case R.id.img_collect:
                        // Builds a confirmation dialog from popup_tip, three quarters of the
                        // screen wide, so 1080 px gives 810 px.
                        final AlertDialog.Builder popDialog = new AlertDialog.Builder(mContext);
                        View popView = LayoutInflater.from(mContext).inflate(R.layout.popup_tip, null);
                        popDialog.setView(popView);
                        LinearLayout warningBox = (LinearLayout) popView.findViewById(R.id.box);
                        warningBox.setLayoutParams(new LinearLayout.LayoutParams((int) (TDevice.getScreenWidth() * 3f / 4), LinearLayout.LayoutParams.WRAP_CONTENT));
                        final AlertDialog dialog = popDialog.show();
                        // A null window background leaves only the layout's own background
                        // visible.
                        dialog.getWindow().setBackgroundDrawable(null);
                        ImageView img_tip = (ImageView) popView.findViewById(R.id.img_tip);
                        img_tip.setImageResource(R.drawable.dwg_tips_warning);
                        TextView tip = (TextView) popView.findViewById(R.id.tip);
                        tip.setText("是否移除收藏");
                        TextView btn_confirm = (TextView) popView.findViewById(R.id.btn_confirm);
                        btn_confirm.setText("移除");
                        TextView btn_cancel = (TextView) popView.findViewById(R.id.btn_cancel);
                        btn_cancel.setText("取消");
                        btn_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        btn_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The id is read when the user confirms, and the reply handler
                                // looks the row up by this id.
                                final String dwgId = CollectDetailsActivity.this.adapter.getData().get(position).getDwg_id();
                                Api.service().dwgCancelCollect("android", MyApp.getApp().getCurrentUser().getToken(), "del", dwgId).enqueue(new CB<ResponseBody>() {
                                    @Override
                                    public void success(ResponseBody data) {
                                        // The row is searched by id instead of reusing position
                                        // because the list may change while the request is in
                                        // flight; if the row is gone, the dialog just closes.
                                        List<GalleryInfo> rows = CollectDetailsActivity.this.adapter.getData();
                                        int pos = -1;
                                        for (int k = 0; k < rows.size(); k++) {
                                            if (dwgId.equals(rows.get(k).getDwg_id())) {
                                                pos = k;
                                                break;
                                            }
                                        }
                                        if (pos < 0) {
                                            dialog.dismiss();
                                            return;
                                        }
                                        GalleryInfo item = CollectDetailsActivity.this.adapter.getItem(pos);
                                        // The count drops by one, so "5" becomes "4", and the flag
                                        // becomes "n" before the item is broadcast as
                                        // "GALLERYLIST" for other lists to update.
                                        int i = Integer.parseInt(item.getCollect_num())-1;
                                        item.setU_is_collect("n");
                                        item.setCollect_num(i+"");
                                        Intent intent = new Intent("GALLERYLIST");
                                        intent.putExtra("data", item);
                                        mContext.sendBroadcast(intent);
                                        CollectDetailsActivity.this.adapter.remove(pos);
                                        // When the last row goes, the now empty list is passed to
                                        // rasHelper.loadCompleted, as a finished load would.
                                        if (CollectDetailsActivity.this.adapter.getData().size() == 0) {
                                            rasHelper.loadCompleted(CollectDetailsActivity.this.adapter.getData());
                                        }
                                        CollectDetailsActivity.this.adapter.notifyItemChanged(pos);
                                        setResult(RESULT_OK);
                                        dialog.dismiss();
                                    }
                                    @Override
                                    public void error(AppError error) {
                                        dialog.dismiss();
                                        MyToast.show(error);
                                    }
                                });
                            }
                        });
                        break;
                    case R.id.img_share:
                        // Looks for a local copy in AppConfig.GALLERY_MARKET named by SpliceText
                        // of the file name plus dwg_id plus ".dwg", the same name the adapter
                        // gives getThumb; with no local copy, the share uses the name and the
                        // server URL.
                        File file = new File(AppConfig.GALLERY_MARKET, TDevice.SpliceText(CollectDetailsActivity.this.adapter.getData().get(position).getFilename()) + CollectDetailsActivity.this.adapter.getData().get(position).getDwg_id() + ".dwg");
                        if (file.exists()) {
                            ShareManager.shareFile(CollectDetailsActivity.this, file);
                        } else {
                            TDevice.shareFile(CollectDetailsActivity.this.adapter.getData().get(position).getFilename(),CollectDetailsActivity.this.adapter.getData().get(position).getDwg_url());
                        }
                        break;
                }
            }
        });
        // Created after the listener is attached, then given the empty view and the load callback
        // before the first refresh.
        rasHelper = new RASHelper<>(swipeRefreshLayout, recyclerView, adapter);
        ZViewHolder emptyView = new ZViewHolder(View.inflate(mContext, R.layout.view_empty, null));
        rasHelper.setEmptyView(emptyView);
        rasHelper.setLoadData(new RASHelper.LoadData() {
            @Override
            public void loadData() {
                // Each refresh reloads the whole folder; success hands the list to rasHelper and
                // failure reports a failed load.
                Api.service().folderDetail("android", MyApp.getApp().getCurrentUser().getToken(), folderDeatil.getFavorites_id()).enqueue(new CB<List<GalleryInfo>>() {
                    @Override
                    public void success(List<GalleryInfo> data) {
                        rasHelper.loadCompleted(data);
                    }

                    @Override
                    public void error(AppError error) {
                        rasHelper.loadFailed();
                    }
                });
            }
        });
        rasHelper.refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with returned data is handled; resultCode is not checked.
        if (requestCode == 1) {
            if (data != null) {
                GalleryInfo info = (GalleryInfo) data.getSerializableExtra("data");
                // The returned item replaces the row while it is still favourited; otherwise the
                // row is removed, and an empty list goes to loadCompleted as in the removal
                // dialog.
                if(info.getU_is_collect().equals("y")){
                    adapter.getData().set(curPosition,info);
                }else{
                    adapter.remove(curPosition);
                    if(adapter.getData().size() ==0){
                        rasHelper.loadCompleted(adapter.getData());
                    }
                }
                adapter.notifyItemChanged(curPosition);
                setResult(RESULT_OK);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds each GalleryInfo to item_gallery_list: name, info and gallery name as text, the
     * collect icon chosen by u_is_collect, the collect count hidden, and the thumbnail loaded by
     * TDevice.getThumb.
     */
    public class Adapter extends QuickAdapter<GalleryInfo> {

        Adapter(List<GalleryInfo> data) {
            super(R.layout.item_gallery_list, data);
        }

        @Override
        protected void convert(ZViewHolder baseViewHolder, GalleryInfo item) {
            baseViewHolder.setText(R.id.dwg_name, item.getFilename());
            baseViewHolder.setText(R.id.dwg_info, item.getDwg_info());
            baseViewHolder.setText(R.id.dwg_catagory, item.getGallery_name());
            baseViewHolder.setVisible(R.id.img_collect, false);
            baseViewHolder.setVisible(R.id.img_share, false);
            // These child clicks are delivered to onSimpleItemChildClick in initView.
            baseViewHolder.addOnClickListener(R.id.dwg_catagory);
            baseViewHolder.addOnClickListener(R.id.img_collect);
            baseViewHolder.addOnClickListener(R.id.img_share);

            baseViewHolder.setVisible(R.id.img_collect, true);
            baseViewHolder.setVisible(R.id.img_share, true);
            baseViewHolder.setVisible(R.id.collect_num,false);
            // "y" shows the collected icon; any other value shows the unchecked one.
            if (item.getU_is_collect().equals("y"))
                ((ImageView) baseViewHolder.getView(R.id.img_collect)).setImageResource(R.drawable.gallery_details_collection);
            else
                ((ImageView) baseViewHolder.getView(R.id.img_collect)).setImageResource(R.drawable.gallery_details_collection_checkbox);

            // The file name used here matches the one the share action looks for in
            // AppConfig.GALLERY_MARKET.
            TDevice.getThumb(TDevice.SpliceText(item.getFilename())+item.getDwg_id()+".dwg", item.getDwg_url(), baseViewHolder, R.id.dwg_bmp, mContext);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
