/*
 * Shows one gallery CAD drawing: it downloads the .dwg into a local cache unless a cached copy
 * exists, opens it with the TeighaDwgJni engine on a worker thread, and lets the user pan and
 * pinch-zoom it once rendering completes. The engine reports through mPdHandler; the flags flag,
 * rendFinish and isAbort decide whether quit() can finish at once or has to stop the renderer
 * first and wait. Like, collect and new-folder actions call the Api service. On success they
 * update the counters and galleryDetail, set result code 1 with the updated object, and broadcast
 * "GALLERYLIST" so list screens can refresh.
 */
package com.melreza.minicad.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.AppConfig;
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
import com.melreza.minicad.utils.CommonUtils;
import com.melreza.minicad.utils.ShareManager;
import com.melreza.minicad.utils.SharedPreferencesManager;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.MyToast;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.eltalia.android.TeighaDwgJni;
import com.eltalia.android.TeighaDwgView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Also acts as the touch listener for the drawing view, which initView registers on mView.
 */
public class GalleryDetailsActivity extends BaseActivity implements OnTouchListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_operation)
    TextView tvOperation;
    @BindView(R.id.img_collect)
    ImageView imgCollect;
    @BindView(R.id.root_view)
    LinearLayout rootView;
    @BindView(R.id.dwg_name)
    TextView dwgName;
    @BindView(R.id.dwg_info)
    TextView dwgInfo;
    @BindView(R.id.dwg_catagory)
    TextView dwgCatagory;
    @BindView(R.id.like_num)
    TextView likeNum;
    @BindView(R.id.collect_num)
    TextView collectNum;
    @BindView(R.id.img_like)
    ImageView imgLike;
    @BindView(R.id.dwg_box)
    RelativeLayout dwgBox;
    @BindView(R.id.dwg_layout)
    LinearLayout dwgLayout;
    /**
     * Engine-backed drawing surface; translate and scale calls are queued onto it with queueEvent
     * rather than run on the UI thread.
     */
    @BindView(R.id.dwg_view)
    TeighaDwgView mView;
    /**
     * Loading overlay, shown when download() starts and hidden when rendering succeeds, fails, or
     * the download errors.
     */
    @BindView(R.id.dwg_load)
    LinearLayout dwgLoad;

    /**
     * isLogin and token are re-read from preferences after LoginActivity returns; isCollect and
     * isLiked mirror the server's "y"/"n" flags and pick which branch the like and collect taps
     * take.
     */
    private boolean isLogin = false, isCollect = false, isLiked = false;
    private GalleryInfo galleryDetail;
    private SharedPreferences sp;
    private String token = null;
    private IWXAPI api;
    private String type;
    private List<GalleryInfo> lists;
    /**
     * flag becomes true once openDraw starts, rendFinish once the engine reports a finished
     * render, and isAbort when quit() interrupts a render in progress; quit() and the handler read
     * these three together.
     */
    private boolean rendFinish = false, isAbort = false, flag = false;
    /**
     * Local like and collect counts, parsed from galleryDetail and changed by one per successful
     * request; folderSize is the server's folder count, not counting the synthetic new-folder row.
     */
    private int _likeNum = 0, _collectNum = 0, curIndex = 0, folderSize = 0;
    /**
     * Holds the pending download request created in download().
     */
    private Call downloadCall;
    private LoadingDialog loadingDialog;
    /**
     * Folder list adapter, replaced by each collectPopup() call; row 0 is a synthetic new-folder
     * entry.
     */
    Adapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery_details;
    }

    /**
     * Created on the main thread as a field initialiser, so messages from the render listener and
     * the open thread are handled there. Codes: 0 opened, 2 render finished, -2 render failed, -3
     * open failed.
     */
    private Handler mPdHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Render done: the flag is checked on the view's event queue, so an abort that quit()
            // set during rendering is seen there and closes the activity instead of revealing the
            // drawing.
            if (msg.what == 2) {
                mView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAbort) {
                            rendFinish = true;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dwgLoad.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            // Completes the abort quit() began: quit() only stops the renderer,
                            // and the activity closes here once the engine reports back.
                            finish();
                        }
                    }
                });

            } else if (msg.what == -2) {
                // Render failure: hide the overlay, then show a non-cancelable dialog whose OK
                // closes the activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dwgLoad.setVisibility(View.GONE);
                    }
                });
                new android.support.v7.app.AlertDialog.Builder(mContext)
                        .setMessage(R.string.render_fail)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
            } else if (msg.what == -3) {
                // The file could not be opened (message -3 from openDraw's thread); handled like a
                // render failure but with a different message.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dwgLoad.setVisibility(View.GONE);
                    }
                });
                new android.support.v7.app.AlertDialog.Builder(mContext)
                        .setMessage(R.string.file_open_fail)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
            } else {
                // Message 0: the engine opened the file, so the view is told to load it; the
                // render listener reports the outcome later as 2 or -2.
                mView.onLoad();
            }
        }
    };

    @Override
    protected void initView() {
        TDevice.init(getApplication());
        tvTitle.setText("图纸详情");
        tvOperation.setVisibility(View.GONE);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // type, index and array are read from the launching intent; the displayed drawing comes
        // from the "data" extra, which must be present because its fields are read right away.
        type = getIntent().getStringExtra("type");
        curIndex = getIntent().getIntExtra("index", 0);
        galleryDetail = (GalleryInfo) getIntent().getSerializableExtra("data");
        lists = (List<GalleryInfo>) getIntent().getSerializableExtra("array");
        // Login state and token come from the shared "mini_cad" preferences; with no login, token
        // is the empty string, and that is what the statistics call sends.
        sp = getSharedPreferences("mini_cad", Context.MODE_MULTI_PROCESS);
        isLogin = sp.getBoolean("is_login", false);
        token = sp.getString("token", "");
        // The counts arrive as strings; Integer.parseInt throws NumberFormatException if they are
        // not decimal integers.
        _likeNum = Integer.parseInt(galleryDetail.getLike_num());
        _collectNum = Integer.parseInt(galleryDetail.getCollect_num());
        // Displayed name drops a trailing ".dwg"; the cache file name below uses
        // TDevice.SpliceText plus the dwg id.
        dwgName.setText(SpliceText(galleryDetail.getFilename()));
        dwgInfo.setText(galleryDetail.getDwg_info());
        dwgCatagory.setText(galleryDetail.getGallery_name());
        likeNum.setText(galleryDetail.getLike_num());
        collectNum.setText(galleryDetail.getCollect_num());
        // Engine setup runs once per process: this class's static isInit and DwgActivity.isInit
        // both guard it, so whichever activity opens a drawing first copies the support assets and
        // initialises TeighaDwgJni on the MiniCAD folder.
        if (!isInit && !DwgActivity.isInit) {
            String strFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MiniCAD";
            initData(strFolder);
            TeighaDwgJni.init(strFolder);
            isInit = true;
        }
        //改变图纸窗口大小
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ((TDevice.getScreenHeight() / 3.0f) * 2));
        // The drawing box takes two thirds of the screen height, for example 1280 px on a 1920 px
        // screen.
        dwgBox.setLayoutParams(params);
        mView.setOnTouchListener(this);//添加触摸事件
        // Cache name is TDevice.SpliceText(filename) + dwg id + ".dwg"; the share button builds
        // the same name, so it can find this copy.
        download(TDevice.SpliceText(galleryDetail.getFilename())+galleryDetail.getDwg_id()+".dwg", galleryDetail.getDwg_url());
        if (isLogin) {
            initStatusUp();
        }
        // First-visit tip: the preference is cleared before the popup opens, so it appears once.
        if (SharedPreferencesManager.getGalleryFirst(mContext)) {
            SharedPreferencesManager.setGalleryFirst(mContext, false);
            popUp(0, "");
        }
        recordLook();//记录浏览量

    }

    /**
     * Creates the engine folder if needed and copies the font directory and the four support files
     * from assets into it; initView calls this before TeighaDwgJni.init.
     */
    private void initData(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        copyAssets2Data(path, "fonts");
        copyAssets2Data(path, "acad.fmp");
        copyAssets2Data(path, "acad.pgp");
        copyAssets2Data(path, "adinit.dat");
        copyAssets2Data(path, "bigfont.ini");
    }

    /**
     * Static so the one-time engine setup survives recreating this activity for the rest of the
     * process.
     */
    static boolean isInit = false;

    /**
     * Copies an asset path to the same relative path under cache, recursing into directories. An
     * IOException is printed and stops that entry only; the caller continues with the next asset.
     */
    private void copyAssets2Data(String cache, String file) {
        try {

            // AssetManager.list returns the entries of a directory and an empty array for a plain
            // file; that difference picks the branch.
            String fileNames[] = this.getAssets().list(file);//获取assets目录下的所有文件及目录名

            if (fileNames.length > 0) {//如果是目录

                File dir = new File(cache + File.separator + file);
                dir.mkdirs();//递归创建目录
                for (String fileName : fileNames) {
                    // An empty name means the assets root, so children are addressed by their bare
                    // names; otherwise the parent path is prefixed, for example "fonts/x.ttf".
                    if (file.isEmpty()) {
                        copyAssets2Data(cache, fileName);
                    } else {
                        copyAssets2Data(cache, file + File.separator + fileName);
                    }
                }

            } else {//如果是文件
                // Plain file: streamed across in 1 KB chunks, replacing any file with that name;
                // the nested finally blocks close both streams even if a write fails.
                InputStream is = this.getAssets().open(file);
                try {
                    File out = new File(cache + File.separator + file);
                    FileOutputStream fos = new FileOutputStream(out);
                    try {
                        byte[] buffer = new byte[1024];
                        int byteCount = 0;
                        while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                            fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                        }

                        fos.flush();//刷新缓冲区
                    } finally {
                        fos.close();
                    }
                } finally {
                    is.close();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void recordLook() {//记录浏览量
        // Reports a "look" to the statistics endpoint; both callbacks are empty, so the outcome
        // does not affect the screen.
        Api.service().galleryTJ(galleryDetail.getDwg_id(), "android", token, "look").enqueue(new CB<ResponseBody>() {
            @Override
            public void success(ResponseBody data) {

            }

            @Override
            public void error(AppError error) {
            }
        });
    }

    /**
     * Bottom tip popup. With pos 0 it shows the fixed collect hint and closes itself after 3 s;
     * otherwise it shows tip and reveals the link to ManageCollectActivity. The link is wired in
     * both cases.
     */
    private void popUp(int pos, String tip) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.TipDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_shape_tip, null);
        builder.setView(view);
        AlertDialog dialog = builder.show();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        TextView galleryTip = (TextView) view.findViewById(R.id.gallery_tip);
        TextView manageCollect = (TextView) view.findViewById(R.id.manage_collect);
        manageCollect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ManageCollectActivity.class));
                dialog.dismiss();
            }
        });
        // With bottom gravity, y lifts the popup 40 dp above the screen's bottom edge.
        params.x = 0;
        params.y = (int) TDevice.dpToPixel(40);
        dialog.getWindow().setAttributes(params);
        if (pos == 0) {
            galleryTip.setText("点击收藏图纸，同步至新版电脑端图库");
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    dialog.dismiss();
                }

            }, 3000);
        } else {
            galleryTip.setText(tip);
            manageCollect.setVisibility(View.VISIBLE);
        }
    }//收藏点击弹窗

    /**
     * Sets the like and collect icons and flags from the server's "y" values; any other value
     * counts as not set. Called only when logged in.
     */
    private void initStatusUp() {
        if (galleryDetail.getU_is_like().equals("y")) {
            isLiked = true;
            imgLike.setImageResource(R.drawable.gallery_details_thumbs_up);
        } else {
            isLiked = false;
            imgLike.setImageResource(R.drawable.gallery_details_thumbs_up_checkbox);
        }

        if (galleryDetail.getU_is_collect().equals("y")) {
            isCollect = true;
            imgCollect.setImageResource(R.drawable.gallery_details_collection);
        } else {
            isCollect = false;
            imgCollect.setImageResource(R.drawable.gallery_details_collection_checkbox);
        }
    }

    @OnClick({R.id.img_back, R.id.img_like, R.id.img_collect, R.id.dwg_share, 2131231357})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                quit();
                break;
            case R.id.img_collect:
                // Without login, LoginActivity opens with request 1; a result code of 1 makes
                // onActivityResult reload the login and open the folder picker.
                if (!isLogin) {
                    startActivityForResult(new Intent(GalleryDetailsActivity.this, LoginActivity.class), 1);
                    return;
                }
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // Already collected: a tap uncollects directly with a server call; not collected:
                // the folder picker opens, since collecting needs a target folder.
                if (isCollect) {
                    Api.service().dwgCancelCollect("android", token, "del", galleryDetail.getDwg_id()).
                            enqueue(new CB<ResponseBody>() {
                                @Override
                                public void success(ResponseBody data) {
                                    // Example: 5 collections become 4 after a successful removal;
                                    // the same number goes into galleryDetail for the result and
                                    // broadcast.
                                    _collectNum = _collectNum - 1;
                                    imgCollect.setImageResource(R.drawable.gallery_details_collection_checkbox);
                                    collectNum.setText(String.valueOf(_collectNum));
                                    isCollect = false;
                                    galleryDetail.setU_is_collect("n");
                                    galleryDetail.setCollect_num(_collectNum + "");
                                    Intent intent = new Intent();
                                    intent.putExtra("data", galleryDetail);
                                    // Result code 1 plus the "GALLERYLIST" broadcast give both the
                                    // caller and any registered list the updated item.
                                    setResult(1, intent);
                                    Intent i = new Intent("GALLERYLIST");
                                    i.putExtra("data", galleryDetail);
                                    mContext.sendBroadcast(i);
                                }

                                @Override
                                public void error(AppError error) {
                                    MyToast.show(error);

                                }
                            });
                } else {
                    collectPopup();
                }
                break;
            case R.id.img_like:
                if (!isLogin) {
                    startActivityForResult(new Intent(GalleryDetailsActivity.this, LoginActivity.class), 1);
                    return;
                }
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // The server action matches the current state: "dellike" removes an existing like,
                // "like" adds one.
                if (isLiked) {
                    LikeUp("dellike");
                } else {
                    LikeUp("like");
                }
                break;
            case R.id.dwg_share:
                //判断本地是否存在图纸
                File dwgFile = new File(AppConfig.GALLERY_MARKET, TDevice.SpliceText(galleryDetail.getFilename())+galleryDetail.getDwg_id()+".dwg");
                // The copy download() saved is shared as a file; otherwise only the name and URL
                // are handed to TDevice.shareFile.
                if (dwgFile.exists()) {
                    ShareManager.shareFile(this, dwgFile);
                } else {
                    TDevice.shareFile(galleryDetail.getFilename(), galleryDetail.getDwg_url());
                }
                break;
            case R.id.next:
                // Broadcasts "GALLERYNEXT" and then leaves through quit(), so an unfinished render
                // is stopped the same way as on back.
                sendBroadcast(new Intent("GALLERYNEXT"));
                quit();
                break;
        }
    }

    /**
     * Sends the like action and, on success, flips isLiked and moves _likeNum by one, for example
     * 7 to 8 on "like". The branch reads isLiked when the response arrives, not the type that was
     * sent.
     */
    private void LikeUp(String type) {
        Api.service().galleryTJ(galleryDetail.getDwg_id(), "android", token, type).enqueue(new CB<ResponseBody>() {
            @Override
            public void success(ResponseBody data) {
                if (isLiked) {
                    _likeNum = _likeNum - 1;
                    imgLike.setImageResource(R.drawable.gallery_details_thumbs_up_checkbox);
                    likeNum.setText(String.valueOf(_likeNum));
                    isLiked = false;
                    galleryDetail.setU_is_like("n");
                    galleryDetail.setLike_num(_likeNum + "");
                } else {
                    _likeNum = _likeNum + 1;
                    imgLike.setImageResource(R.drawable.gallery_details_thumbs_up);
                    likeNum.setText(String.valueOf(_likeNum));
                    isLiked = true;
                    galleryDetail.setU_is_like("y");
                    galleryDetail.setLike_num(_likeNum + "");
                }
                // Same result and broadcast as the collect paths, so the gallery list can update
                // this item's like state.
                Intent intent = new Intent();
                intent.putExtra("data", galleryDetail);
                setResult(1, intent);
                Intent i = new Intent("GALLERYLIST");
                i.putExtra("data", galleryDetail);
                mContext.sendBroadcast(i);
            }

            @Override
            public void error(AppError error) {
                MyToast.show(error);
            }
        });
    }

    /**
     * Opens the bottom folder picker. The dialog is built here but shown only after the folder
     * list loads; row 0 creates a folder and other rows collect into the chosen folder.
     */
    private void collectPopup() {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }

        // Starts empty; the folderList callback fills it and then shows s_dialog.
        adapter = new Adapter(null);
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext, R.style.MyDialog);
        View s_view = LayoutInflater.from(mContext).inflate(R.layout.popup_gallery_collect, null);
        builder.setView(s_view);
        final android.support.v7.app.AlertDialog s_dialog = builder.create();
        RecyclerView mRecyclerView = (RecyclerView) s_view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(adapter);
        // Row taps close the picker first; the branches below open their own dialogs or send the
        // collect request.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                s_dialog.dismiss();
                // Row 0 is the synthetic "new folder" entry that the folderList callback puts at
                // the head of the list.
                if (0 == position) {//点击新建文件夹
                    // folderSize counts server folders only, so with 18 existing folders this path
                    // offers folder management instead of creation.
                    if (folderSize >= 18) {
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext);
                        View view_five = LayoutInflater.from(mContext).inflate(R.layout.popup_tip, null);
                        builder.setView(view_five);
                        LinearLayout box = (LinearLayout) view_five.findViewById(R.id.box);
                        box.setLayoutParams(new LinearLayout.LayoutParams((int) ((TDevice.getScreenWidth() * 3) / 4.0f), ViewGroup.LayoutParams.WRAP_CONTENT));
                        final android.support.v7.app.AlertDialog dialog = builder.show();
                        dialog.getWindow().setBackgroundDrawable(null);
                        ((ImageView) view_five.findViewById(R.id.img_tip)).setImageResource(R.drawable.dwg_tips_error);
                        ((TextView) view_five.findViewById(R.id.tip)).setText("最多可添加18个收藏夹，请管理收藏夹");
                        TextView confirm = (TextView) view_five.findViewById(R.id.btn_confirm);
                        confirm.setText("管理");
                        TextView cancel = (TextView) view_five.findViewById(R.id.btn_cancel);
                        cancel.setText("取消");
                        cancel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                            }
                        });
                        confirm.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, ManageCollectActivity.class);
                                // ManageCollectActivity uses request 1, so a result code of 1 from
                                // it also reopens the picker through onActivityResult.
                                startActivityForResult(intent, 1);
                                dialog.dismiss();

                            }

                        });
                        return;
                    }
                    android.support.v7.app.AlertDialog.Builder builder_three = new android.support.v7.app.AlertDialog.Builder(mContext);
                    View view_three = LayoutInflater.from(mContext).inflate(R.layout.popup_gallery_new_folder, null);
                    builder_three.setView(view_three);
                    final android.support.v7.app.AlertDialog p_dialog = builder_three.show();
                    p_dialog.getWindow().setGravity(Gravity.BOTTOM);
                    p_dialog.getWindow().setBackgroundDrawable(null);
                    p_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    final EditText edText = (EditText) view_three.findViewById(R.id.ed_folder_name);
                    final ImageView img = (ImageView) view_three.findViewById(R.id.ed_clear);
                    // Shows the clear button only while the field has text.
                    class textWatcher implements TextWatcher {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (!TextUtils.isEmpty(edText.getText())) {
                                img.setVisibility(View.VISIBLE);
                            } else {
                                img.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    }
                    textWatcher watcher = new textWatcher();
                    // Installed before the watcher; it replaces any existing input filters on the
                    // field.
                    setEditTextInhibitInputSpeChat(edText);
                    edText.addTextChangedListener(watcher);
                    // Posted so the soft keyboard toggles after the dialog view is attached.
                    edText.post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) edText.getContext().getSystemService(INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    });
                    view_three.findViewById(R.id.ed_clear).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            edText.setText("");
                        }
                    });
                    view_three.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            p_dialog.dismiss();
                        }
                    });

                    view_three.findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final String name = edText.getText().toString();
                            // An empty name closes the dialog without a request.
                            if (TextUtils.isEmpty(edText.getText())) {
                                p_dialog.dismiss();
                                return;
                            }
                            // Names matching the emoji and symbol ranges are rejected with a
                            // toast, and the dialog stays open for editing.
                            Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                            Matcher emojiMatcher = emoji.matcher(name);

                            if (emojiMatcher.find()) {
                                MyToast.showMiddle("不能输入表情");
                                return;
                            }
                            // Rejects any of / \ : * ? < > |, for example "a/b".
                            Pattern pattern = Pattern.compile("[/\\\\:*?<>|]");
                            Matcher match = pattern.matcher(name);
                            if (match.find()) {
                                MyToast.show(R.string.tip_rename_limit);
                                return;
                            }
                            loadingDialog = new LoadingDialog(mContext);
                            loadingDialog.show();
                            Api.service().crateFolder("android", token, "add", name).
                                    enqueue(new CB<ResponseBody>() {
                                        @Override
                                        public void success(ResponseBody data) {
                                            loadingDialog.dismiss();
                                            p_dialog.dismiss();
                                            // After a folder is created, other screens are told to
                                            // reload, and collectPopup runs again so the new
                                            // folder appears in a fresh list.
                                            mContext.sendBroadcast(new Intent("UPDATECOLLECTCATAGORY"));
                                            collectPopup();
                                        }

                                        @Override
                                        public void error(AppError error) {
                                            MyToast.show(error);
                                            loadingDialog.dismiss();
                                            p_dialog.dismiss();

                                        }
                                    });

                        }
                    });

                } else {
                    // Because row 0 in the adapter data is the synthetic entry, position indexes
                    // the data list directly. The activity's adapter field is named explicitly
                    // because the callback parameter with the same name hides it.
                    Api.service().dwgCollect("android", token, "add", ((GalleryFolder) GalleryDetailsActivity.this.adapter.getData().get(position)).getFavorites_id(), galleryDetail.getDwg_id()).
                            enqueue(new CB<ResponseBody>() {
                                @Override
                                public void success(ResponseBody data) {
                                    s_dialog.dismiss();
                                    MyToast.showMiddle("收藏成功");
                                    // Collecting adds one to the count and marks galleryDetail
                                    // collected, then reports it like the other actions.
                                    _collectNum = _collectNum + 1;
                                    imgCollect.setImageResource(R.drawable.gallery_details_collection);
                                    collectNum.setText(String.valueOf(_collectNum));
                                    isCollect = true;
                                    galleryDetail.setU_is_collect("y");
                                    galleryDetail.setCollect_num(_collectNum + "");
                                    Intent intent = new Intent();
                                    intent.putExtra("data", galleryDetail);
                                    setResult(1, intent);
                                    Intent i = new Intent("GALLERYLIST");
                                    i.putExtra("data", galleryDetail);
                                    mContext.sendBroadcast(i);
                                }

                                @Override
                                public void error(AppError error) {
                                    s_dialog.dismiss();
                                    MyToast.show(error);

                                }
                            });
                }
            }
        });
        // 限制文件夹列表最大高度为屏幕高度的三分之二
        final ScrollView folderScroll = (ScrollView) s_view.findViewById(R.id.folder_scrollview);
        // Runs on every layout pass and caps the list at two thirds of the screen height, for
        // example 1280 px on a 1920 px screen; shorter lists keep their height.
        folderScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int max = (int) ((TDevice.getScreenHeight() / 3.0f) * 2);
                if (folderScroll.getHeight() > max) {
                    folderScroll.getLayoutParams().height = max;
                }
            }
        });
        s_view.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                s_dialog.dismiss();
            }
        });
        //获取列表
        Api.service().folderList("android", token, "dwg").
                enqueue(new CB<List<GalleryFolder>>() {
                    @Override
                    public void success(List<GalleryFolder> data) {
                        // folderSize is taken before the synthetic row is added, so it matches the
                        // server's folder count.
                        folderSize = data.size();
                        List<GalleryFolder> list_one = new ArrayList<>();
                        GalleryFolder folder_one = new GalleryFolder();
                        folder_one.setFavorites_name("新建文件夹");
                        // The synthetic new-folder row goes first and the server folders follow in
                        // order, so server folder i sits at position i + 1.
                        list_one.add(0, folder_one);
                        list_one.addAll(data);
                        adapter.getData().clear();
                        adapter.getData().addAll(list_one);
                        adapter.notifyDataSetChanged();
                        // The dialog appears only after the list arrives; window gravity and size
                        // are set after show().
                        s_dialog.show();
                        s_dialog.getWindow().setGravity(Gravity.BOTTOM);
                        s_dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                        s_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }

                    @Override
                    public void error(AppError error) {
                        s_dialog.dismiss();
                        MyToast.show(error);
                    }
                });
    }//收藏收藏弹窗

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child returning code 1, from login or from folder management, reloads the login
        // state and reopens the folder picker; other codes change nothing here.
        if (resultCode == 1) {
            isLogin = sp.getBoolean("is_login", false);
            token = sp.getString("token", "");
            collectPopup();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void refresh() {

    }

    /**
     * Folder rows: position 0 shows the new-folder icon without a count; other rows show the size
     * of the folder's list followed by the file suffix.
     */
    private class Adapter extends QuickAdapter<GalleryFolder> {

        Adapter(List<GalleryFolder> data) {
            super(R.layout.item_gallery_folder, data);
        }

        @Override
        protected void convert(ZViewHolder holder, GalleryFolder bean) {
            if (holder.getAdapterPosition() == 0) {
                holder.setImageResource(R.id.folder_img, R.drawable.gallery_newfavorite);
                holder.setVisible(R.id.file_number, false);
            } else {
                holder.setImageResource(R.id.folder_img, R.drawable.gallery_favorite);
                holder.setVisible(R.id.file_number, true);
                // Requires the folder's list to be non-null; a folder with three items reads "3"
                // plus the suffix.
                holder.setText(R.id.file_number, bean.getList().size() + "个文件");
            }
            holder.setText(R.id.folder_name, bean.getFavorites_name());

        }
    }

    /**
     * Removes a trailing ".dwg" (case-sensitive): "plan.dwg" gives "plan", while "plan.DWG" is
     * unchanged.
     */
    private String SpliceText(String text) {
        if (text.endsWith(".dwg")) {
            return text.substring(0, text.length() - 4);
        }
        return text;
    }

    /**
     * Gets the drawing into AppConfig.GALLERY_MARKET under name and then opens it; a file already
     * there is opened directly without a request.
     */
    private void download(final String name, String url) {
        dwgLoad.setVisibility(View.VISIBLE);
        //先查看本地是否存在文件
        final File file = new File(AppConfig.GALLERY_MARKET, name);
        // Existence alone counts as a valid cache entry, which is why a failed write deletes the
        // partial file below.
        if (file.exists()) {
            //文件存在,开启渲染
            flag = true;
            openDraw(file.getPath());
            return;
        }
        try {
            // The URL is encoded with TDevice.encodeUrlForChn before the request is made.
            downloadCall = Api.service().downloadFile(TDevice.encodeUrlForChn(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
        downloadCall.enqueue(new CB<ResponseBody>() {
            @Override
            public void success(ResponseBody result) {
                // A null body shows a "not found" toast and stops before the cache folder is
                // touched.
                if (result == null) {
                    MyToast.show(R.string.tip_dwg_not_found);
                    return;
                }

                // mkdir creates only the last folder level, so the parent of GALLERY_MARKET must
                // already exist.
                File filesDir = new File(AppConfig.GALLERY_MARKET);
                if (!filesDir.exists()) {
                    filesDir.mkdir();
                }
                try {
                    InputStream is = result.byteStream();
                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            BufferedInputStream bis = new BufferedInputStream(is);
                            byte[] buffer = new byte[1024];
                            int len;
                            while ((len = bis.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                                fos.flush();
                            }
                        } finally {
                            fos.close();
                        }
                    } finally {
                        is.close();
                    }
                    // flag is set only after the file is fully written, so quit() does not wait on
                    // a render before a file exists.
                    flag = true;
                    openDraw(file.getPath());
                } catch (IOException e) {
                    // The partial file is removed so a later visit downloads again instead of
                    // opening a truncated cache copy.
                    MyToast.show(getString(R.string.download_failed));
                    //删除元文件
                    file.delete();
                    e.printStackTrace();
                }

            }

            @Override
            public void error(AppError error) {
                dwgLoad.setVisibility(View.GONE);
                // A plain network error shows only a toast; other errors show a dialog offering
                // retry or leaving the activity.
                if ("网络错误".equals(error.getError())) {
                    MyToast.show(error);
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                View view_five = LayoutInflater.from(mContext).inflate(R.layout.popup_tip, null);
                builder.setView(view_five);
                LinearLayout box = (LinearLayout) view_five.findViewById(R.id.box);
                box.setLayoutParams(new LinearLayout.LayoutParams((int) ((TDevice.getScreenWidth() * 3) / 4.0f), ViewGroup.LayoutParams.WRAP_CONTENT));
                final AlertDialog dialog = builder.show();
                dialog.getWindow().setBackgroundDrawable(null);
                ((ImageView) view_five.findViewById(R.id.img_tip)).setImageDrawable(getResources().getDrawable(R.drawable.dwg_tips_error));
                ((TextView) view_five.findViewById(R.id.tip)).setText("图纸加载失败，检查网络后重试");
                TextView confirm = (TextView) view_five.findViewById(R.id.btn_confirm);
                confirm.setText("重试");
                TextView cancel = (TextView) view_five.findViewById(R.id.btn_cancel);
                cancel.setText("取消");
                confirm.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry uses the same cache name but appends a current-millisecond "v"
                        // parameter, so every retry requests a distinct URL.
                        download(TDevice.SpliceText(galleryDetail.getFilename())+galleryDetail.getDwg_id()+".dwg",
                                 galleryDetail.getDwg_url() + "?v=" + System.currentTimeMillis());
                        dialog.dismiss();

                    }

                });
                cancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        dialog.dismiss();
                    }
                });
            }

        });

    }

    /**
     * Registers the render callbacks, then opens the file off the UI thread; open reports 0 or -3
     * and rendering reports 2 or -2, all through mPdHandler.
     */
    private void openDraw(final String filePath) {//打开图纸
        mView.setRenderListener(new TeighaDwgView.RenderListener() {

            @Override
            public void success() {

                mPdHandler.sendEmptyMessage(2);
            }

            @Override
            public void error() {
                mPdHandler.sendEmptyMessage(-2);
            }
        });
        // 开始异步渲染图片
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The four display switches come from SharedPreferencesManager and go straight to
                // the engine's open call.
                boolean fill = SharedPreferencesManager.getFillSwitch(mContext);
                boolean model = SharedPreferencesManager.getModelSwitch(mContext);
                boolean background = SharedPreferencesManager.getBgSwitch(mContext);
                boolean lineWeight = SharedPreferencesManager.getDrawLineWidthSwitch(mContext);
                if (TeighaDwgJni.open(filePath, false,
                        fill, model, background, lineWeight)) {
                    mPdHandler.sendEmptyMessage(0);
                } else {
                    mPdHandler.sendEmptyMessage(-3);
                }
            }
        }).start();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void quit() {
        // Before a file has been opened there is nothing to stop, so the activity finishes at
        // once.
        if (flag) {
            if (rendFinish) {
                finish();
            } else {
                // Mid-render exit: stop the renderer and mark the abort; the handler finishes the
                // activity when code 2 arrives and finds isAbort set.
                isAbort = true;
                TeighaDwgJni.stopRenderer(true);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view and the engine are released with the activity; the one-time init guarded by
        // isInit is not repeated afterwards.
        mView.onDestroy();
        TeighaDwgJni.close();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Gesture state: mTouchStart is the last drag point, mTouchPoint the point where the gesture
     * began, and mTouchMid the pinch centre fixed when the second finger lands.
     */
    private PointF mTouchStart = new PointF();
    private PointF mTouchPoint = new PointF();
    private PointF mTouchMid = new PointF();
    /**
     * Finger distance from the previous pinch step; each zoom step divides by it, so it starts at
     * 1 rather than 0.
     */
    private float mTouchOldDist = 1f;
    private float mTouchOldRot = 0f;
    private float[] mTouchLastEvent = null;
    /**
     * NONE, DRAG or ZOOM; ACTION_DOWN starts DRAG, and a second finger at least 10 px away
     * switches to ZOOM.
     */
    private int mTouchMode = NONE;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // Before the first render completes, events go to the activity's onTouchEvent and its
        // result is returned.
        if (!rendFinish)
            return super.onTouchEvent(motionEvent);
        // Masking removes the pointer index bits, so pointer down and up events match their cases.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                mTouchStart.set(motionEvent.getX(), motionEvent.getY());
                mTouchPoint.set(motionEvent.getX(), motionEvent.getY());
                mTouchMode = DRAG;
                mTouchLastEvent = null;
                break;
            }

            // mTouchOldDist is updated at every second-finger down, but the mode and midpoint
            // change only when the fingers are more than 10 px apart.
            case MotionEvent.ACTION_POINTER_DOWN: {
                mTouchPoint.set(motionEvent.getX(), motionEvent.getY());
                mTouchOldDist = spacing(motionEvent);
                if (mTouchOldDist > 10f) {
                    midPoint(mTouchMid, motionEvent);
                    mTouchMode = ZOOM;
                }

                // Stores pointer 0 and 1 coordinates as x0, x1, y0, y1; needs at least two
                // pointers, as midPoint and spacing do.
                mTouchLastEvent = new float[4];
                mTouchLastEvent[0] = motionEvent.getX(0);
                mTouchLastEvent[1] = motionEvent.getX(1);
                mTouchLastEvent[2] = motionEvent.getY(0);
                mTouchLastEvent[3] = motionEvent.getY(1);
                mTouchOldRot = rotation(motionEvent);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mTouchMode == DRAG) {
                    // Deltas are measured from the previous move, not from the gesture start: down
                    // at (100,100) then a move to (110,105) gives dx 10 and dy 5.
                    final float dx = motionEvent.getX() - mTouchStart.x;
                    final float dy = motionEvent.getY() - mTouchStart.y;
                    final float oriDist = (float) Math.sqrt((motionEvent.getX() - mTouchPoint.x)
                            * (motionEvent.getX() - mTouchPoint.x)
                            + (motionEvent.getY() - mTouchPoint.y)
                            * (motionEvent.getY() - mTouchPoint.y));
                    // Translation is sent only once the finger has left the initial down point;
                    // the delta is captured in final locals for the queued runnable.
                    if (oriDist > 0) {
                        final Runnable translateView = new Runnable() {

                            @Override
                            public void run() {
                                TeighaDwgJni.viewTranslate(dx, dy);
                            }
                        };
                        mView.queueEvent(translateView);
                    }
                    // Moving the reference to the current point makes the next move send only the
                    // new increment.
                    mTouchStart.x += dx;
                    mTouchStart.y += dy;
                } else if (mTouchMode == ZOOM) {
                    // Readings of 10 px or less are skipped, which keeps the ratio away from
                    // near-zero distances.
                    final float newDist = spacing(motionEvent);
                    if (newDist > 10f) {
                        // Relative scale per step: a distance going from 200 to 220 gives 1.1, and
                        // the new distance becomes the base for the next step.
                        final float scale = newDist / mTouchOldDist;
                        mTouchOldDist = newDist;
                        final Runnable zoomView = new Runnable() {

                            @Override
                            public void run() {
                                TeighaDwgJni.viewScale(scale, mTouchMid.x, mTouchMid.y, -1);
                            }
                        };
                        mView.queueEvent(zoomView);
                    }
                }
                break;
            }

            // Lifting any finger, including one of two in a pinch, ends the gesture; panning
            // resumes only after a new ACTION_DOWN.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                mTouchMode = NONE;
                mTouchLastEvent = null;
                break;
            }
        }

        return true;
    }


    /**
     * Midpoint of pointers 0 and 1, written into t_point so the field object is reused.
     */
    private void midPoint(PointF t_point, MotionEvent t_event) {
        float x = t_event.getX(0) + t_event.getX(1);
        float y = t_event.getY(0) + t_event.getY(1);
        t_point.set(x / 2, y / 2);
    }

    /**
     * Straight-line distance between pointers 0 and 1: fingers at (0,0) and (30,40) give 50.
     */
    private float spacing(MotionEvent t_event) {
        float x = t_event.getX(0) - t_event.getX(1);
        float y = t_event.getY(0) - t_event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Angle in degrees, from -180 to 180, of the vector from pointer 1 to pointer 0, using atan2
     * on the y and x differences.
     */
    private float rotation(MotionEvent t_event) {
        double rot = Math.atan2(t_event.getY(0) - t_event.getY(1), t_event.getX(0) - t_event.getX(1));
        return (float) Math.toDegrees(rot);
    }

    /**
     * Filters the folder-name field so that inserting a single space on its own is dropped.
     */
    private void setEditTextInhibitInputSpeChat(EditText editText) {
        InputFilter emojiFilters = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence src, int start, int end,
                                       Spanned dst, int dstart, int dend) {
                String speChat = " ";
                // Only an insertion that is exactly one space becomes empty; returning null keeps
                // any other input, including text that contains spaces, such as a paste.
                if (src.equals(speChat)) {
                    return "";
                }
                return null;
            }

        };

        editText.setFilters(new InputFilter[]{emojiFilters});
    }


}
