/*
 * Shows a QR code that encodes a share link for one or more drawings and lets the user save that
 * code as a JPEG in the photo album. initView reads the intent extras once and picks how to get a
 * link: a cloud share request, a share URL the drawing already carries, or uploading a local file
 * first. Each successful path ends in getBitmap, which encodes the URL off the UI thread into the
 * bitmap field. addToAlbum reads that field and imageName, so saving works only after a link has
 * been encoded.
 */
package com.melreza.minicad.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.Cloud;
import com.melreza.minicad.pojo.CloudShareUrl;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.pojo.MyCloud;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.utils.FileManager;
import com.melreza.minicad.utils.SharedPreferencesManager;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;

/**
 * Expects either a "drawings" extra (a JSON list of Drawing) or a "cloudDrawings" extra (a JSON
 * list of Cloud). One of them must be present and non-empty, because the first entry is read
 * without a check.
 */
public class SendDrawingByQrcodeActivity extends BaseActivity {

    public ImageView ivType;
    public Toolbar toolbar;
    public TextView tvDrawingName;
    public TextView tvSaveToAlbum;
    public ImageView ivQrcode;
    /**
     * The last encoded QR image. getBitmap writes it on a worker thread, and addToAlbum reads it
     * on the UI thread and refuses to save while it is still null.
     */
    private Bitmap bitmap = null;
    private Drawing drawing;
    private ArrayList<Drawing> drawingList;
    /**
     * File name sent with an upload. It starts as the local file name and may be replaced by a
     * non-clashing name after the cloud root has been listed.
     */
    private String upName = null;
    /**
     * Holds the upload call built inside the barrier action. For users whose isQycloud() is true
     * it is reassigned to the upQy call before being enqueued.
     */
    private Call upFileCall = null;
    private int drawingType = 0;
    /**
     * Directory prefix joined to a Cloud item's name to form its share path. No separator is
     * added, so "/docs/" plus "a.dwg" gives "/docs/a.dwg".
     */
    private String root = "/";
    /**
     * Days and permission sent with every cloud share request; the anonymous upload path does not
     * use them and sends a fixed 7 days.
     */
    private int shareDays = 0;
    private int sharePerm = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_drawing_by_qrcode;
    }

    public TextView tvFileNumber;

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

        // Defaults when the extras are absent are 7 days and permission 0. root keeps the "/"
        // initial value when the extra is absent.
        shareDays = getIntent().getIntExtra("shareDays", 7);
        sharePerm = getIntent().getIntExtra("sharePerm", 0);
        String rootExtra = getIntent().getStringExtra("root");
        if (rootExtra != null) {
            root = rootExtra;
        }

        // A "drawings" extra takes precedence over "cloudDrawings". Only its first entry is
        // shared; the list size only drives the count label and the icon.
        if (getIntent().hasExtra("drawings")) {
            drawingList = new Gson().fromJson(getIntent().getStringExtra("drawings"), new TypeToken<List<Drawing>>() {
            }.getType());
            drawing = drawingList.get(0);

            tvDrawingName.setText(drawing.getName());

            // More than one item shows the multi-file icon and a count label with the list size,
            // so 3 items give "等3个文件".
            if (drawingList.size() > 1) {
                tvFileNumber.setText("等" + drawingList.size() + "个文件");
                ivType.setImageResource(R.drawable.icon_drawings);
            } else {
                tvFileNumber.setText("1个文件");
                ivType.setImageResource(R.drawable.bg_drawing);
            }

            // A non-null CType means the drawing is already in the cloud: "file" asks for a fresh
            // link from its linkDIR, and any other value encodes the share URL it already has. A
            // null CType means a local file that has to be uploaded first. The -1 selects the
            // link-generating dialog text and the share step after upload.
            if (drawing.getCType() != null) {
                if (drawing.getCType().equals("file")) {
                    shareOnCloud(drawing, -1);
                } else {
                    getBitmap(drawing.getShareUrl());
                }
            } else {
                upLoad(drawing, -1);
            }
            // The album title is the name with its last extension swapped for .jpg, so
            // "plan.v2.dwg" gives "plan.v2.jpg". With no dot, or only a leading dot at index 0,
            // imageName stays empty.
            int intStart = drawing.getName().lastIndexOf(".");
            if (intStart > 0) {
                imageName = drawing.getName().substring(0, intStart) + ".jpg";
            }
        } else {
            // Cloud branch: several items go through one batch share request, and a single item
            // goes through the per-item share.
            cloudDrawingList = new Gson().fromJson(getIntent().getStringExtra("cloudDrawings"), new TypeToken<List<Cloud>>() {
            }.getType());
            cloudDrawing = cloudDrawingList.get(0);

            tvDrawingName.setText(cloudDrawing.getName());
            if (cloudDrawingList.size() > 1) {
                tvFileNumber.setText("等" + cloudDrawingList.size() + "个文件");
                ivType.setImageResource(R.drawable.icon_drawings);
            } else {
                tvFileNumber.setText("1个文件");
                ivType.setImageResource(R.drawable.bg_drawing);
            }

            if (cloudDrawingList.size() > 1) {
                batchShareOnCloud(cloudDrawingList, -1);
                int intStart = cloudDrawing.getName().lastIndexOf(".");
                if (intStart > 0) {
                    // For a batch the title names the first file plus the count, so "plan.dwg"
                    // with 3 items gives "plan等3几个文件.jpg".
                    imageName = cloudDrawing.getName().substring(0, intStart) + "等" + cloudDrawingList.size() + "几个文件.jpg";
                }
            } else {
                shareOnCloud(cloudDrawing, -1);
                int intStart = cloudDrawing.getName().lastIndexOf(".");
                if (intStart > 0) {
                    imageName = cloudDrawing.getName().substring(0, intStart) + ".jpg";
                }
            }
        }
    }

    /**
     * Only the save-to-album view is handled; any other id falls through with no effect.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save_to_album:
                addToAlbum();
                break;
        }
    }

    /**
     * Encodes on a new thread so the UI thread is not blocked, then posts the result to ivQrcode.
     * Both sides are 156 dp converted to pixels. If encoding throws, the bitmap field keeps its
     * previous value, which is null on first use, and the view receives that value.
     */
    private void getBitmap(final String content) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    bitmap = generateBitmap(content, TDevice.dp2px(156), TDevice.dp2px(156));
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ivQrcode.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();

    }

    /**
     * Renders a QR_CODE matrix of the given size with UTF-8 as the character set, so non-ASCII
     * characters in the text are encoded as UTF-8 bytes. Set modules become 0x00000000 and clear
     * ones 0xffffffff; RGB_565 has no alpha, so these show as black and white. Pixels are
     * row-major at y * width + x, so with width 4 the point (1, 2) lands at index 9.
     */
    private Bitmap generateBitmap(String content, int width, int height) throws WriterException {
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        Map<EncodeHintType, String> hts = new HashMap<EncodeHintType, String>();
        hts.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hts);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < height; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0x00000000;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }

            }
        }

        // The stride equals width because each row fills exactly width entries of pixels.
        Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565);
        return bitmap;
    }

    /**
     * Title used for the album entry. initView sets it from the first item's name, and it stays
     * empty when that name has no usable extension dot.
     */
    String imageName = "";

    /**
     * Saves twice: once as a JPEG under AppConfig.QRCODE, then as a new MediaStore image row. If
     * writing the first copy fails, the error is only logged and the album save still goes ahead.
     */
    private void addToAlbum() {
        if (bitmap == null) {
            MyToast.showMiddle("二维码尚未生成");
            return;
        }
        // mkdirs creates any missing parent folders. Its result is not checked, so a failure shows
        // up as an IOException when the stream is opened.
        File file = new File(AppConfig.QRCODE);
        if (!file.exists()) {
            file.mkdirs();
        }
        // A random UUID name keeps repeated saves from overwriting each other.
        UUID uuid = UUID.randomUUID();
        file = new File(AppConfig.QRCODE, uuid.toString() + ".jpg");
        try (FileOutputStream outputStream = new FileOutputStream(file)) {

            // Quality 100 is the highest JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, imageName); // 文件标题
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageName); // 文件昵称
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, imageName); // 描述
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg"); // jpeg 图片
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis()); // 添加时间
        // The album row gets the image written into it (a path in DATA may not be set since
        // Android 10), then a scan broadcast for the new URI makes the gallery pick it up.
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream albumStream = getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, albumStream);
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the row that insert just created, so a failed write leaves no blank entry in
            // the gallery.
            getContentResolver().delete(uri, null, null);
            MyToast.showMiddle("二维码保存失败");
            return;
        }
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        MyToast.showMiddle("二维码已保存到相册");
    }

    /**
     * Requests a share link for a Drawing that is already a cloud file, addressed by its linkDIR,
     * using sharePerm, shareDays and the source tag "mobile_see_cloud". A non-cancelable loading
     * dialog stays up until the request ends, and both callbacks dismiss it. Only response code 1
     * leads to a QR code; any other code shows a retry toast.
     */
    private void shareOnCloud(Drawing drawing, int cType) {
        final LoadingDialog ldialog = new LoadingDialog(mContext);
        ldialog.tip.setText("正在生成图纸链接，请稍等...");
        ldialog.setCancelable(false);
        ldialog.setCanceledOnTouchOutside(false);
        ldialog.show();

        String linkDIR = drawing.getLinkDIR();
        // When isQycloud() is true, the fixed folder name in the path is replaced by a fixed token
        // string before the path is sent.
        if (MyApp.getApp().getCurrentUser().isQycloud()) {
            linkDIR = linkDIR.replace("团队协同云盘", "sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A");
        }
        // kind is "qy" only when the user isQycloud() and the drawing has a non-empty kind; in
        // every other case an empty kind is sent.
        String kind = "";
        if (MyApp.getApp().getCurrentUser().isQycloud()) {
            kind = "";
            if (!TextUtils.isEmpty(drawing.getKind())) {
                kind = "qy";
            }
        }

        Api.service().newShareCloudFile(String.valueOf(sharePerm), shareDays, linkDIR, MyApp.getApp().getCurrentUser().getId(), "mobile_see_cloud", kind).enqueue(new CB<CloudShareUrl>() {
                @Override
                public void success(CloudShareUrl cloudShareUrl) {
                    if (cloudShareUrl.getCode() == 1) {
                        getBitmap(cloudShareUrl.getUrl());
                    } else {
                        if (cType == 0) {
                            MyToast.showMiddle("生成失败,请重试");
                        } else {
                            MyToast.showMiddle("生成失败,请重试");
                        }
                    }
                    ldialog.dismiss();
                }

                @Override
                public void error(AppError error) {
                    ldialog.dismiss();
                    MyToast.show(error);
                }
            });

    }

    private Cloud cloudDrawing;
    private ArrayList<Cloud> cloudDrawingList;

    /**
     * Cloud overload: the path is root plus the item name. Items of type "file" are shared by
     * path. Any other type is shared through its linkID with shareCloudLinkFile, which takes no
     * path and no kind.
     */
    private void shareOnCloud(Cloud cloudDrawing, int cType) {
        final LoadingDialog ldialog = new LoadingDialog(this);
        ldialog.tip.setText("正在生成图纸链接，请稍等...");
        ldialog.setCancelable(false);
        ldialog.setCanceledOnTouchOutside(false);
        ldialog.show();

        String filePath = root + cloudDrawing.getName();
        String kind = "";
        if (MyApp.getApp().getCurrentUser().isQycloud()) {
            filePath = filePath.replace("团队协同云盘", "sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A");
        }
        if (MyApp.getApp().getCurrentUser().isQycloud()) {
            kind = "";
            if (!TextUtils.isEmpty(cloudDrawing.getKind())) {
                kind = "qy";
            }
        }
        // The type is read from the cloudDrawing field, not the parameter. initView passes that
        // same field, so both refer to one item there.
        if (this.cloudDrawing.getType().equals("file")) {
            Api.service().newShareCloudFile(String.valueOf(sharePerm), shareDays, filePath, MyApp.getApp().getCurrentUser().getId(), "mobile_see_cloud", kind).enqueue(new CB<CloudShareUrl>() {
                @Override
                public void success(CloudShareUrl cloudShareUrl) {
                    if (cloudShareUrl.getCode() == 1) {
                        getBitmap(cloudShareUrl.getUrl());
                    } else {
                        if (cType == 0) {
                            MyToast.showMiddle("生成失败,请重试");
                        } else {
                            MyToast.showMiddle("生成失败,请重试");
                        }
                    }
                    ldialog.dismiss();
                }

                @Override
                public void error(AppError error) {
                    ldialog.dismiss();
                    MyToast.show(error);
                }
            });

        } else {
            Api.service().shareCloudLinkFile(sharePerm, shareDays, MyApp.getApp().getCurrentUser().getId(), cloudDrawing.getLinkID()).enqueue(new CB<CloudShareUrl>() {
                @Override
                public void success(CloudShareUrl cloudShareUrl) {
                    if (cloudShareUrl.getCode() == 1) {
                        getBitmap(cloudShareUrl.getUrl());
                    } else {
                        if (cType == 0) {
                            MyToast.showMiddle("生成失败,请重试");
                        } else {
                            MyToast.showMiddle("生成失败,请重试");
                        }
                    }
                    ldialog.dismiss();
                }

                @Override
                public void error(AppError error) {
                    ldialog.dismiss();
                    MyToast.show(error);
                }
            });
        }

    }

    /**
     * Shares several cloud items in one request, and the single returned URL becomes one QR code.
     * The first item's type decides the request for the whole list: "file" sends each item's
     * parent_dir plus name, and any other type sends each linkID, both as a JSON array string. For
     * example, parent_dir "/a/" with names "x.dwg" and "y.dwg" gives the paths "/a/x.dwg" and
     * "/a/y.dwg".
     */
    private void batchShareOnCloud(List<Cloud> cloudDrawings, int cType){
        final LoadingDialog ldialog = new LoadingDialog(this);
        ldialog.tip.setText("正在生成图纸链接，请稍等...");
        ldialog.setCancelable(false);
        ldialog.setCanceledOnTouchOutside(false);
        ldialog.show();
        JSONArray jsonArray = null;
        if (cloudDrawings.get(0).getType().equals("file")) {
            List<String> list = new ArrayList<>();
            for (int a = 0; a < cloudDrawings.size(); a++) {
                Cloud cld = cloudDrawings.get(a);
                list.add(cld.getParent_dir() + cld.getName());
            }
            String[] array = list.toArray(new String[]{});

            try {
                jsonArray = new JSONArray(array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String files = jsonArray.toString();
            Api.service().shareCloudFile(sharePerm, shareDays, MyApp.getApp().getCurrentUser().getId(), files).enqueue(new CB<CloudShareUrl>() {
                @Override
                public void success(CloudShareUrl cloudShareUrl) {
                    if (cloudShareUrl.getCode() == 1) {
                        getBitmap(cloudShareUrl.getUrl());
                    } else {
                        if (cType == 0) {
                            MyToast.showMiddle("生成失败,请重试");
                        } else {
                            MyToast.showMiddle("生成失败,请重试");
                        }
                    }
                    ldialog.dismiss();
                }

                @Override
                public void error(AppError error) {
                    ldialog.dismiss();
                    MyToast.show(error);
                }
            });
        } else {
            // batchShareCloudLinkFile
            List<String> linkIds = new ArrayList<>();
            for (int a = 0; a < cloudDrawings.size(); a++) {
                linkIds.add(cloudDrawings.get(a).getLinkID());
            }
            String[] array = linkIds.toArray(new String[]{});

            try {
                jsonArray = new JSONArray(array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String linkIDs = jsonArray.toString();
            Api.service().batchShareCloudLinkFile(sharePerm, shareDays, MyApp.getApp().getCurrentUser().getId(), linkIDs).enqueue(new CB<CloudShareUrl>() {
                @Override
                public void success(CloudShareUrl cloudShareUrl) {
                    if (cloudShareUrl.getCode() == 1) {
                        getBitmap(cloudShareUrl.getUrl());
                    } else {
                        if (cType == 0) {
                            MyToast.showMiddle("生成失败,请重试");
                        } else {
                            MyToast.showMiddle("生成失败,请重试");
                        }
                    }
                    ldialog.dismiss();
                }

                @Override
                public void error(AppError error) {
                    ldialog.dismiss();
                    MyToast.show(error);
                }
            });
        }
    }

    /**
     * Uploads a local drawing. When stype is not 0 it then turns the upload into a share link for
     * the QR code; stype 0 only uploads and broadcasts "CLOUD". If no file exists at the drawing's
     * path, a toast is shown and nothing is sent. Logged-in users upload into the cloud root "/"
     * after a listing picks the name; other users go through an anonymous share upload that
     * returns the link directly.
     */
    private void upLoad(final Drawing drawing, final int stype) {
        //检查文件是否删除
        final File upfile = new File(drawing.getPath());
        if (!upfile.exists()) {
            MyToast.show(R.string.not_file);
        } else {
            upName = upfile.getName();

            final LoadingDialog ldialog = new LoadingDialog(mContext);
            if (stype == 0) {
                ldialog.tip.setText("图纸上传中，请稍等...");
            } else {
                ldialog.tip.setText("正在生成图纸链接，请稍等...");
            }
            ldialog.setCancelable(false);
            ldialog.setCanceledOnTouchOutside(false);
            ldialog.show();

            // The logged-in flow runs in two ordered steps: the root listing callback first
            // settles upName, then its await() starts the upload.
            if (MyApp.getApp().isLogin()) {
                //得到一个团队同名文件的文件名
                final CyclicBarrier br = new CyclicBarrier(1, new Runnable() {
                    @Override
                    public void run() {
                        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), upfile);
                        MultipartBody.Part body =
                                MultipartBody.Part.createFormData("file", upName, requestFile);
                        MultipartBody.Part root = MultipartBody.Part.createFormData("parent_dir", "/");
                        MultipartBody.Part userToken = MultipartBody.Part.createFormData("usertoken", MyApp.getApp().getCurrentUser().getUserToken());
                        MultipartBody.Part kind = MultipartBody.Part.createFormData("kind", "");
                        MultipartBody.Part newname = MultipartBody.Part.createFormData("newname", upName);
                        MultipartBody.Part force = MultipartBody.Part.createFormData("force", "no");
                        // The plain upload call is always built, then replaced by the upQy call
                        // when isQycloud() is true; only the final value of upFileCall is
                        // enqueued. The parent directory is fixed at "/" and force is sent as
                        // "no".
                        upFileCall = Api.service().up2(body, root, userToken, newname, force);

                        if (MyApp.getApp().getCurrentUser().isQycloud()) {
                            upFileCall = Api.service().upQy(body, root, kind, newname, force, userToken);
                        }

                        upFileCall.enqueue(new CB<MyCloud>() {
                            @Override
                            public void success(final MyCloud mc) {
                                // Code 1 is success. Codes 2 and 3 have their own toasts, for a
                                // full cloud and for a same-named file that already exists, and
                                // any other code gets a generic failure toast. The dialog is
                                // closed on every branch.
                                if (mc.getCode() == 1) {
                                    if (stype == 0) {
                                        MyToast.show("上传成功", 1500, R.drawable.icon_success, Gravity.CENTER);
                                        mContext.sendBroadcast(new Intent("CLOUD"));
                                        ldialog.dismiss();
                                    } else {
                                        // The share path is "/" plus the name the server returned,
                                        // which can differ from upName. It uses the drawing's own
                                        // permission and not sharePerm.
                                        String newName = mc.getData().getName();
                                        Api.service().shareCloudFile(String.valueOf(drawing.getPerm()), "/" + newName, MyApp.getApp().getCurrentUser().getId(), "mobile_see_cloud", "").enqueue(new CB<CloudShareUrl>() {
                                            @Override
                                            public void success(CloudShareUrl cb) {
                                                if (cb.getCode() == 1) {
                                                    getBitmap(cb.getUrl());
                                                } else {
                                                    if (stype == 1) {
                                                        MyToast.showMiddle("生成失败,请重试");
                                                    } else {
                                                        MyToast.showMiddle("生成失败,请重试");
                                                    }
                                                }
                                                ldialog.dismiss();
                                            }

                                            @Override
                                            public void error(AppError e) {
                                                ldialog.dismiss();
                                                MyToast.show(e);
                                            }
                                        });
                                    }
                                } else if (mc.getCode() == 2) {
                                    MyToast.showMiddle("云盘已满");
                                    ldialog.dismiss();
                                } else if (mc.getCode() == 3) {
                                    MyToast.showMiddle("云盘已存在同名文件");
                                    ldialog.dismiss();
                                } else {
                                    if (stype == 0) {
                                        MyToast.showMiddle("上传失败");
                                    } else {
                                        MyToast.showMiddle("生成失败");
                                    }
                                    ldialog.dismiss();
                                }
                            }

                            @Override
                            public void error(AppError error) {
                                ldialog.dismiss();
                                MyToast.showMiddle(error);
                            }
                        });
                    }
                });
                // Lists the cloud root with the stored sync status; users whose isQycloud() is
                // true are listed through cloudQyFile instead.
                Call<List<Cloud>> cloudsCall = Api.service().cloudFile("/", MyApp.getApp().getCurrentUser().getUserToken(), SharedPreferencesManager.getSyncStatus(mContext));
                if (MyApp.getApp().getCurrentUser().isQycloud()) {
                    cloudsCall = Api.service().cloudQyFile("/", MyApp.getApp().getCurrentUser().getUserToken(), SharedPreferencesManager.getSyncStatus(mContext));
                }
                cloudsCall.enqueue(new CB<List<Cloud>>() {
                    @Override
                    public void success(List<Cloud> cloudBeen) {
                        // A null listing, or one left empty after an .ini entry is dropped, keeps
                        // upName as the local file name and goes straight to the upload.
                        if (null == cloudBeen) {
                            try {
                                br.await();
                            } catch (BrokenBarrierException e1) {
                                e1.printStackTrace();
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            return;
                        }
                        if (cloudBeen.size() > 0) {
                            for (int b = 0; b < cloudBeen.size(); b++) {
                                Cloud cloud = cloudBeen.get(b);
                                // Only the first name ending in .ini is removed. The break also
                                // stops the loop before the removal's index shift can skip an
                                // element.
                                if (cloud.getName().endsWith(".ini")) {
                                    cloudBeen.remove(b);
                                    break;
                                }
                            }
                        }
                        if (cloudBeen.size() <= 0) {
                            try {
                                br.await();
                            } catch (BrokenBarrierException e1) {
                                e1.printStackTrace();
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            return;
                        }
                        List<Cloud> clouds = new ArrayList<>();
                        List<Cloud> files = new ArrayList<>();
                        // Entries of type "dir" are set apart, and only the other entries are used
                        // for the name clash check. A folder with the same name therefore does not
                        // force a rename.
                        for (int a = 0; a < cloudBeen.size(); a++) {
                            Cloud c = cloudBeen.get(a);
                            if (c.getType().equals("dir")) clouds.add(cloudBeen.get(a));
                            else files.add(cloudBeen.get(a));
                        }
                        if (!files.isEmpty()) {
                            // pick a name that does not clash with existing cloud files
                            upName = FileManager.toNotNameFitle(drawing.getName(), files);
                        }

                        try {
                            br.await();
                        } catch (BrokenBarrierException e1) {
                            e1.printStackTrace();
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }

                    }

                    @Override
                    public void error(AppError error) {
                        ldialog.dismiss();
                        MyToast.showMiddle(error);
                    }
                });
            } else {
                //往服务器上传文件
                RequestBody reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), upfile);
                // Anonymous path: the file is posted as a share upload with type "1" and a fixed
                // 7-day lifetime, and the returned URL is encoded directly. No cloud listing or
                // renaming happens here.
                MultipartBody.Part body = MultipartBody.Part.createFormData("file", upName, reqFile);
                MultipartBody.Part type = MultipartBody.Part.createFormData("type", "1");
                MultipartBody.Part days = MultipartBody.Part.createFormData("days", "7");
                Api.service().uploadShareFile(body, type, days).enqueue(new CB<CloudShareUrl>() {
                    @Override
                    public void success(CloudShareUrl cb) {
                        ldialog.dismiss();
                        if (cb.getCode() == 1) {
                            if (stype == 0) {
                                MyToast.show("上传成功", 1500, R.drawable.icon_success, Gravity.CENTER);
                                mContext.sendBroadcast(new Intent("CLOUD"));
                                ldialog.dismiss();
                            } else {
                                String txt = upName + "链接:" + cb.getUrl();

                                getBitmap(cb.getUrl());
                                ldialog.dismiss();
                            }
                        } else {
                            if (stype == 0) {
                                MyToast.showMiddle("上传失败");
                            } else {
                                MyToast.showMiddle("生成失败");
                            }
                            ldialog.dismiss();
                        }
                    }

                    @Override
                    public void error(AppError e) {
                        ldialog.dismiss();
                        MyToast.showMiddle(e);
                    }
                });
            }
        }
    }
}
