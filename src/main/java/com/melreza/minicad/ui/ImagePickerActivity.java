/*
 * Lets the user keep a list of up to ten images for one marker. The list starts from the "imgs"
 * URLs in the launching intent and is shown in a two-column grid. Images can be added through the
 * picker, replaced, deleted or opened in a browser view. Each picked file is uploaded as its own
 * multipart request, and the response body text becomes the new image URL. imgList holds the
 * edited list, and refresh() copies it into the adapter. Edits broadcast "IMGSAVE". Leaving by the
 * toolbar, the confirm button or back broadcasts "IMGMARK" with the current URLs and markerID.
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
import com.melreza.minicad.widget.PicassoImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.lcw.library.imagepicker.ImagePicker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class ImagePickerActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Request codes that let onActivityResult tell a multi-image add pick apart from a
     * single-image replacement pick.
     */
    private static final int REQUEST_IMAGE = 999;
    private static final int REPLACE_IMAGE = 666;
    /**
     * Cap on the list size. An add pick asks only for the remaining room, e.g. with 3 images
     * present the picker allows 7.
     */
    private static final int MAX_NUMBER = 10;
    private Adapter adapter;
    /**
     * Slot that the next replacement upload writes into. It is set by replaceImage before the
     * picker starts and read when the upload response arrives.
     */
    private int replaceIndex;
    /**
     * Number of add uploads still in flight. The progress views stay visible until the last
     * callback brings it back to zero.
     */
    private int pendingUploads;
    private ArrayList<String> selectPath;
    /**
     * List the activity edits. The adapter holds a separate copy that refresh() rebuilds from this
     * list.
     */
    private List<Image> imgList;
    /**
     * Holds only the most recently enqueued upload. The error callbacks check cancellation on this
     * field, not on their own call.
     */
    private Call uploadCall;
    private int markerID;
    /**
     * Initial URLs from the launching intent. init() iterates them, so the extra must be present.
     */
    private ArrayList<String> imgs;
    /**
     * Captured in onCreateOptionsMenu so refresh() can show or hide the add action as the list
     * size changes.
     */
    MenuItem addItem;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.up_text)
    TextView upText;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.up_progress)
    LinearLayout upProgress;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Up navigation hands the current URL list back in the same way as the confirm
                // button, then closes.
                ArrayList<String> urls = new ArrayList<>();
                for (int i = 0;i<imgList.size();i++){
                    urls.add(imgList.get(i).getUrl());
                }
                Intent intent = new Intent("IMGMARK");
                intent.putStringArrayListExtra("urls", urls);
                intent.putExtra("markerID",markerID);
                mContext.sendBroadcast(intent);
                finish();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new Adapter(null);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // Items of view type 0 take one of the two columns. Any other view type spans the whole
        // row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) == 0) {
                    return 1;
                }
                    return 2;
            }
        });
        selectPath = new ArrayList<>();
        upProgress.setVisibility(View.GONE);
        upText.setVisibility(View.GONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        replaceIndex = 0;
        // markerID and imgs must be read before init(), because init() builds imgList from imgs.
        markerID = getIntent().getIntExtra("id",0);
        imgs = getIntent().getStringArrayListExtra("imgs");
        init();
        register();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_picker;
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
        // With ten images present the add action is hidden, so no pick can exceed the cap.
        if (imgList.size() == 10) {
            addItem.setVisible(false);
        } else {
            addItem.setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add) {
            // Asks the picker only for the remaining slots.
            pickImage(MAX_NUMBER - imgList.size());
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.confirm)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                ArrayList<String> urls = new ArrayList<>();
                for (int i = 0; i < imgList.size(); i++) {
                    urls.add(imgList.get(i).getUrl());
                }
                Intent intent = new Intent("IMGMARK");
                intent.putStringArrayListExtra("urls", urls);
                intent.putExtra("markerID", markerID);
                mContext.sendBroadcast(intent);
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker returns the chosen file paths under "selectItems". A result with no data is
        // ignored.
        if (requestCode == REQUEST_IMAGE && data != null) {
            up(data.getStringArrayListExtra("selectItems"));
        }
        if (requestCode == REPLACE_IMAGE && data != null) {
            // Only the first path is used, since the replace picker is capped at one image.
            replaceImg(data.getStringArrayListExtra("selectItems").get(0));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Broadcasts the list but still returns the default key handling, which performs the usual
        // back navigation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ArrayList<String> urls = new ArrayList<>();
            for (int i = 0; i < imgList.size(); i++) {
                urls.add(imgList.get(i).getUrl());
            }
            Intent intent = new Intent("IMGMARK");
            intent.putStringArrayListExtra("urls", urls);
            intent.putExtra("markerID", markerID);
            mContext.sendBroadcast(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void pickImage(int number) {
        ImagePicker imagePicker = ImagePicker.getInstance()
            .setTitle("所有图片")
            .showCamera(true)
            .showImage(true)
            .showVideo(false)
            .setSingleType(true)
            .setMaxCount(number)
            .setImageLoader(new PicassoImageLoader());
        imagePicker.start(this,REQUEST_IMAGE);
    }

    /**
     * The index must be stored before the picker launches, because the result reaches replaceImg
     * without it.
     */
    private void replaceImage(int index) {
        replaceIndex = index;
        ImagePicker imagePicker = ImagePicker.getInstance()
            .setTitle("图片替换")
            .showCamera(true)
            .showImage(true)
            .showVideo(false)
            .setSingleType(true)
            .setMaxCount(1)
            .setImageLoader(new PicassoImageLoader());
        imagePicker.start(this,REPLACE_IMAGE);
    }

    /**
     * Wraps each initial URL in an Image. With no URLs it skips the grid update and opens the
     * picker at the full capacity of ten.
     */
    private void init() {
        swipeRefreshLayout.setRefreshing(true);
        imgList = new ArrayList<>();
        for (String s:imgs){
            Image image = new Image();
            image.setUrl(s);
            imgList.add(image);
        }
        if (imgList.size() == 0) {
            swipeRefreshLayout.setRefreshing(false);
            pickImage(MAX_NUMBER);
        } else {
            // Copies the images into the adapter's own list rather than sharing imgList. Later
            // changes must go through refresh() to appear.
            adapter.getData().clear();
            adapter.getData().addAll(imgList);
            adapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Syncs the add action's visibility with the list size, then rebuilds the adapter data from
     * imgList. The refreshing indicator is turned on and off within the same call.
     */
    private void refresh() {
        if (imgList.size() == 10) {
            addItem.setVisible(false);
        } else {
            addItem.setVisible(true);
        }
        swipeRefreshLayout.setRefreshing(true);
        adapter.getData().clear();
        adapter.getData().addAll(imgList);
        adapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
    }

    private void register() {
        // Receives the child clicks that Adapter.convert registers for the image, replace and
        // delete views.
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.img:
                        // Opens the browser with every URL and the tapped position as the starting
                        // index.
                        ArrayList<String> urls = new ArrayList<>();
                        for (int i = 0; i < imgList.size(); i++) {
                            urls.add(imgList.get(i).getUrl());
                        }
                        Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                        intent.putStringArrayListExtra("imgList", urls);
                        intent.putExtra("index", position);
                        mContext.startActivity(intent);
                        break;
                    case R.id.img_replace:
                        replaceImage(position);
                        break;
                    case R.id.img_delete:
                        // The adapter position matches the imgList index, because the adapter data
                        // is a copy of imgList. The removal is then broadcast and the grid
                        // rebuilt.
                        imgList.remove(position);
                        Intent intent1 = new Intent("IMGSAVE");
                        intent1.putExtra("imgflag", true);
                        mContext.sendBroadcast(intent1);
                        refresh();
                        break;
                }
            }
        });

    }

    /**
     * Enqueues one request per path at the same time. Responses can arrive in any order, and each
     * URL is appended when its response completes.
     */
    private void up(final List<String> path) {
        // Adds to the count instead of resetting it, so a batch picked while an earlier one is
        // still uploading keeps the progress views until both finish.
        pendingUploads += path.size();
        upProgress.setVisibility(View.VISIBLE);
        upText.setVisibility(View.VISIBLE);
        for (int i = 0; i < path.size(); i++) {
            Log.i("XXXX", path.get(i));
            File file = new File(path.get(i));

            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // Sends the file under the form field "file", using the file's own name.
            MultipartBody.Part image = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
            uploadCall = Api.service().upMarker(image);
            uploadCall.enqueue(new CB<ResponseBody>() {
                @Override
                public void success(ResponseBody response) {
                    // Decremented before any branch, so every exit path below sees the updated
                    // count.
                    pendingUploads--;
                    // An empty response counts as a failure. Nothing is added, and the progress
                    // views are hidden once no uploads remain outstanding.
                    if (response == null) {
                        MyToast.show(R.string.upload_fail);
                        if (pendingUploads == 0) {
                            upProgress.setVisibility(View.GONE);
                            upText.setVisibility(View.GONE);
                        }
                        return;
                    }
                    Image img = new Image();
                    try {
                        // The whole response body is taken as the image URL. Reading it can throw
                        // IOException.
                        img.setUrl(response.string());
                    } catch (IOException e) {
                        e.printStackTrace();
                        MyToast.show(R.string.upload_fail);
                        if (pendingUploads == 0) {
                            upProgress.setVisibility(View.GONE);
                            upText.setVisibility(View.GONE);
                        }
                        return;
                    }
                    // The broadcast happens only after a URL was read, so a failed upload does not
                    // signal a change.
                    Intent intent = new Intent("IMGSAVE");
                    intent.putExtra("imgflag", true);
                    mContext.sendBroadcast(intent);

                    imgList.add(img);
                    refresh();
                    // Progress is hidden once no uploads remain outstanding.
                    if (pendingUploads == 0) {
                        upProgress.setVisibility(View.GONE);
                        upText.setVisibility(View.GONE);
                    }

                }

                @Override
                public void error(AppError error) {
                    // The error path also decrements the count, so the progress views still hide
                    // when the last outstanding upload fails.
                    pendingUploads--;
                    if (pendingUploads == 0) {
                        upProgress.setVisibility(View.GONE);
                        upText.setVisibility(View.GONE);
                    }
                    // No toast is shown when the latest stored call was cancelled.
                    if (!uploadCall.isCanceled()) {
                        MyToast.show("上传失败请重新选择图片");
                    }
                }
            });
        }


    }

    /**
     * Uploads a single replacement file. It does not touch pendingUploads and hides the progress
     * views itself on every path.
     */
    private void replaceImg(final String path) {
        upProgress.setVisibility(View.VISIBLE);
        upText.setVisibility(View.VISIBLE);
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part image = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        uploadCall = Api.service().upMarker(image);
        uploadCall.enqueue(new CB<ResponseBody>() {
            @Override
            public void success(ResponseBody response) {
                if (response == null) {
                    MyToast.show(R.string.upload_fail);
                    upProgress.setVisibility(View.GONE);
                    upText.setVisibility(View.GONE);
                    return;
                }
                // The broadcast and the hiding of progress come before the body is read, so they
                // happen even when reading then fails.
                Intent intent = new Intent("IMGSAVE");
                intent.putExtra("imgflag",true);
                mContext.sendBroadcast(intent);
                upProgress.setVisibility(View.GONE);
                upText.setVisibility(View.GONE);
                Image img = new Image();
                try {
                    img.setUrl(response.string());
                } catch (IOException e) {
                    e.printStackTrace();
                    MyToast.show(R.string.upload_fail);
                    return;
                }
                // Overwrites the stored slot in place, keeping the other images in their order.
                imgList.set(replaceIndex, img);
                refresh();
            }

            @Override
            public void error(AppError error) {
                upProgress.setVisibility(View.GONE);
                upText.setVisibility(View.GONE);
                if (!uploadCall.isCanceled()) {
                    MyToast.show("网络错误");
                }
            }
        });
    }

    private static class Adapter extends QuickAdapter<Image> {
        /**
         * Options shared by every row: a default icon while loading, on failure and for an empty
         * URL. Images are cached in memory and on disk.
         */
        private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.icon_default)
                .showImageForEmptyUri(R.drawable.icon_default)
                .showImageOnLoading(R.drawable.icon_default)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        Adapter(List<Image> data) {
            super(R.layout.item_photo_manager_list, data);
        }

        @Override
        protected void convert(ZViewHolder holder, Image item) {
            CardView cardView = holder.getView(R.id.cardview);
            cardView.setRadius(8);
            cardView.setCardElevation(10);
            // Registers the three child views so their clicks reach the listener added in
            // register().
            holder.addOnClickListener(R.id.img)
                    .addOnClickListener(R.id.img_replace)
                    .addOnClickListener(R.id.img_delete);
            ImageView imageView = holder.getView(R.id.img);
            ImageLoader.getInstance().displayImage(item.getUrl(), imageView, options);
        }
    }

}
