/*
 * Shows one marketplace drawing: a header with its details, a list of preview images, and buttons
 * to collect, like, buy, download or open it. It first renders any drawing passed as JSON in the
 * launching intent, then refresh() loads the server copy into drawingDetails and redraws the
 * header and list. The download button either starts a purchase that leads to the pay screen, or
 * writes the file to the market folder while a global progress handle drives DownLoadDialog. A
 * broadcast receiver and onResume work as a pair: a "DMACTIVITY" broadcast marks a stored drawing,
 * and the next resume opens it after a one-second delay.
 */
package com.melreza.minicad.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.greendao.DrawingDao;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.http.helper.ProgressHandle;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.pojo.DrawingDownload;
import com.melreza.minicad.pojo.Order;
import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.DownLoadDialog;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.utils.DBManager;
import com.melreza.minicad.utils.FileManager;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.GoodView;
import com.melreza.minicad.widget.MyToast;
import com.melreza.minicad.widget.NumberFormat;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Login and pay are both started with request code 1, so returning from either with RESULT_OK
 * reloads the details through onActivityResult.
 */
public class DrawingDetailsActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Drawing id read from the "id" extra, defaulting to 0; refresh() requests the details by this
     * id.
     */
    private long id;
    /**
     * Drawing parsed from the "data" extra JSON; it stays null when the extra is absent, and every
     * use checks for that before falling back to drawingDetails.
     */
    private DrawingDownload data;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.btn_download_now)
    TextView DownloadBuy;
    MyAdapter adapter;
    BaseViewHolder holder;
    /**
     * Value of the "type" extra; 1 hides the uploader's avatar and name in the header and disables
     * clicks on that row.
     */
    private int type;
    /**
     * Latest server result. It starts as an empty object rather than null, so isDownload() can
     * tell that no response has arrived yet from its empty title.
     */
    private DrawingDownload drawingDetails;
    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.no_wifi)
    LinearLayout noWifi;
    private DownLoadDialog loadDialog;
    /**
     * Kept so that cancelling the dialog or pressing back can stop a download that is still in
     * progress.
     */
    private Call downloadCall;
    private Drawing fileToOpen;
    /**
     * Set by the broadcast receiver and consumed once by onResume, which clears it before it
     * schedules the open.
     */
    private Drawing autoOpenFile;
    private List<DrawingDownload.FilePreviews> filePreviews;
    @BindView(R.id.btn_collection)
    TextView tvCollection;
    @BindView(R.id.btn_praise)
    TextView tvPraise;
    GoodView mGoodView;
    /**
     * Local collect and like states. They are seeded from the data and flipped on each tap before
     * the server call, so the buttons reflect a tap at once.
     */
    private boolean isCollect = false; //是否收藏
    private boolean isLiked = false;   //是否点赞
    private static final String COLLECT = "collect"; //收藏接口
    private static final String LIKE = "like";       //赞接口
    @Override
    protected int getLayoutId() {
        return R.layout.activity_drawing_details;
    }

    /**
     * Shows the toolbar, builds the header holder and adapter, renders any intent data, starts the
     * network load and registers the receiver; the receiver is unregistered again in onDestroy.
     */
    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the toolbar reports RESULT_OK, just as onBackPressed does.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        mGoodView = new GoodView(this);

        layout.setVisibility(View.VISIBLE);
        noWifi.setVisibility(View.GONE);

        drawingDetails = new DrawingDownload();
        filePreviews = new ArrayList<>();
        loadDialog = new DownLoadDialog(this);

        id = getIntent().getLongExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        // Gson returns null for a null string, so a missing "data" extra leaves data null.
        data = new Gson().fromJson(getIntent().getStringExtra("data"), DrawingDownload.class);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The header layout is inflated once without a parent. HeaderView fills it in later, and
        // the adapter shows it above the previews.
        holder = new BaseViewHolder(LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_head_draw_details, null)) {
        };
        if (data != null) {
            isCollect = data.isCollected();
            isLiked = data.isLiked();
            adapter = new MyAdapter(R.layout.item_draw_details, data.getFilePreviews());
            HeaderView(data);

            if (MyApp.getApp().isLogin()){
                initCollectUp(data);
            }
        }
        // The adapter is bound to the filePreviews list, which is empty at first; refresh() clears
        // this list and refills it in place on each success.
        adapter = new MyAdapter(R.layout.item_draw_details, filePreviews);
        adapter.addHeaderView(holder.itemView);
        recyclerView.setAdapter(adapter);

        refresh();  //加载网络数据

        dmReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only the "DMACTIVITY" action is acted on. The drawing is looked up by its path,
                // and a path with no stored record clears any pending auto-open.
                if(action.equals("DMACTIVITY")){
                    String path = intent.getStringExtra("path");
                    Drawing drawing = (Drawing) DBManager.getInstance().getDaoSession()
                            .getDrawingDao()
                            .queryBuilder()
                            .where(DrawingDao.Properties.Path.eq(path)).unique();
                    if (drawing != null){
                        autoOpenFile = drawing;
                    }else {
                        autoOpenFile = null;
                    }
                }
            }
        };
        mContext.registerReceiver(dmReceiver, new IntentFilter("DMACTIVITY"));
    }

    /**
     * Sets the collect and like flags from t and picks the matching icon and label for each
     * button; it is only called when the user is logged in.
     */
    private void initCollectUp(DrawingDownload t){
        if (t.isCollected()){
            isCollect = t.isCollected();  //显示是否收藏过
            setDrawbleLeft(R.drawable.bg_collection_on, tvCollection);

            tvCollection.setText(getResources().getString(R.string.collected));
        }else {
            isCollect = t.isCollected();
            setDrawbleLeft(R.drawable.bg_collection_off, tvCollection);
            tvCollection.setText(getResources().getString(R.string.file_collection));
        }

        if (t.isLiked()){
            isLiked = t.isLiked();  //显示是否点赞过
            setDrawbleLeft(R.drawable.bg_praise_on, tvPraise);
            tvPraise.setText(getResources().getString(R.string.liked));
        }else {
            isLiked = t.isLiked();
            setDrawbleLeft(R.drawable.bg_praise_off, tvPraise);
            tvPraise.setText(getResources().getString(R.string.like));
        }
    }

    //填充头部的图纸信息
    private void HeaderView(DrawingDownload t) {
        // Image options for the uploader avatar: the default photo is shown while loading, on
        // failure and for an empty URI, and the image is cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.bg_default_photo)
                .showImageForEmptyUri(R.drawable.bg_default_photo)
                .showImageOnLoading(R.drawable.bg_default_photo)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        //显示价格
        if (t.getPrice() > 0) {
            holder.setText(R.id.money_fees, getString(R.string.download_fees));
            holder.setText(R.id.txt_download_money, NumberFormat.formatSpecialPrice(t.getPrice(), null));
        }

        // When type is 1 the header row neither shows the uploader nor opens the search screen on
        // a tap.
        if (type == 1) {
            holder.getView(R.id.layout).setEnabled(false);
            holder.setVisible(R.id.from_photo, false);
            holder.setVisible(R.id.user, false);
        } else {
            holder.getView(R.id.layout).setEnabled(true);
            holder.setVisible(R.id.from_photo, true);
            holder.setVisible(R.id.user, true);
        }

        //显示文件大小
        if (!TextUtils.isEmpty(t.getFileSize())) {
            holder.setText(R.id.txt_file_size, getString(R.string.filesize) + t.getFileSize());
        }
        //显示用户名
        if (!TextUtils.isEmpty(t.getUserAccount().getNick())) {
            holder.setText(R.id.user, t.getUserAccount().getNick() + getString(R.string.of_drawings));
        }
        ImageLoader.getInstance().displayImage(t.getUserAccount().getAvatar(), (ImageView) holder.getView(R.id.from_photo), options);

        holder.setText(R.id.txt_file_format, getString(R.string.file_format) + t.getFileType());
        holder.setText(R.id.draw_details_title, t.getTitle());
        holder.setText(R.id.draw_details_time, new SimpleDateFormat("yyyy-MM-dd").format(t.getAddTime()));
        holder.setText(R.id.txt_view_count, getString(R.string.view_number) + t.getSeeCount());
        holder.setText(R.id.praise_count, getString(R.string.praise_count) + t.getLikeCount());
        // The label reads "open" only when the drawing is bought and a file of its name already
        // exists in the market folder; in every other case it reads "download now".
        if (t.isHasBuy()) {   //已购买时判断是否已下载过
            if (isDownload()) {
                DownloadBuy.setText(getString(R.string.file_open));
            } else {
                DownloadBuy.setText(getString(R.string.download_now));
            }
        } else {
            DownloadBuy.setText(getString(R.string.download_now));
        }

        // The search screen receives the uploader from drawingDetails, the server copy, and not
        // from the intent data.
        holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DrawingDetailsActivity.this, SearchActivity.class);
                if (drawingDetails != null) {
                    i.putExtra("userAccount", new Gson().toJson(drawingDetails.getUserAccount()));
                }
                startActivity(i);
            }
        });
    }

    @OnClick({R.id.btn_collection, R.id.btn_praise})
    public void onClick(View v) {
        // Both bound ids are TextViews, so the cast holds for every click this handler receives.
        TextView textView = (TextView) v;
        switch (v.getId()) {
            case R.id.btn_collection:
                //判断是否登录 是否收藏 做出相应的修改
                if (!MyApp.getApp().isLogin()){
                    startActivityForResult(new Intent(this, LoginActivity.class), 1);
                    return;
                }
                // The icon sits above the text because the drawable goes in the top slot. Only
                // turning collect on plays the GoodView animation with the same icon.
                if (isCollect){  //若收藏过则为切换未收藏，再次点击即收藏
                    Drawable drawable = getResources().getDrawable(R.drawable.bg_collection_off);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    textView.setCompoundDrawables(null, drawable, null, null);
                    tvCollection.setText(getResources().getString(R.string.file_collection));
                    isCollect = false;
                }else {
                    Drawable drawable = getResources().getDrawable(R.drawable.bg_collection_on);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  //收藏之后显示动画
                    textView.setCompoundDrawables(null, drawable, null, null);
                    mGoodView.setImage(drawable);
                    mGoodView.show(textView);
                    tvCollection.setText(getResources().getString(R.string.collected));
                    isCollect = true;
                }
               // The id comes from the intent data when present, otherwise from the server copy.
               // COLLECT and LIKE select the action on one shared endpoint.
               CollectUp(data != null ? data.getId() : drawingDetails.getId(), COLLECT);
                break;
            case R.id.btn_praise:
                if (!MyApp.getApp().isLogin()){
                    startActivityForResult(new Intent(this, LoginActivity.class), 1);
                    return;
                }
                if (isLiked){  //若点赞过则为切换未赞，再次点击即赞
                    setDrawbleLeft(R.drawable.bg_praise_off, textView);
                    tvPraise.setText(getResources().getString(R.string.like));
                    isLiked = false;
                }else {
                    setDrawbleLeft(R.drawable.bg_praise_on, textView);
                    // Liking shows a floating "+1" text instead of an icon animation; unliking has
                    // no animation.
                    mGoodView.setTextInfo("+1", Color.parseColor("#DBE52F"), 12);
                    mGoodView.show(textView);
                    tvPraise.setText(getResources().getString(R.string.liked));
                    isLiked = true;
                }
                CollectUp(data != null ? data.getId() : drawingDetails.getId(), LIKE);
                break;
        }
    }
    /**
     * Sends the toggle for drawing id with the given flag from a new thread. A success ignores the
     * response, and an error only shows a toast, so the button keeps the state the tap gave it.
     */
    private void CollectUp(final long id, final String flag){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Api.service().CollectUp(id, flag).enqueue(new CB<DrawingDownload>() {
                    //此时 如果断网 在刷新界面 也会显示已赞
                    @Override
                    public void success(DrawingDownload result) {

                    }

                    @Override
                    public void error(AppError error) {
                        MyToast.show(error);
                    }
                });
            }
        }).start();
    }
    //设定按钮上方的图片
    private void setDrawbleLeft(int drawableLeft, TextView textView){
        // setCompoundDrawables draws nothing unless bounds are set, so the bounds are set to the
        // drawable's own minimum size first.
        Drawable drawable = getResources().getDrawable(drawableLeft);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }
    @Override
    protected void registerEvents() {
        // The handle is registered on Api globally and cleared in onDestroy. Progress is shown
        // only while the dialog is open: with a known total it is a percentage, for example 512 of
        // 2048 bytes gives 25; with a total of 0 or less the spinner is shown instead.
        Api.setHandle(new ProgressHandle() {
            @Override
            public void onProgress(long progress, long total, boolean done) {
                if (loadDialog == null) return;
                if (loadDialog.isShowing()) {
                    if (total > 0) {
                        loadDialog.open.setVisibility(View.GONE);
                        loadDialog.successful.setVisibility(View.GONE);
                        loadDialog.progressBar.setVisibility(View.VISIBLE);
                        loadDialog.progressRound.setVisibility(View.GONE);
                        loadDialog.progressBar.setProgress((int) (progress * 100.0 / total));
                    } else {
                        loadDialog.open.setVisibility(View.GONE);
                        loadDialog.successful.setVisibility(View.GONE);
                        loadDialog.progressBar.setVisibility(View.GONE);
                        loadDialog.progressRound.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 是否下载
     */
    private boolean isDownload() {
        try {
            String name;
            File file;
            // Until the first refresh succeeds, drawingDetails has an empty title, so the intent
            // data's title is used; after that the server title is used. Any exception is treated
            // as not downloaded.
            if (data != null && TextUtils.isEmpty(drawingDetails.getTitle())) {
                name = data.getTitle();
                file = marketFile(name);
                return file.exists();
            } else {
                name = drawingDetails.getTitle();
                file = marketFile(name);
                return file.exists();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * getName() keeps only the last path segment of title + ".dwg", so a title containing slashes,
     * such as "a/b", maps to "b.dwg" directly inside the market folder.
     */
    private static File marketFile(String title) {
        return new File(AppConfig.DRAWING_MARKET, new File(title + ".dwg").getName());
    }

    /**
     * 刷新界面
     */
    public void refresh() {
        // The loading dialog is dismissed in both callbacks. On failure the content is replaced by
        // the no-network panel, whose retry button calls refresh() again.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        Api.service().drawingDetails(id).enqueue(new CB<DrawingDownload>() {
            @Override
            public void success(DrawingDownload t) {
                noWifi.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                dialog.dismiss();
                // The adapter's own list is cleared and refilled, so the same list object keeps
                // backing the adapter and a single notify redraws the previews.
                adapter.getData().clear();
                adapter.getData().addAll(t.getFilePreviews());
                adapter.notifyDataSetChanged();
                filePreviews = t.getFilePreviews();
                // drawingDetails is replaced before HeaderView, so the isDownload check inside
                // HeaderView reads the new details.
                drawingDetails = t;
                HeaderView(t);
                if (MyApp.getApp().isLogin()){
                    initCollectUp(t);
                }
            }

            @Override
            public void error(AppError error) {
                layout.setVisibility(View.GONE);
                noWifi.setVisibility(View.VISIBLE);
                dialog.dismiss();
                MyToast.show(error);
            }
        });
    }

    @OnClick(R.id.btn_refresh)
    public void noWifiRefresh() {
        refresh();
    }

    @OnClick(R.id.btn_download_now)
    public void downloadOnClick(View v) {
        if (!MyApp.getApp().isLogin()) {
            startActivityForResult(new Intent(this, LoginActivity.class), 1);
            return;
        }
        if (drawingDetails == null) {
            return;
        }

        if (drawingDetails.isHasBuy()) {
            if (isDownload()) { //打开本地图纸
                FileManager.openDrawing(this, new Drawing(marketFile(drawingDetails.getTitle())));
            } else {
                download();  //下载本地图纸
            }
        } else {
            Api.service().purchase(drawingDetails.getId()).enqueue(new CB<Order>() {
                @Override
                public void success(Order order) {
                    //跳转到支付页面
                    Intent i = new Intent(DrawingDetailsActivity.this, PayActivity.class);
                    // The pay screen receives the drawing as JSON together with the order number;
                    // it is started with request code 1, so a RESULT_OK return reloads the details
                    // and the hasBuy state.
                    i.putExtra("drawingDetails", new Gson().toJson(drawingDetails));
                    i.putExtra("ordersn", order.getOrdersn());
                    startActivityForResult(i, 1);
                }

                @Override
                public void error(AppError error) {
                    MyToast.show(error);
                }
            });
        }
    }

    /**
     * 下载文件
     */
    private void download() {
        // loadDialog is created again if it has become null, but onDestroy also sets it to null,
        // and the delayed task below checks for that before doing any work.
        if (loadDialog == null) {
            loadDialog = new DownLoadDialog(DrawingDetailsActivity.this);
        }
        // Starts the request and shows the dialog one second later; the target file is chosen at
        // that point through FileManager.toNotExitFitle.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadDialog == null) return;
                final File file = FileManager.toNotExitFitle(marketFile(drawingDetails.getTitle()));
                downloadCall = Api.service().downloadFile(drawingDetails.getDownLoad());
                downloadCall.enqueue(new CB<ResponseBody>() {
                    @Override
                    public void success(ResponseBody responseBody) {
                        // TODO: 文件下载逻辑需要抽出来
                        if (responseBody == null) {
                            MyToast.show(R.string.tip_dwg_not_found);
                            return;
                        }
                        InputStream is = null;
                        byte[] buf = new byte[1024];
                        int len;
                        FileOutputStream fos = null;
                        BufferedInputStream bis = null;
                        // mkdir creates only the last folder, so the parent of the market folder
                        // must already exist.
                        File mkfile = new File(AppConfig.DRAWING_MARKET);
                        if (!mkfile.exists()) mkfile.mkdir();
                        try {
                            is = responseBody.byteStream();
                            fos = new FileOutputStream(file);
                            bis = new BufferedInputStream(is);
                            // Copies the body in 1024-byte chunks and flushes after each chunk.
                            // The file is recorded in the database and announced only after the
                            // whole stream has been written.
                            while ((len = bis.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                fos.flush();
                            }
                            fos.close();
                            bis.close();
                            is.close();
                            FileManager.insert(new Drawing(file));

                            // Sends the file-update broadcast with type "all_file" so that
                            // receivers of that action can reload their lists.
                            Intent i = new Intent("com.melreza.minicad.action.file_update");
                            i.putExtra("type", "all_file");
                            sendBroadcast(i);

                            if (loadDialog == null) return;
                            // Shows the dialog's finished state: the open button and success text
                            // become visible and both progress views are hidden; the cancel
                            // listener later uses this open button's visibility.
                            loadDialog.open.setVisibility(View.VISIBLE);
                            loadDialog.successful.setVisibility(View.VISIBLE);
                            loadDialog.progressBar.setVisibility(View.GONE);
                            loadDialog.progressRound.setVisibility(View.GONE);
                        } catch (IOException e) {
                            if (loadDialog != null) loadDialog.dismiss();
                            MyToast.show(getString(R.string.download_failed));
                            file.delete();
                            e.printStackTrace();
                        } finally {
                            TDevice.closeQuietly(fos);
                            TDevice.closeQuietly(bis);
                            TDevice.closeQuietly(is);
                            TDevice.closeQuietly(responseBody);
                        }
                    }

                    @Override
                    public void error(final AppError error) {
                        if (loadDialog != null) loadDialog.dismiss();
                        // A cancelled call also ends up here; the toast is shown only when the
                        // call was not cancelled, so a cancel by the user shows nothing.
                        if (downloadCall.isCanceled()) {
                            return;
                        }
                        MyToast.show(error);
                    }
                });
                loadDialog.setOnPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FileManager.openDrawing(DrawingDetailsActivity.this, new Drawing(marketFile(drawingDetails.getTitle())));
                    }
                });
                // Cancelling reloads the details and stops the request only while the open button
                // is still hidden, which means the download has not finished.
                loadDialog.setOnCancelListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        refresh();
                        if (loadDialog.open.getVisibility() == View.VISIBLE) {
                        } else {
                            if (downloadCall != null) {
                                downloadCall.cancel();
                            }
                        }
                    }
                });
                // Any dismissal, including the one after a failed write, reloads the details, so
                // the button label then reflects whether the file now exists.
                loadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        refresh();
                    }
                });
                loadDialog.show();
            }
        }, 1000);
    }

    /**
     * A static nested class, so it holds no reference to the activity; it shares one set of image
     * options across all preview rows.
     */
    private static class MyAdapter extends QuickAdapter<DrawingDownload.FilePreviews> {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.bg_default)
                .showImageForEmptyUri(R.drawable.bg_default)
                .showImageOnLoading(R.drawable.bg_default)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        public MyAdapter(int layoutResId, List<DrawingDownload.FilePreviews> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(ZViewHolder holder, DrawingDownload.FilePreviews filePreviews) {
            // Each preview row loads its image URL into the img view, showing the default
            // background while loading, on failure or for an empty URI.
            ImageLoader.getInstance().displayImage(filePreviews.getImgUrl(), (ImageView) holder.getView(R.id.img), options);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            refresh();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the handle and setting loadDialog to null makes progress callbacks and the
        // delayed download task return early after the screen has gone.
        Api.setHandle(null);
        loadDialog = null;
        mContext.unregisterReceiver(dmReceiver);
        super.onDestroy();
    }
    private BroadcastReceiver dmReceiver = null;

    @Override
    public void onResume() {
        super.onResume();
        // Every resume commits "MD" under key "Dwg" in the private "file" preferences; commit
        // writes synchronously before the auto-open check below.
        SharedPreferences f = mContext.getSharedPreferences("file", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = f.edit();
        editor.putString("Dwg", "MD");
        editor.commit();
        if (autoOpenFile != null) {
            // The drawing is queried again by path so the open uses the stored record as it is
            // now, and autoOpenFile is cleared so one broadcast opens it only once.
            fileToOpen = (Drawing) DBManager.getInstance().getDaoSession()
                    .getDrawingDao()
                    .queryBuilder()
                    .where(DrawingDao.Properties.Path.eq(autoOpenFile.getPath())).unique();
            autoOpenFile = null;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FileManager.openDrawing(DrawingDetailsActivity.this, fileToOpen);
                }
            }, 1000);
        }
    }
    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed() so the caller gets RESULT_OK, and any
        // download still running is then cancelled; its error callback skips the toast because the
        // call is cancelled.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
        if (downloadCall != null){
            downloadCall.cancel();
        }
    }
}
