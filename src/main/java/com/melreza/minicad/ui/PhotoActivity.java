/*
 * Lets the user build a list of uploaded image references and hand it back to the caller. The list
 * starts from a JSON extra in the launching intent. New images come from a watermark camera, the
 * system camera or a multi-select picker; each file is uploaded and the server's reply is appended
 * as a new ImageAnnoUrl. Files reach uploadImage from onActivityResult and from a receiver
 * listening for SAVE_WATERMARK_PHOTO. uploadNumber is raised before each upload and lowered when
 * its callback ends, and confirm returns the list as JSON only once it is zero.
 */
package com.melreza.minicad.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.ui.adapter.PhotoListAdapter;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.CameraDialogHelper;
import com.melreza.minicad.utils.CommonUtils;
import com.melreza.minicad.utils.SharedPreferencesManager;
import com.melreza.minicad.widget.MyToast;
import com.melreza.minicad.widget.PicassoImageLoader;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lcw.library.imagepicker.ImagePicker;
import com.eltalia.android.ImageAnnoUrl;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import pub.devrel.easypermissions.EasyPermissions;

public class PhotoActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.rv_photo)
    public RecyclerView rvPhoto;
    @BindView(R.id.rl_confirm)
    public RelativeLayout rlConfirm;

    /**
     * Receives SAVE_WATERMARK_PHOTO broadcasts that carry a file path under "url"; it is
     * registered in initView and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver;
    private String[] permsCamera = new String[]{Manifest.permission.CAMERA};
    private PhotoListAdapter mAdapter;
    /**
     * Request codes for the system camera, the picker and the watermark camera, told apart in
     * onActivityResult.
     */
    private final int REQUEST_TAKE_PHOTO = 111;
    private final int REQUEST_PHOTO = 112;
    private final int REQUEST_WATERMARK_CAMERA = 113;
    /**
     * Images already uploaded or passed in by the caller, and the content of the result on
     * confirm; it is replaced by the intent's list, if there is one, before the adapter is built.
     */
    private List<ImageAnnoUrl> urlList = new ArrayList<>();
    /**
     * Uploads started but not yet answered; each path raises it before calling uploadImage, and
     * each callback branch lowers it once, so zero means nothing is in flight.
     */
    private int uploadNumber = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo;
    }

    @Override
    protected void initView() {
        super.initView();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The caller's list must be parsed before initAdapter, because the adapter is built from
        // whatever urlList holds at that moment.
        if(getIntent().hasExtra("urlList")){
            String json = getIntent().getStringExtra("urlList");
            Gson gson = new Gson();
            Type t = new TypeToken<List<ImageAnnoUrl>>() {}.getType();
            List<ImageAnnoUrl> list = gson.fromJson(json, t);
            urlList = list;
        }
        initAdapter();
        // With flag "insert" the source dialog opens at once instead of waiting for the add menu
        // item.
        if(getIntent().hasExtra("flag")){
            if("insert".equals(getIntent().getStringExtra("flag"))){
                showDialog();
            }
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Paths sent this way are uploaded like camera results, and are counted in
                // uploadNumber first.
                if(intent.getAction().equals("SAVE_WATERMARK_PHOTO")){
                    String url = intent.getStringExtra("url");
                    File file = new File(url);
                    uploadNumber++;
                    uploadImage(file);
                }
            }
        };
        // The flag argument exists from API level 33; RECEIVER_NOT_EXPORTED limits delivery to
        // this app's own broadcasts.
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(receiver,new IntentFilter("SAVE_WATERMARK_PHOTO"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver,new IntentFilter("SAVE_WATERMARK_PHOTO"));
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs the registration in initView; without it the receiver would outlive the activity.
        mContext.unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initAdapter() {
        mAdapter = new PhotoListAdapter(R.layout.item_photo,urlList);
        rvPhoto.setLayoutManager(new GridLayoutManager(this, 2));
        rvPhoto.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the delete icon inside a cell acts; the item leaves the adapter's data and
                // urlList is pointed at that data, so the result on confirm no longer holds it.
                if(view.getId() == R.id.iv_delete){
                    adapter.getData().remove(position);
                    adapter.notifyDataSetChanged();
                    urlList = adapter.getData();
                }
            }
        });
    }

    public void onClick(View view) {
        if(view.getId() == R.id.rl_confirm){
            // While uploads are pending the result would miss those images, so a toast says images
            // are uploading and the activity stays open.
            if(uploadNumber > 0){
                MyToast.showMiddle("图片上传中");
            }else{
                Intent result = new Intent();
                // The list leaves as a JSON string under the same "urlList" key that initView
                // reads.
                result.putExtra("urlList", JSON.toJSONString(urlList));
                setResult(RESULT_OK, result);
                finish();
            }

        }
    }

    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Starts only when some app can handle the capture intent; otherwise the choice does
        // nothing. No output Uri is given, so the result carries a bitmap in the "data" extra.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent,REQUEST_TAKE_PHOTO);
        }
    }

    private void showDialog() {
        // The three callbacks handle, in order, the watermark camera, the system camera and the
        // picker; each raises a static counter in CommonUtils and commits it to the "stat"
        // preferences under the matching key.
        CameraDialogHelper.INSTANCE.showDialog((Activity) mContext, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                Intent intent = new Intent(mContext, WatermarkCameraActivity.class);
                startActivityForResult(intent, REQUEST_WATERMARK_CAMERA);
                CommonUtils.cmd1702++;
                SharedPreferences stat = getSharedPreferences("stat", MODE_MULTI_PROCESS);
                SharedPreferences.Editor edit = stat.edit();
                edit.putInt("1702", CommonUtils.cmd1702);
                edit.commit();
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Without camera permission the system request is made instead;
                // onRequestPermissionsResult then opens the camera or closes this screen.
                if (EasyPermissions.hasPermissions(PhotoActivity.this, permsCamera)) {
                    takePhoto();
                    CommonUtils.cmd1703++;
                    SharedPreferences stat = getSharedPreferences("stat", MODE_MULTI_PROCESS);
                    SharedPreferences.Editor edit = stat.edit();
                    edit.putInt("1703", CommonUtils.cmd1703);
                    edit.commit();
                } else {
                    // Do not have permissions, request them now
                    ActivityCompat.requestPermissions((Activity) mContext, permsCamera, 1);
                }
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Up to 9 images only; their paths come back under "selectItems" with
                // REQUEST_PHOTO.
                ImagePicker
                        .getInstance()
                        .setTitle("所有图片")                     //设置标题
                        .showCamera(true)                      //设置是否显示拍照按钮
                        .showImage(true)                       //设置是否展示图片
                        .showVideo(false)                      //设置是否展示视频
                        .setSingleType(true)                   //设置图片视频不能同时选择
                        .setMaxCount(9)                        //设置最大选择图片数目
                        .setImageLoader(new PicassoImageLoader())      //设置自定义图片加载器
                        .start(PhotoActivity.this, REQUEST_PHOTO);
                CommonUtils.cmd1704++;
                SharedPreferences stat = getSharedPreferences("stat", MODE_MULTI_PROCESS);
                SharedPreferences.Editor edit = stat.edit();
                edit.putInt("1704", CommonUtils.cmd1704);
                edit.commit();
                return null;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the add item acts, but true is returned for every item, including ones not handled
        // here.
        if(item.getItemId() == R.id.add){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialog();
                }
            });

        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.proportion_search,menu);
        return true;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {

    }

    private void uploadImage(File file) {
        // The file goes as one multipart part named "file" with its own name; the response body is
        // read as a plain string and kept as a new ImageAnnoUrl.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        Api.service().upMarker(body).enqueue(new CB<ResponseBody>() {
            @Override
            public void success(ResponseBody response) {
                // Each branch below lowers uploadNumber exactly once: the IOException path does so
                // before returning, the others at the end, so a failed read cannot leave confirm
                // blocked.
                if (response != null) {
                    String s = null;
                    try {
                        s = response.string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        uploadNumber--;
                        return;
                    }
                    // Adding to urlList and then handing it to the adapter refreshes the grid with
                    // the new image.
                    urlList.add(new ImageAnnoUrl(s));
                    mAdapter.setNewData(urlList);
                }
                uploadNumber--;
            }

            @Override
            public void error(AppError e) {
                // A failed request adds nothing but still counts as finished.
                uploadNumber--;
            }
        });
    }

    /**
     * Inserts a MediaStore row named example.jpg under Pictures, then writes the bitmap into it as
     * JPEG at quality 100. Returns the new Uri, or null if the insert or the write fails; after a
     * failed write the empty row is deleted, so no blank entry stays in the gallery.
     */
    public Uri saveBitmapToGallery(Bitmap bitmap) {
        // 创建一个ContentValues对象来保存图片信息
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "example.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

        // 插入图片信息到MediaStore，并获取Uri
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }

        // 将bitmap写入到对应的Uri中
        try (OutputStream out = getContentResolver().openOutputStream(uri)) {
            // compress reports failure by returning false rather than throwing, so that case is
            // turned into an exception to reach the same cleanup.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("compress failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            getContentResolver().delete(uri, null, null);
            return null;
        }

        return uri;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code starts its uploads differently, but every path raises uploadNumber for
        // each file before that file's upload begins.
        if (requestCode == REQUEST_TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                Bundle imageBitmap = data.getExtras();
                // The camera's bitmap has no file of its own, so it is saved to the gallery first
                // and its path is looked up through the new Uri; if either step gives null,
                // nothing is uploaded.
                if(imageBitmap != null && imageBitmap.containsKey("data")){
                    Uri uri = saveBitmapToGallery((Bitmap) imageBitmap.get("data"));
                    String url = uri == null ? null : getRealPathFromURI(uri);
                    if (url != null) {
                        File file = new File(url);
                        uploadNumber++;
                        uploadImage(file);
                    }
                }

            }
        } else if(requestCode == REQUEST_PHOTO) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("selectItems");
                // The whole batch is counted before the loop, so an early callback cannot bring
                // uploadNumber to zero while later files have not started.
                uploadNumber += images.size();
                for(int j=0;j<images.size();j++){
                    String url = images.get(j);
                    File file = new File(url);
                    uploadImage(file);
                }
            }
        }else if(requestCode == REQUEST_WATERMARK_CAMERA){
            if (resultCode == RESULT_OK){
                Bundle bundle = data.getExtras();
                // The watermark camera returns its saved file path under "url".
                if(bundle != null && bundle.containsKey("url")){
                    String url = bundle.getString("url");
                    File file = new File(url);
                    uploadNumber++;
                    uploadImage(file);
                }
            }
        }
    }

    /**
     * Reads the DATA column of the first row for the Uri, or returns null when the query gives no
     * cursor or no row; the cursor is closed on both paths.
     */
    private String getRealPathFromURI(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            String realPath = cursor.getString(columnIndex);
            cursor.close();
            return realPath;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which fits the single camera permission. A denial, or
        // an empty result as when the request is cancelled, turns the camera permission switch off
        // and closes this screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else {
            SharedPreferencesManager.setCameraPermissionSwitch(mContext, false);
            finish();
        }
    }
}
