/*
 * Lets the user manage the photos of one marker as a two-column grid, starting from the URL list
 * passed in the launching intent. `imgList` is the working list. `refresh()` copies it into the
 * adapter after every change, so adapter positions match `imgList` indices. Adding or replacing
 * opens the `ImagePicker` grid for a result. Each picked file is uploaded as multipart through
 * `Api.service().upMarker`, and the response body text becomes the photo's URL. Leaving by the
 * toolbar arrow, the confirm button or the back key returns the current URLs and `markerID` with
 * result code 10086.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.Image;
import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.widget.MyToast;
import com.melreza.minicad.widget.UILImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.lqr.imagepicker.ImagePicker;
import com.lqr.imagepicker.bean.ImageItem;
import com.lqr.imagepicker.ui.ImageGridActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class PhotoManagerActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * These two request codes tell `onActivityResult` whether the picker was opened to add photos
     * or to replace one.
     */
    private static final int REQUEST_IMAGE = 999;
    private static final int REPLACE_IMAGE = 666;
    /**
     * Caps the photo count: adding opens the picker with a limit of `MAX_NUMBER - imgList.size()`,
     * so with 7 photos the user may pick at most 3.
     */
    private static final int MAX_NUMBER = 10;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.up_progress)
    LinearLayout upProgress;
    @BindView(R.id.up_text)
    TextView upText;
    /**
     * Its data is a copy of `imgList`, rebuilt by `refresh()`, so changes go to `imgList` first.
     */
    private Adapter adapter;
    private ArrayList<String> selectPath;
    /**
     * Built in `init()` from the `imgs` extra, edited by upload, replace and delete, and turned
     * back into URLs for the result and the browser.
     */
    private List<Image> imgList;
    /**
     * Read from the "id" extra, defaulting to 0, and echoed back unchanged in every result intent.
     */
    private int markerID;
    /**
     * Set by `replaceImage()` before the picker opens and read by `replaceImg()` when the result
     * arrives; `refresh()` resets it to 0.
     */
    private int replaceIndex;
    /**
     * Holds the most recently enqueued upload; each error callback checks its cancelled state
     * before showing a toast.
     */
    private Call uploadCall;
    private ArrayList<String> imgs;
    /**
     * Static, so it outlives this activity; set to true on every upload, replacement or deletion
     * and never set back to false in this class.
     */
    public static boolean insertFlag;
    /**
     * Assigned in `onCreateOptionsMenu`; the delete and upload callbacks toggle its visibility, so
     * it must exist before they run.
     */
    MenuItem addItem;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_manager;
    }

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> urls = new ArrayList<String>();
                for (int i = 0; i < imgList.size(); i++) {
                    urls.add(imgList.get(i).getUrl());
                }
                Intent intent = new Intent();
                intent.putStringArrayListExtra("urls", urls);
                intent.putExtra("markerID",markerID);
                // Same result code and extras as the confirm button and the back key, so the
                // caller gets the list whichever way the screen is left.
                setResult(10086, intent);
                PhotoManagerActivity.this.finish();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new Adapter(null);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // View type 0 (a photo cell) takes one of the two columns; any other view type spans the
        // full width.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (adapter.getItemViewType(i) == 0) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
        selectPath = new ArrayList<>();
        upProgress.setVisibility(View.GONE);
        upText.setVisibility(View.GONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        replaceIndex = 0;
        Intent intent = getIntent();
        // A missing "id" extra gives 0.
        markerID = intent.getIntExtra("id", 0);
        // `init()` iterates this list directly, so the caller must supply the "imgs" extra.
        imgs = intent.getStringArrayListExtra("imgs");
        // `init()` may open the picker straight away when no URLs were passed.
        init();
        register();
        initUniversalImageLoader();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_img, menu);
        addItem = menu.findItem(R.id.add);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add) {
            // No upper-bound check here; the limit shrinks as photos are added, e.g. 10 photos
            // gives a limit of 0.
            pickImage(MAX_NUMBER - imgList.size());
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.confirm)
    public void onClick(View view) {
        if (view.getId() == R.id.confirm) {
            ArrayList<String> urls = new ArrayList<String>();
            for (int i = 0; i < imgList.size(); i++) {
                urls.add(imgList.get(i).getUrl());
            }
            Intent intent = new Intent();
            intent.putStringArrayListExtra("urls", urls);
            intent.putExtra("markerID",markerID);
            setResult(10086, intent);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null intent are checked, not `resultCode`; each
        // `ImageItem` path is collected and uploaded in one batch.
        if (requestCode == REQUEST_IMAGE && data != null) {
            ArrayList<ImageItem> result = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            ArrayList<String> list = new ArrayList<>();
            for (ImageItem img : result) {
                list.add(img.path);
            }
            up(list);
        }
        if (requestCode == REPLACE_IMAGE && data != null) {
            ArrayList<ImageItem> result = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            // The picker was limited to one item for replacing, so only the first result is used.
            replaceImg(result.get(0).path);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the result before `super` handles the key, so the intent is already in place when
        // the default back handling finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ArrayList<String> urls = new ArrayList<String>();
            for (int i = 0; i < imgList.size(); i++) {
                urls.add(imgList.get(i).getUrl());
            }
            Intent intent = new Intent();
            intent.putStringArrayListExtra("urls", urls);
            intent.putExtra("markerID",markerID);
            setResult(10086, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Must run before the adapter displays images, because `convert` uses the global `ImageLoader`
     * instance.
     */
    private void initUniversalImageLoader() {
        //初始化 UIL 全局图片加载器
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
    }

    /**
     * `ImagePicker` is a shared singleton, so every option is set again here; `replaceImage`
     * changes the select limit to 1.
     */
    private void pickImage(int number) {
        //挑选图片
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new UILImageLoader());
        imagePicker.setShowCamera(false);
        imagePicker.setCrop(false);
        imagePicker.setSaveRectangle(false);
        imagePicker.setSelectLimit(number);
        Intent intent = new Intent(PhotoManagerActivity.this, ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * The index is stored in a field because the picked path only comes back later, in
     * `onActivityResult`.
     */
    private void replaceImage(int index) {
        //替换图片
        replaceIndex = index;
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new UILImageLoader());
        imagePicker.setShowCamera(false);
        imagePicker.setCrop(false);
        imagePicker.setSaveRectangle(false);
        imagePicker.setSelectLimit(1);
        Intent intent = new Intent(PhotoManagerActivity.this, ImageGridActivity.class);
        startActivityForResult(intent, REPLACE_IMAGE);
    }

    /**
     * Wraps each passed URL in an `Image`. An empty list opens the picker with the full limit of
     * `MAX_NUMBER`; otherwise the adapter is filled with the list.
     */
    private void init() {
        swipeRefreshLayout.setRefreshing(true);
        imgList = new ArrayList<>();
        for (String str : imgs) {
            Image image = new Image();
            image.setUrl(str);
            imgList.add(image);
        }
        if (imgList.size() == 0) {
            swipeRefreshLayout.setRefreshing(false);
            pickImage(MAX_NUMBER);
        } else {
            adapter.getData().clear();
            adapter.getData().addAll(imgList);
            adapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * The spinner is switched on and off within the same call, so it only clears the
     * pull-to-refresh state; the data comes from `imgList`, not the network.
     */
    private void refresh() {
        replaceIndex = 0;
        swipeRefreshLayout.setRefreshing(true);
        adapter.getData().clear();
        adapter.getData().addAll(imgList);
        adapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Positions given to this listener are adapter positions, which equal `imgList` indices
     * because `refresh()` copies the list in order.
     */
    private void register() {
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.img_replace:
                        replaceImage(position);
                        break;
                    case R.id.img_delete:
                        // After a removal the count is below `MAX_NUMBER`, so the add item is
                        // shown again.
                        imgList.remove(position);
                        addItem.setVisible(true);
                        PhotoManagerActivity.insertFlag = true;
                        refresh();
                        break;
                    case R.id.img:
                        // The browser receives every current URL plus the tapped position, so it
                        // can open at that photo and page through the rest.
                        ArrayList<String> urls = new ArrayList<String>();
                        for (int i = 0; i < imgList.size(); i++) {
                            urls.add(imgList.get(i).getUrl());
                        }
                        Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                        intent.putStringArrayListExtra("imgList", urls);
                        intent.putExtra("index", position);
                        mContext.startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Sends one upload per path, all in flight together; each success appends its URL, so arrival
     * order decides list order.
     */
    private void up(final List<String> selectPath) {
        upProgress.setVisibility(View.VISIBLE);
        upText.setVisibility(View.VISIBLE);
        // A one-element array gives the anonymous callbacks a counter they can decrement; with 3
        // files it starts at 3, and the third success hides the progress views.
        final int[] pending = {selectPath.size()};
        for (int i = 0; i < selectPath.size(); i++) {
            Log.i("XXXX", selectPath.get(i));
            File file = new File(selectPath.get(i));
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // Each file goes in a multipart field named "file", carrying the file's own name.
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
            // Overwritten on every loop pass, so after the loop it refers to the last file's call.
            uploadCall = Api.service().upMarker(part);
            uploadCall.enqueue(new CB<ResponseBody>() {
                @Override
                public void success(ResponseBody body) {
                    // A null body counts as a failed upload: the progress views are hidden and
                    // nothing is added.
                    if (body == null) {
                        MyToast.show(R.string.upload_fail);
                        upProgress.setVisibility(View.GONE);
                        upText.setVisibility(View.GONE);
                        return;
                    }
                    insertFlag = true;
                    Image image = new Image();
                    try {
                        // The response body text becomes the image URL; if reading fails nothing
                        // is added.
                        image.setUrl(body.string());
                    } catch (IOException e) {
                        e.printStackTrace();
                        MyToast.show(R.string.upload_fail);
                        upProgress.setVisibility(View.GONE);
                        upText.setVisibility(View.GONE);
                        return;
                    }
                    imgList.add(image);
                    // The add item is hidden only when the count is exactly `MAX_NUMBER`;
                    // otherwise it stays visible.
                    if (imgList.size() == MAX_NUMBER) {
                        addItem.setVisible(false);
                    } else {
                        addItem.setVisible(true);
                    }
                    refresh();
                    // Progress is hidden when the last outstanding callback in the batch
                    // succeeds.
                    if (--pending[0] == 0) {
                        upProgress.setVisibility(View.GONE);
                        upText.setVisibility(View.GONE);
                    }
                }

                @Override
                public void error(AppError appError) {
                    // Hides the progress views as soon as any upload in the batch fails; the toast
                    // is skipped when `uploadCall` was cancelled.
                    upProgress.setVisibility(View.GONE);
                    upText.setVisibility(View.GONE);
                    if (!uploadCall.isCanceled()) {
                        MyToast.show("网络错误");
                    }
                }
            });
        }
    }

    /**
     * Uploads one file and puts the returned URL in place of the photo at replaceIndex.
     */
    private void replaceImg(String path) {
        // `replaceIndex` must be a valid index into `imgList` here, or `get` throws before any
        // upload starts.
        upProgress.setVisibility(View.VISIBLE);
        upText.setVisibility(View.VISIBLE);
        // The `Image` object is kept, not just the index, so the success callback can find it
        // again with `indexOf` after other changes to the list.
        final Image replaced = imgList.get(replaceIndex);
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        uploadCall = Api.service().upMarker(part);
        uploadCall.enqueue(new CB<ResponseBody>() {
            @Override
            public void success(ResponseBody body) {
                if (body == null) {
                    MyToast.show(R.string.upload_fail);
                    upProgress.setVisibility(View.GONE);
                    upText.setVisibility(View.GONE);
                    return;
                }
                insertFlag = true;
                // Progress is hidden before the body is read; a read failure is only printed, and
                // the new `Image` is still put in place.
                upProgress.setVisibility(View.GONE);
                upText.setVisibility(View.GONE);
                Image image = new Image();
                try {
                    image.setUrl(body.string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The photo chosen for replacing is replaced where it now sits, if still present.
                int pos = imgList.indexOf(replaced);
                if (pos >= 0) {
                    imgList.set(pos, image);
                }
                refresh();
            }

            @Override
            public void error(AppError appError) {
                upProgress.setVisibility(View.GONE);
                upText.setVisibility(View.GONE);
                if (!uploadCall.isCanceled()) {
                    MyToast.show("网络错误");
                }
            }
        });
    }

    /**
     * Static nested adapter that binds one `Image` per card in `item_photo_manager_list`.
     */
    private static class Adapter extends QuickAdapter<Image> {

        /**
         * Shared by every cell: the same default icon shows while loading, on failure and for an
         * empty URL, and images are cached in memory and on disk.
         */
        private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.icon_default) // 加载失败时显示的图片
                .showImageForEmptyUri(R.drawable.icon_default) // URL为空的时候显示的图片
                .showImageOnLoading(R.drawable.icon_default) // 加载时显示的图片
                .resetViewBeforeLoading(true) //设置图片在下载之前是否重置，复位
                .cacheInMemory(true) // 是否缓存到内存
                .cacheOnDisk(true) // 是否缓存到内存卡
                .build();

        Adapter(List<Image> data) {
            super(R.layout.item_photo_manager_list, data);
        }

        @Override
        protected void convert(ZViewHolder helper, Image item) {
            CardView cardView = helper.getView(R.id.cardview);
            //圆角半径
            cardView.setRadius(8);
            //阴影半径
            cardView.setCardElevation(10);
            // Registers child clicks so that `register()`'s listener receives taps on the image,
            // replace and delete views with their ids.
            helper.addOnClickListener(R.id.img)
                    .addOnClickListener(R.id.img_replace)
                    .addOnClickListener(R.id.img_delete);
            ImageLoader.getInstance().displayImage(item.getUrl(), (ImageView) helper.getView(R.id.img), options);
        }
    }
}
