/*
 * Lists the contents of a remote cloud folder for the signed-in user, lets the user open
 * subfolders and download, rename, share or delete entries, and uploads local drawings into a
 * fixed remote root folder. refresh() is the hub: it fetches the listing for the current root
 * path, orders folders before files and fills the inner adapter. Navigation, uploads, downloads,
 * deletes, pull-to-refresh and the CLOUD broadcast all end by calling it again. Three broadcast
 * receivers registered in initView link this screen to others: one reloads the list, one records a
 * drawing to open on the next resume, and one starts an upload of a chosen file. The busy flag
 * isTransOK, the progress timer and the two stored Retrofit calls are shared by the upload,
 * download and onDestroy paths.
 */
package com.melreza.minicad.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.greendao.DrawingDao;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.Cloud;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.utils.CommonUtils;
import com.melreza.minicad.utils.DBManager;
import com.melreza.minicad.utils.FileManager;
import com.melreza.minicad.utils.ShareManager;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.utils.anim.ExpandableViewHoldersUtil;
import com.melreza.minicad.widget.MyToast;
import com.melreza.minicad.widget.RecycleViewDivider;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Implements OnRefreshListener so the swipe gesture reaches onRefresh, which only calls refresh().
 */
public class MyEquipmentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Raw listing from the latest non-empty fetch, before folders and files are split and sorted.
     */
    private List<Cloud> files;
    /**
     * Sorted listing, folders first, as last placed into the adapter; replaced on each non-empty
     * fetch.
     */
    private List<Cloud> allFiles;
    Adapter adapter;
    /**
     * Current remote directory, kept with a trailing slash so that appending an entry name gives a
     * full remote path; it starts at the fixed root and grows as the user opens subfolders.
     */
    private String root = "/发送给手机/";
    /**
     * When set to 1, tapping a file row does nothing; it is initialised to 0 here.
     */
    private int type = 0;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R.id.trans_view)
    LinearLayout transView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.draw_title)
    TextView drawTitle;
    @BindView(R.id.draw_desc)
    TextView drawDesc;
    /**
     * Drawing recorded by the EDACTIBITY receiver and consumed once in onResume.
     */
    private Drawing autoOpenFile;

    /**
     * True while an upload runs; onOptionsItemSelected refuses to open another file selection
     * while it is set.
     */
    private boolean isTransOK = false;
    /**
     * Fresh database copy of autoOpenFile, kept in a field so the delayed runnable in onResume can
     * read it.
     */
    private Drawing _autoOpenFile;
    private BroadcastReceiver receiver = null;
    private BroadcastReceiver receiver2 = null;
    private BroadcastReceiver receiver3 = null;
    private Timer mTimer = null;
    private TimerTask mTask = null;
    /**
     * Current step of the looping progress animation, advanced from the timer's thread.
     */
    private int progress = 0;
    /**
     * Pending upload request, cancelled in onDestroy.
     */
    private Call uploadCall = null;
    /**
     * Holds the second download request from downFile; its cancelled state decides whether an
     * error toast is shown.
     */
    private Call uploadFileCall;
    private SearchView searchView;
    /**
     * Main-thread handler for the delayed refresh; onDestroy and refresh's error path clear all of
     * its callbacks.
     */
    Handler handler = new Handler();

    @Override
    public void initView() {
        // Up navigation just finishes the activity.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts with no data; refresh() fills the adapter's own list in place.
        adapter = new Adapter(null);
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL));
        recyclerView.setAdapter(adapter);
        // Loads the root listing first, then register() wires the row click handling.
        refresh();
        register();

        // Any CLOUD broadcast reloads the list, including the ones this activity sends itself
        // after a download or delete.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("CLOUD")) {
                    refresh();
                }
            }
        };
        mContext.registerReceiver(receiver, new IntentFilter("CLOUD"));

        receiver2 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Looks up the stored drawing whose path matches the extra; a miss clears
                // autoOpenFile so no stale drawing is opened later.
                if (intent.getAction().equals("EDACTIBITY")) {
                    String path = intent.getStringExtra("path");
                    Drawing drawing = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                            .where(DrawingDao.Properties.Path.eq(path)).unique();
                    if (drawing != null) {
                        autoOpenFile = drawing;
                    } else {
                        autoOpenFile = null;
                    }
                }
            }
        };
        mContext.registerReceiver(receiver2, new IntentFilter("EDACTIBITY"));

        receiver3 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An empty or missing tFile means the sender supplied a parcelled Drawing;
                // otherwise the string is a plain path, uploaded without touching the drawing
                // database.
                if (intent.getAction().equals("GETEQUIPMENTPATH")) {
                    String Tfile = intent.getStringExtra("tFile");
                    Drawing drawing = intent.getParcelableExtra("drawing");
                    // The transfer panel is shown before the upload starts; each upload path hides
                    // it again on success, failure or a missing file.
                    transView.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(Tfile)) {
                        upFile(drawing);
                        drawTitle.setText(drawing.getName());
                        drawDesc.setText(FileManager.sizeDesc(drawing.getLength()));
                    } else {
                        File file = new File(Tfile);
                        //这里上传文件
                        upFile(Tfile);
                        drawTitle.setText(file.getName());
                        drawDesc.setText(FileManager.sizeDesc(file.length()));
                    }
                }
            }
        };
        mContext.registerReceiver(receiver3, new IntentFilter("GETEQUIPMENTPATH"));
    }

    /**
     * Restarts the progress animation, cancelling any earlier timer first so only one timer drives
     * the bar. The task runs at once and then every 1000 ms: progress is set to 0, 1, 2, 3, 4, 5,
     * then reaches 6 and the check resets it to 0, so the bar cycles through six values at one
     * step per second.
     */
    private void start() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            mTask = null;
        }
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                if (progress > 5) {
                    progress = 0;
                }
                progressBar.setProgress(progress++);
            }
        };
        mTimer.schedule(mTask, 0, 1000);
    }

    /**
     * The cancel call in the condition already stops the task; the timer is cancelled only when
     * that call reports the task was still scheduled.
     */
    private void stop() {
        if (mTask.cancel()) {
            mTask.cancel();
            mTimer.cancel();
        }
    }

    /**
     * Uploads the file behind a stored Drawing into the fixed remote folder and, on success,
     * writes the server's modification time and size back into the drawing's database row.
     */
    private void upFile(Drawing drawing) {
        isTransOK = true;
        //开启定时器
        start();
        // Splits the path at its last slash, e.g. /sdcard/cad/a.dwg gives parent /sdcard/cad/ and
        // name a.dwg.
        String path = drawing.getPath();
        int index = path.lastIndexOf("/");
        if (index == -1) {
            index = path.length() + 1;
        }
        String parentPath = path.substring(0, index + 1);
        String name = path.substring(index + 1);
        File file = new File(parentPath, name);
        // A missing file ends the transfer at once: toast, hide the panel, stop the timer and
        // clear the busy flag, just as the failure callbacks do.
        if (!file.exists()) {
            MyToast.show(R.string.not_file);
            transView.setVisibility(View.GONE);
            stop();
            isTransOK = false;
            return;
        }
        // The multipart form carries three parts: the file bytes under file, the target folder
        // under parent_dir and the user's token.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        MultipartBody.Part resourceId = MultipartBody.Part.createFormData("parent_dir", "/发送给手机");
        MultipartBody.Part token = MultipartBody.Part.createFormData("token", MyApp.getApp().getCurrentUser().getToken());
        // The call is built for the default service and replaced by upQy when the current user's
        // isQycloud flag is set; only the one left in uploadCall is enqueued.
        uploadCall = Api.service().up(body, resourceId, token);
        if (MyApp.getApp().getCurrentUser().isQycloud()) {
            uploadCall = Api.service().upQy(body, resourceId, token);
        }
        uploadCall.enqueue(new CB<Cloud>() {
            @Override
            public void success(Cloud cloud) {
                // A response whose name is null counts as a failed upload even though the HTTP
                // call itself succeeded.
                if (cloud.getName() == null) {
                    MyToast.show(R.string.upload_fail);
                    isTransOK = false;
                    transView.setVisibility(View.GONE);
                    stop();
                } else {
                    isTransOK = false;
                    // The server's mtime is a string of seconds; multiplying by 1000 gives the
                    // milliseconds Date expects, e.g. "1000" becomes 1,000,000 ms.
                    drawing.setCollectTime(new Date(Long.parseLong(cloud.getMtime()) * 1000));
                    drawing.setLength(cloud.getSize());
                    DBManager.getInstance().getDaoSession().getDrawingDao().save(drawing);
                    // LREFRESH tells other screens that the drawing record changed; refresh() then
                    // reloads this listing so the new entry appears.
                    Intent ito = new Intent("LREFRESH");
                    mContext.sendBroadcast(ito);
                    refresh();
                    transView.setVisibility(View.GONE);
                    //关闭定时器
                    stop();
                }
            }

            @Override
            public void error(AppError e) {
                isTransOK = false;
                MyToast.show(e);
                transView.setVisibility(View.GONE);
                //关闭定时器
                stop();
            }
        });
    }

    /**
     * Same upload flow as upFile(Drawing) for a bare path, except that success only reloads the
     * listing and the error toast shows a fixed failure message instead of the server's error.
     */
    private void upFile(String filePath) {
        isTransOK = true;
        //开启定时器
        start();
        int index = filePath.lastIndexOf("/");
        if (index == -1) {
            index = filePath.length() + 1;
        }
        String parentPath = filePath.substring(0, index + 1);
        String name = filePath.substring(index + 1);
        File file = new File(parentPath, name);
        if (!file.exists()) {
            MyToast.show(R.string.not_file);
            transView.setVisibility(View.GONE);
            stop();
            isTransOK = false;
            return;
        }
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        MultipartBody.Part resourceId = MultipartBody.Part.createFormData("parent_dir", "/发送给手机");
        MultipartBody.Part token = MultipartBody.Part.createFormData("token", MyApp.getApp().getCurrentUser().getToken());
        uploadCall = Api.service().up(body, resourceId, token);
        if (MyApp.getApp().getCurrentUser().isQycloud()) {
            uploadCall = Api.service().upQy(body, resourceId, token);
        }
        uploadCall.enqueue(new CB<Cloud>() {
            @Override
            public void success(Cloud cloud) {
                if (cloud.getName() == null) {
                    MyToast.show(R.string.upload_fail);
                    isTransOK = false;
                    transView.setVisibility(View.GONE);
                    stop();
                } else {
                    refresh();
                    transView.setVisibility(View.GONE);
                    //关闭定时器
                    stop();
                    isTransOK = false;
                }
            }

            @Override
            public void error(AppError e) {
                transView.setVisibility(View.GONE);
                //关闭定时器
                stop();
                isTransOK = false;
                MyToast.show(R.string.upload_fail);
            }
        });
    }

    /**
     * Routes row taps: child views registered in the adapter's convert (download, rename, share,
     * delete) arrive in onSimpleItemChildClick, and a tap on the row itself arrives in
     * onItemClick.
     */
    private void register() {
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Cloud file = (Cloud) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.cl_down:
                        // Remote paths are the current root plus the entry name, e.g. a root
                        // ending in /plans/ and the name a.dwg give a path ending in /plans/a.dwg.
                        String path = root + file.getName();
                        downFile(path, file);
                        break;
                    case R.id.re_name:
                        String codeName = root + file.getName();
                        // Passes the remote path and the whole Cloud entry as JSON, so the rename
                        // screen receives the entry's fields as well as its path.
                        Intent intent = new Intent(mContext, RenameCloudActivity.class);
                        intent.putExtra("path", codeName);
                        intent.putExtra("file", new Gson().toJson(file));
                        startActivityForResult(intent, 0);
                        break;
                    case R.id.share_online:
                        String drawingNmae = root + file.getName();
                        // Sharing takes two requests: shareFile returns an identifier as its
                        // response body, which is then sent to testShareFile, whose outcome is
                        // ignored, and embedded in the text handed to ShareManager.
                        Api.service().shareFile(drawingNmae, MyApp.getApp().getCurrentUser().getToken()).enqueue(new CB<ResponseBody>() {
                            @Override
                            public void success(ResponseBody responseBody) {
                                String path = null;
                                try {
                                    path = responseBody.string();
                                    Api.service().testShareFile(path).enqueue(new CB<Void>() {
                                        @Override
                                        public void error(AppError e) {

                                        }

                                        @Override
                                        public void success(Void aVoid) {

                                        }
                                    });
                                    // The shared text is the file name, a ! separator and a viewer
                                    // address ending in the returned identifier.
                                    ShareManager.shareUrl(MyEquipmentActivity.this, file.getName() + "!" + "http://viewer.example/dwgview?fid=" + path);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void error(AppError e) {
                                MyToast.show(e);
                            }
                        });
                        break;
                    case R.id.delete:
                        // Builds the confirmation from the popup_tip layout, three quarters of the
                        // screen wide (810 px on a 1080 px screen), on a transparent window so
                        // only the layout's own box shows; the local-delete checkbox is hidden,
                        // and confirming removes only the remote entry.
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        View view1 = LayoutInflater.from(mContext)
                                .inflate(R.layout.popup_tip, null);
                        builder.setView(view1);
                        TextView textView = view1.findViewById(R.id.tip);
                        textView.setText("是否删除该文件?");
                        ((LinearLayout) view1.findViewById(R.id.box)).setLayoutParams(new LinearLayout.LayoutParams((int) ((TDevice.getScreenWidth() * 3.0f / 4.0f)), LinearLayout.LayoutParams.WRAP_CONTENT));
                        AlertDialog show = builder.show();
                        show.getWindow().setBackgroundDrawable(null);
                        show.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        CheckBox checkBox = view1.findViewById(R.id.del_local);
                        checkBox.setVisibility(View.GONE);
                        ((TextView) view1.findViewById(R.id.btn_confirm)).setText("确定");
                        ((TextView) view1.findViewById(R.id.btn_cancel)).setText("取消");
                        view1.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The dialog is dismissed before the request is sent, so a failure
                                // is reported only by toast.
                                show.dismiss();
                                String drawingNmae = root + file.getName();
                                Api.service().delFile(drawingNmae, MyApp.getApp().getCurrentUser().getToken())
                                        .enqueue(new CB<Void>() {
                                            @Override
                                            public void success(Void aVoid) {
                                                // After deletion the list is reloaded and CLOUD is
                                                // broadcast; this activity's own receiver also
                                                // handles that broadcast and reloads once more.
                                                refresh();
                                                Intent ito = new Intent("CLOUD");
                                                mContext.sendBroadcast(ito);
                                            }

                                            @Override
                                            public void error(AppError e) {
                                                MyToast.show(e);
                                            }
                                        });
                            }
                        });
                        view1.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                show.dismiss();
                            }
                        });
                        break;
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                Cloud file = (Cloud) adapter1.getItem(position);
                // Folders descend: the folder name and a slash are appended to root, so the
                // following refresh lists the subfolder.
                if (file.getType().equals("dir")) {
                    //进入子目录
                    root = root + file.getName() + "/";
                    refresh();
                } else {
                    if (type == 1) {
                        return;
                    }
                    // When there are no local drawings at all, the file is downloaded straight
                    // away.
                    List<Drawing> allFiles = FileManager.getAllFiles();
                    if (allFiles.size() == 0) {
                        String path = root + file.getName();
                        downFile(path, file);
                        return;
                    }
                    // Scans local drawings for one with the same name and byte length as the
                    // remote entry; a match is opened, and if opening fails the user may delete
                    // the stale record. When k reaches the last index with no match, the file is
                    // downloaded. Example: remote a.dwg of 2048 bytes against a local a.dwg of
                    // 1900 bytes does not match, so it is downloaded.
                    for (int i = 0, k = 0; i < allFiles.size(); i++, k++) {
                        if (file.getName().equals(allFiles.get(i).getName()) && allFiles.get(i).getLength() == file.getSize()) {
                            Drawing drawing = allFiles.get(i);
                            drawing.setCollect(true);
                            if (!FileManager.openDrawing(MyEquipmentActivity.this, drawing)) {
                                new AlertDialog.Builder(MyEquipmentActivity.this)
                                        .setMessage(R.string.tip_dwg_not_found)
                                        .setNegativeButton(R.string.cancel, null)
                                        .setPositiveButton(R.string.file_delete, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // Deletes only the database record for the drawing,
                                                // then removes the row at the tapped position from
                                                // the adapter.
                                                DBManager.getInstance().getDaoSession().delete(drawing);
                                                adapter1.remove(position);
                                            }
                                        }).show();
                            }
                            break;
                        } else {
                            if (k == allFiles.size() - 1) {
                                String path = root + file.getName();
                                downFile(path, file);
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Downloads a remote file in two requests: downFile returns a locator string as its body, and
     * downFileCall fetches the bytes from it. The file lands under AppConfig.DRAWING_CLOUD,
     * mirroring the current remote folder, and a collected Drawing record is inserted.
     */
    public void downFile(String path, Cloud file) {
        LoadingDialog loadingDialog = new LoadingDialog(mContext);
        loadingDialog.tip.setText("数据加载中");
        loadingDialog.show();
        Api.service().downFile(path, MyApp.getApp().getCurrentUser().getToken())
                .enqueue(new CB<ResponseBody>() {
                    @Override
                    public void success(ResponseBody responseBody) {
                        // If the locator body cannot be read, the dialog closes and the download
                        // stops before the second request.
                        String path = null;
                        try {
                            path = responseBody.string();
                        } catch (IOException e) {
                            e.printStackTrace();
                            loadingDialog.dismiss();
                            MyToast.showMiddle(getResources().getString(R.string.download_failed));
                            return;
                        }
                        uploadFileCall = Api.service().downFileCall(path);
                        uploadFileCall.enqueue(new CB<ResponseBody>() {
                            @Override
                            public void success(ResponseBody responseBody) {
                                if (responseBody == null) {
                                    MyToast.show(R.string.tip_dwg_not_found);
                                    return;
                                }
                                // When root is "/" the local file sits directly in DRAWING_CLOUD;
                                // otherwise it sits under DRAWING_CLOUD followed by the remote
                                // root path.
                                String filepath = root == "/" ? "" : root;
                                File cloudTmd = new File(AppConfig.DRAWING_CLOUD + filepath, file.getName());
                                if (!cloudTmd.exists()) {
                                    try {
                                        cloudTmd.createNewFile();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                File filePaths = root == "/" ?
                                        new File(AppConfig.DRAWING_CLOUD) : new File(AppConfig.DRAWING_CLOUD + root);

                                // Creates the whole local folder chain if it is absent.
                                if (!filePaths.exists()) {    //判断文件夹是否存在
                                    filePaths.mkdirs();
                                }
                                InputStream inputStream = null;
                                FileOutputStream outputStream = null;
                                BufferedInputStream bis = null;
                                try {
                                    inputStream = responseBody.byteStream();
                                    outputStream = new FileOutputStream(cloudTmd);
                                    bis = new BufferedInputStream(inputStream);
                                    // Copies the body at most 1024 bytes per read, flushing after
                                    // each write, so a 3000-byte file needs at least three reads.
                                    byte[] b = new byte[1024];
                                    int len;
                                    while ((len = bis.read(b)) != -1) {
                                        outputStream.write(b, 0, len);
                                        outputStream.flush();
                                    }
                                    outputStream.close();
                                    bis.close();
                                    inputStream.close();
                                    // The downloaded file becomes a Drawing marked as collected,
                                    // its collect time taken from the remote mtime in seconds
                                    // times 1000. After the insert, refresh lets convert() find
                                    // the local copy by name and length and show the local icon.
                                    Drawing drawing = new Drawing(cloudTmd);
                                    drawing.setCollect(true);
                                    drawing.setCollectTime(new Date(Long.parseLong(file.getMtime()) * 1000));
                                    FileManager.insert(drawing);
                                    loadingDialog.dismiss();
                                    MyToast.show(R.string.download_success, 1500, R.drawable.icon_success, Gravity.CENTER);
                                    refresh();
                                    // CLOUD and LREFRESH tell other screens, and this one, that
                                    // both the remote and the local lists changed.
                                    Intent ito = new Intent("CLOUD");
                                    mContext.sendBroadcast(ito);
                                    Intent ito2 = new Intent("LREFRESH");
                                    mContext.sendBroadcast(ito2);
                                } catch (IOException e) {
                                    // Any I/O failure closes the streams quietly and deletes the
                                    // partly written file so no truncated drawing stays on disk.
                                    TDevice.closeQuietly(outputStream);
                                    TDevice.closeQuietly(bis);
                                    TDevice.closeQuietly(inputStream);
                                    loadingDialog.dismiss();
                                    MyToast.showMiddle(getResources().getString(R.string.download_failed));
                                    //中断时删除产生的损坏文件
                                    cloudTmd.delete();
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void error(AppError e) {
                                loadingDialog.dismiss();
                                // Calls cancelled from onDestroy also end here; the isCanceled
                                // check keeps them silent.
                                if (!uploadFileCall.isCanceled()) {
                                    MyToast.show(e);
                                }
                            }
                        });
                    }

                    @Override
                    public void error(AppError e) {
                        loadingDialog.dismiss();
                        MyToast.show(e);
                    }
                });
    }

    /**
     * Shows the spinner at once but fetches after a 300 ms delay on the main handler. The
     * expanded-row marker is reset first so a position from the old list does not expand an
     * unrelated row in the new one.
     */
    public void refresh() {
        swipeRefreshLayout.setRefreshing(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.keepOne.close();
                Api.service().cloudFile(root, MyApp.getApp().getCurrentUser().getToken())
                        .enqueue(new CB<List<Cloud>>() {
                            @Override
                            public void success(List<Cloud> files) {
                                // An empty listing clears the adapter and shows the empty layout
                                // in place of the list.
                                if (files.isEmpty()) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    adapter.getData().clear();
                                    adapter.notifyDataSetChanged();
                                    swipeRefreshLayout.setRefreshing(false);
                                    return;
                                }
                                emptyLayout.setVisibility(View.GONE);
                                adapter.getData().clear();
                                MyEquipmentActivity.this.files = files;
                                // Entries whose type is not exactly "file" count as folders. Each
                                // group is sorted with FileManager.orderByDate and folders go
                                // first, e.g. [a.dwg, docs, b.dwg] becomes [docs, a.dwg, b.dwg],
                                // with files kept in orderByDate order.
                                List<Cloud> folderList = new ArrayList<>();
                                List<Cloud> fileList = new ArrayList<>();
                                for (int i = 0; i < MyEquipmentActivity.this.files.size(); i++) {
                                    if (!MyEquipmentActivity.this.files.get(i).getType().equals("file")) {
                                        folderList.add(MyEquipmentActivity.this.files.get(i));
                                    } else {
                                        fileList.add(MyEquipmentActivity.this.files.get(i));
                                    }
                                }
                                FileManager.orderByDate(folderList);
                                FileManager.orderByDate(fileList);
                                folderList.addAll(fileList);
                                adapter.getData().addAll(folderList);
                                allFiles = folderList;
                                adapter.notifyDataSetChanged();
                                swipeRefreshLayout.setRefreshing(false);
                            }

                            @Override
                            public void error(AppError e) {
                                // On error every pending handler callback is dropped, so a refresh
                                // queued in the meantime does not run.
                                MyToast.showMiddle(e);
                                swipeRefreshLayout.setRefreshing(false);
                                handler.removeCallbacksAndMessages(null);
                            }
                        });
            }
        }, 300);
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A rapid repeat tap is ignored, and so is any tap while isTransOK shows an upload in
        // progress; otherwise SelectFileActivity opens with selectType 10.
        if (CommonUtils.isFastDoubleClick()) {
            return false;
        }
        if (isTransOK) {
            MyToast.showMiddle("图纸正在转换中，请稍等");
            return false;
        }
        Intent intent = new Intent(mContext, SelectFileActivity.class);
        intent.putExtra("selectType", 10);
        startActivity(intent);
        return true;
    }

    /**
     * Adapter for the listing; each row has a hidden menu panel opened through keepOne, which
     * tracks one open position.
     */
    private static class Adapter extends QuickAdapter<Cloud> {
        private THolder keepOne = new THolder();

        Adapter(List<Cloud> list) {
            super(R.layout.item_file_cloudlist, list);
        }

        @Override
        protected void convert(final ZViewHolder baseViewHolder, final Cloud item) {
            // Reapplies the stored expanded state on every bind, without animation, so recycled
            // views show the right state.
            int adapterPosition = baseViewHolder.getAdapterPosition();
            keepOne.bind(baseViewHolder, adapterPosition);
            // Loads all local drawings for each bound row and treats a remote file as present
            // locally when a drawing has the same name and length: that row shows c_icon and hides
            // the download button; otherwise it shows the plain icon and the download button.
            List<Drawing> allFiles = FileManager.getAllFiles();
            if (item.getType().equals("file")) {
                if (allFiles.size() == 0) {
                    baseViewHolder.setVisible(R.id.cl_down, true);
                    baseViewHolder.setVisible(R.id.cl_down_space, true);
                    baseViewHolder.setVisible(R.id.icon, true);
                    baseViewHolder.setVisible(R.id.c_icon, false);
                }
                for (int i = 0; i < allFiles.size(); i++) {
                    if (item.getName().equals(allFiles.get(i).getName()) && allFiles.get(i).getLength() == item.getSize()) {
                        baseViewHolder.setVisible(R.id.c_icon, true);
                        baseViewHolder.setVisible(R.id.icon, false);
                        baseViewHolder.setVisible(R.id.cl_down, false);
                        baseViewHolder.setVisible(R.id.cl_down_space, false);
                        break;
                    } else {
                        baseViewHolder.setVisible(R.id.cl_down, true);
                        baseViewHolder.setVisible(R.id.cl_down_space, true);
                        baseViewHolder.setVisible(R.id.icon, true);
                        baseViewHolder.setVisible(R.id.c_icon, false);
                    }
                }
                baseViewHolder.setVisible(R.id.share_online, true);
                baseViewHolder.setVisible(R.id.share_online_space, true);
                baseViewHolder.setVisible(R.id.d_icon, false);
                baseViewHolder.setText(R.id.desc, FileManager.sizeDesc(item.getSize()) + "  " + FileManager.timeDesc(item.getMtime()));
            } else {
                baseViewHolder.setVisible(R.id.share_online, false);
                baseViewHolder.setVisible(R.id.share_online_space, false);
                baseViewHolder.setVisible(R.id.d_icon, true);
                baseViewHolder.setVisible(R.id.icon, false);
                baseViewHolder.setVisible(R.id.c_icon, false);
                baseViewHolder.setVisible(R.id.cl_down, false);
                baseViewHolder.setVisible(R.id.cl_down_space, false);
                baseViewHolder.setText(R.id.desc, FileManager.timeDesc(item.getMtime()));
            }


            // The child ids registered here are the ones delivered to onSimpleItemChildClick in
            // register().
            baseViewHolder.setText(R.id.title, item.getName())
                    .setOnClickListener(R.id.expand_activities_button, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            keepOne.toggle(baseViewHolder);
                        }
                    })
                    .addOnClickListener(R.id.expand_activities_button)
                    .addOnClickListener(R.id.cl_down)
                    .addOnClickListener(R.id.share_online)
                    .addOnClickListener(R.id.delete)
                    .addOnClickListener(R.id.re_name);
        }

        /**
         * Resets the marker without touching any view; the next bind of each row then collapses
         * it.
         */
        void closeAllItem() {
            keepOne.close();
        }

        /**
         * Tracks which adapter position has its menu panel open; -1 means none.
         */
        static class THolder {

            private int _opened = -1;

            View getExpandView(BaseViewHolder holder) {
                return holder.getView(R.id.smMenuViewRight);
            }

            /**
             * Sets a row's panel and arrow to match _opened, without animation.
             */
            void bind(BaseViewHolder holder, int pos) {
                if (pos == _opened) {
                    holder.setImageResource(R.id.expand_activities_button, R.drawable.ic_arrow_up);
                    ExpandableViewHoldersUtil.openH(holder, getExpandView(holder), false);
                } else {
                    ExpandableViewHoldersUtil.closeH(holder, getExpandView(holder), false);
                    holder.setImageResource(R.id.expand_activities_button, R.drawable.ic_arrow_down);
                }
            }

            void close() {
                _opened = -1;
            }

            /**
             * Tapping the open row collapses it with animation and returns its title to one line.
             * Tapping another row collapses the old open row if it is still on screen, then opens
             * this one and lets its title wrap; an old row that is off screen is collapsed later
             * by bind().
             */
            void toggle(BaseViewHolder baseViewHolder) {
                TextView title = (TextView) baseViewHolder.getView(R.id.title);
                if (_opened == baseViewHolder.getAdapterPosition()) {
                    _opened = -1;
                    ExpandableViewHoldersUtil.closeH(baseViewHolder, getExpandView(baseViewHolder), true);
                    baseViewHolder.setImageResource(R.id.expand_activities_button, R.drawable.ic_arrow_down);
                    title.setSingleLine(true);
                } else {
                    title.setSingleLine(false);
                    BaseViewHolder oldHolder = (BaseViewHolder) ((RecyclerView) baseViewHolder.itemView.getParent()).findViewHolderForAdapterPosition(_opened);
                    if (oldHolder != null) {
                        ExpandableViewHoldersUtil.closeH(oldHolder, getExpandView(oldHolder), true);
                        oldHolder.setImageResource(R.id.expand_activities_button, R.drawable.ic_arrow_down);
                    }
                    _opened = baseViewHolder.getAdapterPosition();
                    ExpandableViewHoldersUtil.openH(baseViewHolder, getExpandView(baseViewHolder), true);
                    baseViewHolder.setImageResource(R.id.expand_activities_button, R.drawable.ic_arrow_up);
                }
            }
        }
    }

    /**
     * Each resume stores "ED" under Dwg in the "file" preferences. If the EDACTIBITY receiver left
     * a drawing, it is re-read from the database by path, cleared so it opens once, and opened one
     * second later.
     */
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("file", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("Dwg", "ED");
        edit.commit();
        if (autoOpenFile != null) {
            _autoOpenFile = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                    .where(DrawingDao.Properties.Path.eq(autoOpenFile.getPath())).unique();
            autoOpenFile = null;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FileManager.openDrawing(MyEquipmentActivity.this, _autoOpenFile);
                }
            }, 1000);
        }
    }

    /**
     * Unregisters all three receivers, stops the timer, drops pending refreshes and cancels both
     * stored network calls; the download's error callback checks isCanceled so the cancel shows no
     * toast.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
        if (receiver2 != null) {
            mContext.unregisterReceiver(receiver2);
        }
        if (receiver3 != null) {
            mContext.unregisterReceiver(receiver3);
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        if (uploadCall != null) {
            uploadCall.cancel();
        }
        if (uploadFileCall != null) {
            uploadFileCall.cancel();
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout holding the toolbar, swipe list, empty view and transfer panel bound by the
        // fields above.
        return R.layout.fragment_file_from_computer;
    }
}
