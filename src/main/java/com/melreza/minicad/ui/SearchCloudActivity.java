/*
 * Lists one folder of the user's cloud storage and filters it with a search box. From that list
 * the user can open, download, share, rename, move, copy, collect or delete entries through the
 * Api service. The current folder is held twice: root is the slash-wrapped path used for requests
 * and local files, and list is the breadcrumb of names shown in the head strip, with the cloud
 * label at index 0; each navigation step updates both and then calls refresh(). refresh() fetches
 * the folder, puts directories first and keeps the result in allFiles, which the text watcher
 * filters into the adapter. Opening a file compares the local Drawing row's version with the
 * server's and, when they differ or the file is missing, downloads into TDevice.getCloudDir() +
 * root and records a Drawing through FileManager. Conversion status of rows in one fixed folder is
 * polled through convertHandler and ongoingCalls, and refresh() and the text watcher cancel that
 * polling before the row list changes.
 */
package com.melreza.minicad.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.greendao.DrawingDao;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.Cloud;
import com.melreza.minicad.pojo.CloudLink;
import com.melreza.minicad.pojo.CloudShareUrl;
import com.melreza.minicad.pojo.Convert3DResult;
import com.melreza.minicad.pojo.DownloadUrlBean;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.pojo.ResCode;
import com.melreza.minicad.pojo.ResCode1;
import com.melreza.minicad.pojo.SIDBean;
import com.melreza.minicad.pojo.TDUrlData;
import com.melreza.minicad.pojo.ZIPFile;
import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.base.BrowerActivity;
import com.melreza.minicad.ui.dialog.ConvertTipDialogHelper;
import com.melreza.minicad.ui.dialog.InviteDrawDialogHelper2;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.ui.dialog.ShareFileUrlDialogHelper;
import com.melreza.minicad.ui.dialog.common.DialogHelper;
import com.melreza.minicad.utils.CommonUtils;
import com.melreza.minicad.utils.DBManager;
import com.melreza.minicad.utils.FileManager;
import com.melreza.minicad.utils.ShareManager;
import com.melreza.minicad.utils.SharedPreferencesManager;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.MyToast;
import com.melreza.minicad.widget.RecycleViewDivider;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import org.jetbrains.annotations.NotNull;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class SearchCloudActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    EditText edSearch;
    LinearLayout emptyLayout;
    LinearLayout cloudDisk;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    RecyclerView headRecycleView;
    RelativeLayout head_catalog;
    RelativeLayout disConnection;
    ImageView edClear;
    TextView next;
    /**
     * Rows of the current folder or of the current search result. Its data list is separate from
     * allFiles and is cleared and refilled on each listing and each keystroke.
     */
    Adapter adapter;
    /**
     * Holds the folder listing request built by the most recent refresh().
     */
    private Call fileListCall;
    /**
     * Set by downFile to its file-info request; not read anywhere in this class.
     */
    private Call DownLoadCall;
    /**
     * Result of the last filter pass: a new list of matches, or allFiles itself when the search
     * text is empty.
     */
    List<Cloud> searchFiles;
    /**
     * Current folder as a path that starts and ends with a slash, such as "/" or "/A/B/". Requests
     * and local paths append the entry name straight onto it, so "/A/B/" + "p.dwg" gives
     * "/A/B/p.dwg".
     */
    private String root;
    /**
     * Breadcrumb names that mirror root: index 0 is the cloud label and index k is the k-th folder
     * in root. For root "/A/B/" it holds [label, A, B].
     */
    List<String> list;
    private QuickAdapter<String> headAdapter;
    /**
     * Status requests started by getConvertStatus; a request is removed on success, and
     * cancelConvertStatusGet cancels whatever is still listed.
     */
    private List<Call> ongoingCalls = new ArrayList<>();
    /**
     * Main-looper handler for the delayed status re-polls; removeCallbacksAndMessages(null) in
     * cancelConvertStatusGet drops every pending one.
     */
    private final Handler convertHandler = new Handler(Looper.getMainLooper());
    /**
     * Unfiltered contents of the folder from the last successful listing, directories first. It
     * stays null until the first listing arrives, and the search filter does nothing while it is
     * null.
     */
    private List<Cloud> allFiles;
    /**
     * Called by SwipeRefreshLayout; it reloads the current folder the same way as every other
     * path.
     */
    public void onRefresh() {
        SearchCloudActivity.this.refresh();
    }

    /**
     * Starts at the cloud root with an empty breadcrumb; the root label is added to list later in
     * initView, where resources are read.
     */
    public SearchCloudActivity() {
        root = "/";
        searchFiles = new ArrayList<>();
        DownLoadCall = null;
        fileListCall = null;
        list = new ArrayList<>();
    }

    protected int getLayoutId() {
        return R.layout.activity_search_cloud;
    }

    @Override
    public void initView() {
        // The pull gesture is turned off. The layout is kept for its spinner, which refresh()
        // drives through setRefreshing.
        swipeRefreshLayout.setEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new Adapter(null);
        // Each breadcrumb cell shows one name from list. Its data is replaced wholesale by
        // initScrollView and jumpTo.
        headAdapter = new QuickAdapter<String>(R.layout.item_localsearch_fxhorizontal_scrollview, null) {
            @Override
            protected void convert(ZViewHolder holder, String s) {
                holder.setText(R.id.title, s);
            }
        };
        headRecycleView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL,
                false));
        headRecycleView.setAdapter(headAdapter);
        // Tapping breadcrumb cell i returns to that folder level through jumpTo.
        headRecycleView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapters, View views, int i) {
                jumpTo(i);
            }
        });
        recyclerView.addItemDecoration(new RecycleViewDivider(this.mContext, 0));
        recyclerView.setAdapter(adapter);
        // The label goes in before initScrollView, so the breadcrumb holds exactly one entry and
        // the strip stays hidden at the root.
        list.add(getResources().getString(R.string.cloud));
        initScrollView();
        // First load, for root "/". The item listeners are attached after the request is queued;
        // its result arrives later through the callback.
        refresh();
        register();
        // Returning false lets the EditText still receive the touch and run its normal focus and
        // cursor handling after focus-in-touch-mode is enabled.
        edSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SearchCloudActivity.this.edSearch.setFocusableInTouchMode(true);
                return false;
            }
        });
        edSearch.addTextChangedListener(new SearchCloudActivity.textChange());
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Copies list into the breadcrumb adapter. It only hides the strip when the root label is the
     * sole entry; showing it again is left to the caller, as onItemClick does when entering a
     * folder.
     */
    private void initScrollView() {
        if (list.size() == 1) {
            head_catalog.setVisibility(View.GONE);
        }
        headAdapter.getData().clear();
        headAdapter.getData().addAll(list);
        headAdapter.notifyDataSetChanged();
    }

    /**
     * Cuts the breadcrumb back to index i and rebuilds root from it. For list [label, A, B, C] and
     * i = 1, list becomes [label, A] and root becomes "/A/".
     */
    private void jumpTo(int i) {
        List<String> l = new ArrayList();
        for (int j = 0; j <= i; j ++) {
            l.add(list.get(j));
        }
        list = l;
        if (list.size() == 1) {
            head_catalog.setVisibility(View.GONE);
        }
        headAdapter.getData().clear();
        headAdapter.getData().addAll(list);
        headAdapter.notifyDataSetChanged();
        // Index 0 means the cloud root. Otherwise names 1..i are joined with slashes on both
        // sides, so [label, A, B] gives "/A/B/", which keeps root's leading and trailing slash
        // rule.
        if (i == 0) {
            root = "/";
        } else {
            String s = "/";
            for (int ii = 1; ii < l.size(); ii ++) {
                s = s + l.get(ii) + "/";
            }
            root = s;
        }
        // Reload first, then clear the search box. Clearing fires the text watcher, which refills
        // the adapter from allFiles.
        SearchCloudActivity.this.refresh();
        edSearch.setText("");
    }

    private void register() {
        // One listener handles two kinds of taps: a tap on the row's expand button (registered in
        // Adapter.convert) and a tap on the row itself.
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                final Cloud cloud = SearchCloudActivity.this.adapter.getItem(position);
                // Only the expand button is handled here. A row with convert status -2 is deleted
                // at once without the menu; any other status opens the detail menu.
                if (view.getId() == R.id.expand_activities_button) {
                    if (cloud.getConvertStatus() == -2) {// 转换失败，直接删除
                        delFile(cloud, position);
                    } else {
                        SearchCloudActivity.this.detailDialog(cloud, position);
                    }
                }
            }

            // The row tap opens a folder, or opens or fetches a file, depending on the entry type
            // and on whether a local copy exists.
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                final Cloud cloud = (Cloud) adapter.getItem(position);
                // Entering a folder appends the name to root and to the breadcrumb. For example,
                // root "/A/" and folder "B" give "/A/B/". The strip is shown here because
                // initScrollView never shows it.
                if (cloud.getType().equals("dir")) {
                    root = root + cloud.getName() + "/";
                    list.add(cloud.getName());
                    SearchCloudActivity.this.initScrollView();
                    head_catalog.setVisibility(View.VISIBLE);
                    SearchCloudActivity.this.refresh();
                    edSearch.setText("");
                } else {
                    // Every non-folder type first checks for a local copy at cloudDir + root +
                    // name. If the copy exists it is opened and no request is made, whatever the
                    // entry type.
                    File file = new File(TDevice.getCloudDir() + root, cloud.getName());
                    if (file.exists()) {
                        Drawing drawing = new Drawing(file);
                        // If the local copy cannot be opened, a confirm dialog appears. Both of
                        // its callbacks do nothing, so it only informs the user.
                        if (!FileManager.openDrawing(mContext, drawing)) {
                            DialogHelper.INSTANCE.showConfirmDialog(
                                (Activity) mContext,
                                getString(R.string.tip_dwg_not_found),
                                    getString(R.string.file_delete),
                                    R.drawable.bg_red_conner8,
                                    new Function0<Unit>() {
                                        @Override
                                        public Unit invoke() {
                                            return null;
                                        }
                                    },
                                    new Function0<Unit>() {
                                        @Override
                                        public Unit invoke() {
                                            return null;
                                        }
                                    }
                            );
                            return;
                        }
                    } else if ("flag".equals(cloud.getType())) {
                        downloadFlagFile(cloud);
                    } else {
                        if (cloud.getType().equals("file")) {
                            // Files marked 3D are never downloaded; their conversion status
                            // decides the action. Status 0 fetches a viewing URL, status 1 shows a
                            // toast, status 2 offers deletion, and any other status does nothing.
                            if ("1".equals(cloud.getIs_3d())) {
                                if (cloud.getConvertStatus() == 0) {
                                    getConvertUrl(cloud);
                                } else if (cloud.getConvertStatus() == 1){
                                    MyToast.showMiddle("转换中");
                                } else if (cloud.getConvertStatus() == 2) {
                                    ConvertTipDialogHelper.INSTANCE.showDialog(
                                            (Activity) mContext,
                                            -4,
                                            new Function0<Unit>() {
                                                @Override
                                                public Unit invoke() {
                                                    delFile(cloud, position);
                                                    return null;
                                                }
                                            },
                                            new Function0<Unit>() {
                                                @Override
                                                public Unit invoke() {
                                                    return null;
                                                }
                                            }
                                    );
                                }
                            } else {
                                // Plain files take the team-storage request when the user has it
                                // and the personal request otherwise. Both use type 0, which means
                                // open after download.
                                if (MyApp.getApp().getCurrentUser().isQycloud()) {
                                    downQyFile(cloud, 0);
                                } else {
                                    downFile(cloud, 0);
                                }
                            }
                        } else {
                            // Any other entry type, such as "link" or "linkfile", is resolved
                            // through its link id.
                            downCloudLine(cloud);
                        }
                    }

                }
            }
        });
    }

    private void getConvertUrl(Cloud cloud) {
        // Asks for a viewing URL of a converted file. Only code 1 does anything; other codes and
        // errors leave the screen unchanged without a message.
        Api.service().get3DUrl(MyApp.getApp().getCurrentUser().getUserToken(), cloud.getF_id(), cloud.getName(), String.valueOf(cloud.getSize())).enqueue(new CB<TDUrlData>() {
            @Override
            public void success(@NotNull TDUrlData bean) {
                if(bean.getCode()==1) {
                    // A 3D entry is keyed in the local table by its server path plus the account
                    // id, not by a local file path. For example, parent "/m" and name "a" give the
                    // key "/m/a".
                    String fileDir = cloud.getParent_dir() + "/" + cloud.getName();
                    Drawing localDraw = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                            .where(DrawingDao.Properties.LinkDIR.eq(fileDir))
                            .where(DrawingDao.Properties.AccountID.eq(String.valueOf(MyApp.getApp().getCurrentUser().getId())))
                            .unique();
                    // An existing row keeps its stored URL; only its open time and collect flag
                    // are refreshed. A new row gets the URL, the key, the size and a 3D marker.
                    if (localDraw != null) {
                        localDraw.setOpenTime(new Date());
                        localDraw.setCollect("y".equals(cloud.getCollect()));
                    } else {
                        localDraw = new Drawing();
                        localDraw.setDrawing3D(bean.getData().getUrl());
                        localDraw.setOpenTime(new Date());
                        localDraw.setCType("file");
                        localDraw.setLinkDIR(fileDir);
                        localDraw.setCollect("y".equals(cloud.getCollect()));
                        localDraw.setAccountID(String.valueOf(MyApp.getApp().getCurrentUser().getId()));
                        localDraw.setName(cloud.getName());
                        localDraw.setLength(cloud.getSize());
                        localDraw.setType(1);
                        localDraw.setIs3D("1");
                    }
                    DBManager.getInstance().getDaoSession().getDrawingDao().save(localDraw);
                    // After saving, a broadcast with type "recent_open" announces the change to
                    // the recently-opened list. Then the URL is opened in BrowerActivity.
                    Intent intent1 = new Intent("com.melreza.minicad.action.file_update");
                    intent1.putExtra("type", "recent_open");
                    mContext.sendBroadcast(intent1);

                    Intent intent = new Intent(mContext, BrowerActivity.class);
                    intent.putExtra("url",bean.getData().getUrl());
                    startActivity(intent);
                }
            }

            @Override
            public void error(@NotNull AppError error) {
            }
        });
    }

    private void downloadFlagFile(Cloud cloud) {
        // Asks the server for a download URL by the entry id. On code 1 a loading dialog is shown
        // and handed to downFlagByUrl with type 0, so the file is opened once written.
        Api.service().getDownLoadUrl(MyApp.getApp().getCurrentUser().getUserToken(), cloud.getId(), "android").enqueue(new CB<DownloadUrlBean>() {
            @Override
            public void success(@NotNull DownloadUrlBean bean) {
                if (bean.getCode() == 1) {
                    LoadingDialog loadingDialog = new LoadingDialog(mContext);
                    loadingDialog.tip.setText("图纸加载中,请稍等...");
                    loadingDialog.show();
                    downFlagByUrl(bean.getData().getUrl(), cloud, loadingDialog, 0, bean);
                }
            }

            @Override
            public void error(@NotNull AppError error) {
                MyToast.showMiddle(error.getError());
            }
        });
    }

    /**
     * Downloads a "flag" entry into the current local folder and records it. Type 0 opens it
     * through openFlagFile; any other type shares the file. bean is passed through so its pub_flag
     * can reach the drawing screen.
     */
    private void downFlagByUrl(String url, Cloud cloud, LoadingDialog dialog, final int type, final DownloadUrlBean bean) {
        Api.service().downFileCall(url).enqueue(new CB<ResponseBody>() {

            public void success(ResponseBody response) {
                // A missing body ends the flow with a not-found message, and the dialog is
                // dismissed here since no other path will dismiss it.
                if (response == null) {
                    MyToast.show(R.string.tip_dwg_not_found);
                    dialog.dismiss();
                    return;
                }

                // The local target is cloudDir + root + name. Link types would instead be written
                // under a fixed archive name in the same folder.
                File file = new File(TDevice.getCloudDir() + root, cloud.getName());
                if (cloud.getType().equals("link") || cloud.getType().equals("linkfile")) {
                    file = new File(TDevice.getCloudDir() + root, "xxx.zip");
                }
                // The canonical-path check refuses a target that resolves outside the cloud
                // folder, for example a name with ".." segments. In that case nothing is written.
                if (!isInCloudDir(file)) {
                    dialog.dismiss();
                    MyToast.showMiddle(getResources().getString(R.string.download_failed));
                    return;
                }

                // At the root only the file itself is created. Below the root, the parent folders
                // are made first so the output stream can open the path.
                if (root.equals("/")) {
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    File tempFile = new File(file.getParent());
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                FileOutputStream fileOut = null;
                try {
                    InputStream is = response.byteStream();
                    fileOut = new FileOutputStream(file);
                    BufferedInputStream bufIn = new BufferedInputStream(is);
                    int len = 0;
                    // Copies the body in chunks of 1024 bytes and flushes each chunk. A 2500-byte
                    // body takes three reads (1024, 1024 and 452) before read returns -1.
                    byte[] buffer = new byte[1024];
                    while ((len = bufIn.read(buffer)) != -1) {
                        fileOut.write(buffer, 0, len);
                        fileOut.flush();
                    }
                    // The streams are closed here only on the success path; the catch block closes
                    // the output and the body quietly instead.
                    fileOut.close();
                    bufIn.close();
                    is.close();

                    // Only "flag" entries get a database row here. It stores the translated folder
                    // path plus the name as LinkDIR, along with the link id, kind and version.
                    if (cloud.getType().equals("flag")) {
                        // The team folder's display name in root is swapped for the fixed token
                        // string, so the stored LinkDIR uses the same path form as the requests in
                        // downQyFile and refresh.
                        String linkRoot = root.replace("团队协同云盘", "sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A");
                        final Drawing drawing = new Drawing(file);
                        drawing.setCType("flag");
                        drawing.setKind(cloud.getKind());
                        drawing.setFileVer(cloud.getFileVer());
                        drawing.setLinkDIR(linkRoot + cloud.getName());
                        drawing.setCollect("y".equals(cloud.getCollect()));
                        drawing.setAccountID(MyApp.getApp().getCurrentUser().getId() + "");
                        drawing.setLinkID(cloud.getId());
                        FileManager.insert(drawing);

                        // When opening, a usage counter is increased and reported under id "80"
                        // before the drawing is opened.
                        if (type == 0) {
                            CommonUtils.stat80 += 1;
                            CommonUtils.functionalStatistics("80", CommonUtils.stat80);
                            openFlagFile(drawing, bean, cloud);
                        } else {
                            ShareManager.shareFile(SearchCloudActivity.this, file);
                        }
                    }
                    // On success, the listing reloads and an "LREFRESH" broadcast goes out,
                    // because a local copy and row now exist.
                    dialog.dismiss();
                    SearchCloudActivity.this.refresh();
                    SearchCloudActivity.this.mContext.sendBroadcast(new Intent("LREFRESH"));
                } catch (IOException e) {
                    TDevice.closeQuietly(fileOut);
                    TDevice.closeQuietly(response);
                    dialog.dismiss();
                    MyToast.showMiddle(getResources().getString(R.string.download_failed));
                    file.delete();
                    e.printStackTrace();
                }
            }

            public void error(AppError error) {
                Log.i("XXXXX", "error1");
                dialog.dismiss();
                MyToast.showMiddle(error);
            }
        });
    }

    /**
     * Opens a downloaded "flag" drawing in DwgActivity. A stored draw-open flag guards it: while
     * the flag is set the call returns at once, and the flag is set before the activity starts, so
     * a repeated call does nothing while it stays set.
     */
    private void openFlagFile(Drawing drawing, DownloadUrlBean bean, Cloud cloud) {
        if (SharedPreferencesManager.getDrawIsOpen(mContext)) {
            return;
        }
        SharedPreferencesManager.setDrawIsOpen(mContext, true);
        // A drawing with a path to an existing file is needed; otherwise nothing is opened.
        if (drawing != null && drawing.getPath() != null) {
            File dwgFile = new File(drawing.getPath());
            if (!dwgFile.exists()) {
                return;
            }
            // The drawing, the entry id as "sId" and, when the server sent one, the pub flag go to
            // the drawing screen.
            Intent intent = new Intent(mContext, DwgActivity.class);
            intent.putExtra("drawing", drawing);
            intent.putExtra("sId", cloud.getId());
            if (bean.getData().getPub_flag() != null) {
                intent.putExtra("pubFlag", bean.getData().getPub_flag());
            }
            startActivity(intent);
            // The open time is saved after the activity is started. The recent-open broadcast then
            // follows.
            drawing.setOpenTime(new Date());
            DBManager.getInstance().getDaoSession().getDrawingDao().save(drawing);
            Intent intent1 = new Intent("com.melreza.minicad.action.file_update");
            intent1.putExtra("type", "recent_open");
            sendBroadcast(intent1);
        }
    }

    public void downFile(final Cloud cloud, final int type) {
        // Opens (type 0) or shares (type 1) a personal-storage file. It asks the server for the
        // current version and URL of root + name, then either reuses the local copy or downloads a
        // new one through downByUrl.
        final LoadingDialog dialog = new LoadingDialog(mContext);
        dialog.tip.setText("图纸打开中,请稍等...");
        if (type == 1) {
            dialog.tip.setText("图纸分享中,请稍等...");
        }
        dialog.show();
        // The server path is root + name, for example "/A/" + "p.dwg" = "/A/p.dwg".
        String cloudDir = root + cloud.getName();
        DownLoadCall = Api.service().downFileInfo(cloudDir, MyApp.getApp().getCurrentUser().getUserToken());
        DownLoadCall.enqueue(new CB<ResCode>() {

            public void success(final ResCode resCode) {
                dialog.dismiss();
                if (resCode.getCode() == 1) {
                    // The local row is found by the absolute local path. This path is the same one
                    // that downByUrl later writes and records.
                    File file = new File(TDevice.getCloudDir() + root, cloud.getName());
                    final Drawing drawing = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                            .where(DrawingDao.Properties.Path.eq(file.getPath())).unique();
                    if (drawing != null) {//本地数据库有
                        // An empty stored version is treated as "0" so the comparison always has a
                        // value. A server version of "0" then matches a row that never had one.
                        if (TextUtils.isEmpty(drawing.getFileVer())) {
                            drawing.setFileVer("0");
                        }
                        // The local copy is reused only if the versions match and the file is
                        // still on disk. For example, a local "3" against a server "4" goes to the
                        // download branch.
                        if (drawing.getFileVer().equals(resCode.getData().getVer()) && file.exists()) {//本地已是最新版本，直接打开
                            if (type == 0) {
                                FileManager.openDrawing(SearchCloudActivity.this, drawing);
                            } else {
                                ShareManager.shareFile(SearchCloudActivity.this, file);
                            }
                        } else {//有新版本,删除旧的,下载新的,打开
                            // The old row is removed only when the file delete succeeds. The
                            // server version is then copied into cloud so downByUrl stores it on
                            // the new row.
                            if (file.delete()) {
                                DBManager.getInstance().getDaoSession().delete(drawing);
                                SearchCloudActivity.this.mContext.sendBroadcast(new Intent("LREFRESH"));
                            }
                            cloud.setFileVer(resCode.getData().getVer());
                            SearchCloudActivity.this.downByUrl(resCode.getData().getUrl(), cloud, dialog, type);
                        }
                    } else {//本地数据库没有，直接下载
                        cloud.setFileVer(resCode.getData().getVer());
                        SearchCloudActivity.this.downByUrl(resCode.getData().getUrl(), cloud, dialog, type);
                    }
                } else {
                    // Any code other than 1 shows a generic open-failed message and downloads
                    // nothing.
                    MyToast.showMiddle("图纸打开失败,请重试");
                }
            }

            public void error(AppError error) {
                dialog.dismiss();
                MyToast.show(error);
            }
        });
    }

    public void downQyFile(final Cloud cloud, final int type) {
        // Team-storage counterpart of downFile. It uses the same version check and download path,
        // but translates the path first and reports codes 2 and 3 separately.
        final LoadingDialog dialog = new LoadingDialog(mContext);
        dialog.tip.setText("图纸加载中,请稍等...");
        dialog.show();
        String cloudDir = root + cloud.getName();
        // The display name of the team folder is replaced by the fixed token string, so
        // "/<display>/A/p.dwg" becomes "/<token>/A/p.dwg". The "qy" marker is sent only when the
        // translated path contains the token and the entry has a kind.
        cloudDir = cloudDir.replace("团队协同云盘", "sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A");
        String Ql = "";
        if (cloudDir.contains("sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A")) {
            if (!TextUtils.isEmpty(cloud.getKind())) {
                Ql = "qy";
            }
        }

        Api.service().downQyFile(cloudDir,Ql, MyApp.getApp().getCurrentUser().getUserToken())
                .enqueue(new CB<ResCode>() {
            public void success(final ResCode resCode) {
                if (resCode.getCode() == 1) {
                    // Locally the unchanged root is used, so files stay under the display-name
                    // folder on disk while requests use the token form.
                    File file = new File(TDevice.getCloudDir() + root, cloud.getName());
                    final Drawing drawing = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                            .where(DrawingDao.Properties.Path.eq(file.getPath())).unique();
                    if (drawing != null) {//本地数据库有
                        if (TextUtils.isEmpty(drawing.getFileVer())) {
                            drawing.setFileVer("0");
                        }
                        // Unlike downFile, the dialog stays up on the download branch, and
                        // downByUrl dismisses it when the write ends or fails.
                        if (drawing.getFileVer().equals(resCode.getData().getVer()) && file.exists()) {//本地已是最新版本，直接打开
                            dialog.dismiss();
                            if (type == 0) {
                                FileManager.openDrawing(SearchCloudActivity.this, drawing);
                            } else {
                                ShareManager.shareFile(SearchCloudActivity.this, file);
                            }
                        } else {//有新版本,删除旧的,下载新的,打开
                            if (file.delete()) {
                                DBManager.getInstance().getDaoSession().delete(drawing);
                                SearchCloudActivity.this.mContext.sendBroadcast(new Intent("LREFRESH"));
                            }
                            cloud.setFileVer(resCode.getData().getVer());
                            SearchCloudActivity.this.downByUrl(resCode.getData().getUrl(), cloud, dialog, type);
                        }
                    } else {//本地数据库没有，直接下载
                        cloud.setFileVer(resCode.getData().getVer());
                        SearchCloudActivity.this.downByUrl(resCode.getData().getUrl(), cloud, dialog, type);
                    }
                } else if (resCode.getCode() == 2) {
                    dialog.dismiss();
                    MyToast.showMiddle("参数错误");
                } else if (resCode.getCode() == 3) {
                    dialog.dismiss();
                    MyToast.showMiddle("文件不存在");
                } else {
                    dialog.dismiss();
                    MyToast.showMiddle("下载失败");
                }
            }

            public void error(AppError error) {
                dialog.dismiss();
                MyToast.show(error);
            }
        });
    }

    private void downByUrl(String url, Cloud cloud, final LoadingDialog dialog, final int type) {
        // Writes a downloaded body into the current local folder and then acts by entry type.
        // Every path through it dismisses the dialog it was given.
        Api.service().downFileCall(url).enqueue(new CB<ResponseBody>() {

            public void success(ResponseBody response) {
                if (response == null) {
                    MyToast.show(R.string.tip_dwg_not_found);
                    dialog.dismiss();
                    return;
                }

                // Link types are first written under a fixed archive name, so the real file name
                // is free for the file that unZipFile extracts.
                File file = new File(TDevice.getCloudDir() + root, cloud.getName());
                if (cloud.getType().equals("link") || cloud.getType().equals("linkfile")) {
                    file = new File(TDevice.getCloudDir() + root, "xxx.zip");
                }
                if (!isInCloudDir(file)) {
                    dialog.dismiss();
                    MyToast.showMiddle(getResources().getString(R.string.download_failed));
                    return;
                }
                // The folder of the local copy is made first, as downFlagByUrl does.
                file.getParentFile().mkdirs();
                // The file is created only when absent. An existing file is overwritten from the
                // start by the output stream.
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                FileOutputStream fileOut = null;
                try {
                    InputStream is = response.byteStream();
                    fileOut = new FileOutputStream(file);
                    BufferedInputStream bufIn = new BufferedInputStream(is);
                    int len = 0;
                    // Same chunked copy as downFlagByUrl: a 1024-byte buffer flushed after each
                    // chunk.
                    byte[] buffer = new byte[1024];
                    while ((len = bufIn.read(buffer)) != -1) {
                        fileOut.write(buffer, 0, len);
                        fileOut.flush();
                    }
                    fileOut.close();
                    bufIn.close();
                    is.close();

                    // Only "file" entries get a new database row here. "link" and "linkfile" go
                    // through unZipFile, and other types are left on disk as written.
                    if (cloud.getType().equals("file")) {
                        // The stored LinkDIR uses the token form of the folder plus the name,
                        // which is the key the collect and rename flows look up for flag entries.
                        String linkRoot = root.replace("团队协同云盘", "sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A");
                        final Drawing drawing = new Drawing(file);
                        drawing.setCType("file");
                        drawing.setKind(cloud.getKind());
                        drawing.setFileVer(cloud.getFileVer());
                        drawing.setLinkDIR(linkRoot + cloud.getName());
                        drawing.setCollect("y".equals(cloud.getCollect()));
                        drawing.setAccountID(MyApp.getApp().getCurrentUser().getId() + "");
                        FileManager.insert(drawing);

                        // Type 0 opens the new copy and any other type shares the file, matching
                        // the type that downFile, downQyFile or downCloudLine passed in.
                        if (type == 0) {
                            FileManager.openDrawing(SearchCloudActivity.this, drawing);
                        } else {
                            ShareManager.shareFile(SearchCloudActivity.this, file);
                        }
                    } else if (cloud.getType().equals("link") || cloud.getType().equals("linkfile")) {
                        // The zip was written to root + fixed name, and unZipFile extracts into
                        // the same directory.
                        unZipFile(file, cloud);
                        // After extraction the new row is looked up by the final local path. The
                        // drawing is opened only for type 0, and only if the row was recorded,
                        // which fails to happen when unZipFile bails out.
                        File linkFile = new File(TDevice.getCloudDir() + root, cloud.getName());
                        Drawing linkDrawing = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                                .where(DrawingDao.Properties.Path.eq(linkFile.getPath())).unique();
                        if (type == 0 && linkDrawing != null) {
                            FileManager.openDrawing(SearchCloudActivity.this, linkDrawing);
                        }
                    }
                    // Success reloads the listing and broadcasts "LREFRESH" so screens that list
                    // local drawings can reload.
                    dialog.dismiss();
                    SearchCloudActivity.this.refresh();
                    SearchCloudActivity.this.mContext.sendBroadcast(new Intent("LREFRESH"));
                } catch (IOException e) {
                    TDevice.closeQuietly(fileOut);
                    TDevice.closeQuietly(response);
                    dialog.dismiss();
                    MyToast.showMiddle(getResources().getString(R.string.download_failed));
                    file.delete();
                    e.printStackTrace();
                }
            }

            public void error(AppError error) {
                dialog.dismiss();
                MyToast.show(error);
            }
        });
    }

    /**
     * Unpacks a downloaded link archive. Only drawing files, nested zips and directories are kept
     * in the tree. The first kept child is extracted under the entry's own name in the current
     * directory (cloudDir + root) and recorded, and the archive is deleted afterwards on both success and
     * ZipException.
     */
    private void unZipFile(File zipFile, Cloud cloud) {
        try {
            ZipFile zFile = new ZipFile(zipFile.getPath());// 首先创建ZipFile指向磁盘上的.zip文件
            // An encrypted archive gets the fixed password before any entry is read.
            if (zFile.isEncrypted()) {
                zFile.setPassword("WorlledisnotSoMu");// 设置密码
            }
            // Headers are collected into a ZIPFile tree under their trimmed names, in the order
            // the archive lists them.
            ZIPFile zipFileTree = new ZIPFile();
            for (int i = 0; i < zFile.getFileHeaders().size(); i++) {
                FileHeader fileHeader = (FileHeader) zFile.getFileHeaders().get(i);
                // The filter decides which header becomes child 0; with no matching entries the
                // archive is removed before get(0) below is reached.
                if (FileManager.isDrawingFile(fileHeader.getFileName()) || FileManager.isZIPFile(fileHeader.getFileName()) || fileHeader.isDirectory()) //只保留图纸、压缩包和目录
                    zipFileTree.addFile(fileHeader.getFileName().trim(), fileHeader);
            }
            if (zipFileTree.chirldren.isEmpty()) {
                if (zipFile.exists()) {
                    zipFile.delete();
                }
                MyToast.showMiddle(getResources().getString(R.string.download_failed));
                return;
            }
            // Only the first kept child is extracted. Any further drawings in the archive are
            // skipped.
            ZIPFile zipFile1 = zipFileTree.chirldren.get(0);

            File file = new File(TDevice.getCloudDir() + root, cloud.getName());
            // The final path must stay inside the cloud folder; otherwise the archive is removed
            // and nothing is extracted or recorded.
            if (!isInCloudDir(file)) {
                if (zipFile.exists()) {
                    zipFile.delete();
                }
                return;
            }
            FileHeader tmp = zipFile1.entity;
            // Renaming the header to the cloud entry's name makes extractFile write exactly the
            // path held in file. The later lookup by path in downByUrl then finds the row inserted
            // below.
            tmp.setFileName(cloud.getName());
            zFile.extractFile(tmp, file.getParent());

            // Link rows store the folder root itself as LinkDIR, not folder plus name as file rows
            // do. They also carry share URL, origin and remaining share time from the cloud entry.
            Drawing drawing = new Drawing(file);
            drawing.setCType(cloud.getType());
            drawing.setFileVer(cloud.getFileVer());
            drawing.setLinkID(cloud.getLinkID());
            drawing.setLinkDIR(root);
            drawing.setCollect("y".equals(cloud.getCollect()));
            drawing.setShareUrl(cloud.getShareUrl());
            drawing.setCloudFrom(cloud.getShareFrom());
            drawing.setShareRemainTime(cloud.getShareRemainTime());
            drawing.setAccountID(MyApp.getApp().getCurrentUser().getId() + "");
            FileManager.insert(drawing);
            if (zipFile.exists()) {
                zipFile.delete();
            }
        } catch (ZipException e) {
            // On ZipException the archive is deleted, the trace is printed and a failure toast is
            // shown. No row is inserted.
            if (zipFile.exists()) {
                zipFile.delete();
            }
            e.printStackTrace();
            MyToast.showMiddle(getResources().getString(R.string.download_failed));
        }
    }

    /**
     * Tells whether a path lies inside the cloud folder by comparing canonical paths, which
     * resolve "." and ".." segments and symbolic links. Any IOException counts as outside.
     */
    private static boolean isInCloudDir(File file) {
        try {
            String base = TDevice.getCloudDir().getCanonicalPath();
            String path = file.getCanonicalPath();
            // The separator is appended before the prefix test. With base "/d/cloud", the path
            // "/d/cloud/A/f" passes, but "/d/cloudx/f" fails even though it shares the text
            // prefix.
            return path.equals(base) || path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Closes c if it is not null, ignoring any IOException from close.
     */
    public void downCloudLine(final Cloud cloud) {
        // Opens a shared-link entry. The loading dialog cannot be cancelled while the link info is
        // fetched by link id. Versions are compared as in downFile, and the download always uses
        // type 0, so the link is opened, never shared.
        final LoadingDialog dialog = new LoadingDialog(mContext);
        dialog.tip.setText("图纸加载中,请稍等...");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Api.service().getCloudLinkInfo(cloud.getLinkID(), MyApp.getApp().getCurrentUser().getUserToken()).enqueue(new CB<CloudLink>() {

            public void success(final CloudLink cloudLink) {
                if (cloudLink.getCode() == 1) {
                    File file = new File(TDevice.getCloudDir() + root, cloud.getName());
                    final Drawing drawing = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                            .where(DrawingDao.Properties.Path.eq(file.getPath())).unique();
                    if (drawing != null) {//本地数据库有
                        if (TextUtils.isEmpty(drawing.getFileVer())) {
                            drawing.setFileVer("0");
                        }
                        // A local copy of the same version is opened directly and the dialog is
                        // dismissed here; otherwise the dialog is handed on to downByUrl.
                        if (drawing.getFileVer().equals(cloudLink.getData().getFileVer()) && file.exists()) {//本地已是最新版本，直接打开
                            FileManager.openDrawing(SearchCloudActivity.this, drawing);
                            dialog.dismiss();
                        } else {//有新版本
                            if (file.delete()) {
                                DBManager.getInstance().getDaoSession().delete(drawing);
                                SearchCloudActivity.this.mContext.sendBroadcast(new Intent("LREFRESH"));
                            }
                            cloud.setFileVer(cloudLink.getData().getFileVer());
                            SearchCloudActivity.this.downByUrl(cloudLink.getData().getDownloadurl(), cloud, dialog, 0);
                        }
                    } else {//本地数据库没有，直接下载
                        cloud.setFileVer(cloudLink.getData().getFileVer());
                        SearchCloudActivity.this.downByUrl(cloudLink.getData().getDownloadurl(), cloud, dialog, 0);
                    }
                } else if (cloudLink.getCode() == 2) {
                    dialog.dismiss();
                    MyToast.showMiddle("参数错误");
                } else if (cloudLink.getCode() == 5) {
                    dialog.dismiss();
                    MyToast.showMiddle("分享链接已过期");
                } else {
                    dialog.dismiss();
                    MyToast.showMiddle("分享链接不存在");
                }
            }

            public void error(AppError error) {
                dialog.dismiss();
                MyToast.showMiddle(error);
            }
        });
    }

    /**
     * Reloads root from the server and rebuilds the adapter and allFiles. Any caller that changes
     * root or list calls it afterwards.
     */
    public void refresh() {
        // The screen has three states. With no network the disconnection view shows. When logged
        // out both views are hidden. Otherwise the cloud view shows and the request goes out.
        if (!TDevice.hasInternet()) {
            swipeRefreshLayout.setRefreshing(false);
            cloudDisk.setVisibility(View.GONE);
            disConnection.setVisibility(View.VISIBLE);
            return;
        } else {
            if(!MyApp.getApp().isLogin()){
                swipeRefreshLayout.setRefreshing(false);
                cloudDisk.setVisibility(View.GONE);
                disConnection.setVisibility(View.GONE);
                return;
            }
            TDevice.getCloudDir();
            disConnection.setVisibility(View.GONE);
            cloudDisk.setVisibility(View.VISIBLE);
        }
        // The spinner is stopped in every callback branch below.
        swipeRefreshLayout.setRefreshing(true);
        // The next control is shown only below the root, since it climbs one level up.
        if (root.equals("/")) {
            next.setVisibility(View.GONE);
        } else {
            next.setVisibility(View.VISIBLE);
        }
        // Pending polls refer to rows by index in the adapter data, so they are stopped before
        // that data is replaced.
        cancelConvertStatusGet();
        String root_load;
        // The request path drops the trailing slash except at the root. For example, "/A/B/"
        // becomes "/A/B", and "/" stays "/".
        if(root.equals("/")){
            root_load = root;
        }else{
            root_load = root.substring(0, root.lastIndexOf("/"));
        }
        // A personal-storage request is always built first. Team-storage users replace it with a
        // request on the token-form path, and only the last one assigned is enqueued.
        fileListCall = Api.service().cloudFile(root_load, MyApp.getApp().getCurrentUser().getUserToken(), SharedPreferencesManager.getSyncStatus(mContext));
        if (MyApp.getApp().getCurrentUser().isQycloud()) {
            root_load = root_load.replace("团队协同云盘", "sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A");
            fileListCall = Api.service().cloudQyFile(root_load, MyApp.getApp().getCurrentUser().getUserToken(),SharedPreferencesManager.getSyncStatus(mContext));
        }
        String finalRoot_load = root_load;
        fileListCall.enqueue(new CB<List<Cloud>>() {
            public void success(List<Cloud> files) {
                // A null list is shown as empty, and allFiles is emptied with it.
                if (files == null) {
                    allFiles = new ArrayList<>();
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    // Only the first entry whose name ends with ".ini" is removed; the loop stops
                    // after one removal.
                    for (int i = 0; i < files.size(); i ++) {
                        if (files.get(i).getName().endsWith(".ini")) {
                            files.remove(i);
                            break;
                        }
                    }
                    if (files.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // Directories and other entries are split while keeping the server's order
                        // inside each group.
                        List<Cloud> dirs = new ArrayList<>();
                        List<Cloud> data = new ArrayList<>();
                        for (int i = 0; i < files.size(); i ++) {
                            if (files.get(i).getType().equals("dir")) {
                                dirs.add(files.get(i));
                            } else {
                                data.add(files.get(i));
                            }
                        }

                        // 团队协同云盘置顶
                        if (MyApp.getApp().getCurrentUser().isQycloud()) {
                            // The folder named with the token string is renamed to its display
                            // name and moved to index 0. For example, dirs [X, token, Y] become
                            // [display, X, Y].
                            for (int i = 0; i < dirs.size(); i ++) {
                                Cloud xtFile = dirs.get(i);
                                if (xtFile.getName().equals("sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A")) {
                                    xtFile.setName("团队协同云盘");
                                    dirs.remove(i);
                                    dirs.add(0, xtFile);
                                    break;
                                }
                            }
                        }

                        // Directories come first, then other entries. allFiles keeps this combined
                        // list while the adapter holds its own copy, so later filtering never
                        // changes allFiles.
                        dirs.addAll(data);
                        adapter.getData().clear();
                        adapter.getData().addAll(dirs);
                        allFiles = dirs;
                        adapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                        // When the loaded path contains the fixed folder segment, a status poll
                        // starts for each row by index, folders included.
                        if (finalRoot_load.contains("/三维模型")) {
                            for (int i = 0; i < adapter.getData().size(); i ++) {
                                getConvertStatus(i);
                            }
                        }
                    } else {
                        // 无数据时显示空布局
                        allFiles = new ArrayList<>();
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }

            // On failure the previous rows and allFiles stay as they were; only the spinner stops
            // and a message is shown.
            public void error(AppError error) {
                MyToast.showMiddle(error);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Stops all status polling: it drops every delayed re-poll and cancels each listed request
     * that is not cancelled yet.
     */
    private void cancelConvertStatusGet() {
        convertHandler.removeCallbacksAndMessages(null);
        for (Call call : ongoingCalls) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
    }

    /**
     * Polls the conversion status of the row at position. The row is redrawn only when the status
     * changes, and status 1 schedules another poll 2000 ms later. For example, replies 1, 1, 2
     * give two re-polls and then stop.
     */
    private void getConvertStatus(int position) {
        Call call = Api.service().get3DFileStatus(adapter.getData().get(position).getF_id());
        ongoingCalls.add(call);
        call.enqueue(new CB<Convert3DResult>() {
            @Override
            public void success(@NotNull Convert3DResult result) {
                // A finished request leaves ongoingCalls so cancelConvertStatusGet only touches
                // requests still running. A failed request gets no retry.
                ongoingCalls.remove(call);
                int status = result.getData().getStatus();
                if (status != adapter.getData().get(position).getConvertStatus()) {
                    adapter.getData().get(position).setConvertStatus(status);
                    adapter.notifyItemChanged(position);
                }
                if (status == 1) {
                    convertHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getConvertStatus(position);
                        }
                    }, 2000);
                }
            }

            @Override
            public void error(@NotNull AppError error) {
            }
        });
    }

    /**
     * Handles the toolbar views: back closes the screen, clear empties the search box, retry
     * reloads, and next climbs one folder up.
     */
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.back:
                SearchCloudActivity.this.finish();
                break;
            case R.id.ed_clear:
                edSearch.setText("");
                break;
            case R.id.next:
                // Climbing drops the last folder from root and from the breadcrumb. "/A/B/"
                // becomes "/A/", and "/A/" becomes "" + "/" = "/".
                String tempDir = root.substring(0, root.lastIndexOf("/"));
                root = tempDir.substring(0, tempDir.lastIndexOf("/")) + "/";
                list.remove(list.size() - 1);
                initScrollView();
                SearchCloudActivity.this.refresh();
                edSearch.setText("");
                break;
            case R.id.retry:
                SearchCloudActivity.this.refresh();
                break;
        }
    }

    /**
     * Row binder for cloud entries. Being a static nested class, it holds no reference to the
     * activity and uses the adapter's own context for image loading.
     */
    private static class Adapter extends QuickAdapter<Cloud> {
        Adapter(List<Cloud> data) {
            super(R.layout.item_file_cloudlist, data);
        }

        protected void convert(ZViewHolder helper, Cloud item) {
            // A row shows a folder, a link, a flag or a file. For non-folders, the conversion
            // status can override the button, progress, icon and description set by the type.
            TextView titleView = (TextView) helper.getView(R.id.title);
            helper.setGone(R.id.iv_collect, "y".equals(item.getCollect()));
            // Any earlier image request on this recycled row is cleared. Otherwise a thumbnail
            // load for a previous entry could finish into this row's icon.
            Glide.clear((ImageView) helper.getView(R.id.icon));
            if (item.getType().equals("dir")) {
                helper.setImageResource(R.id.icon, R.drawable.icon_folder);
                ((ImageView) helper.getView(R.id.icon)).setScaleType(ScaleType.CENTER);
                helper.setGone(R.id.expand_activities_button, true);
                helper.setGone(R.id.desc, true);
                helper.setText(R.id.desc, FileManager.timeDesc(item.getMtime()));
                // For team-storage users, the pinned team folder has its expand button and date
                // hidden, so it cannot be opened from the menu. Other folders keep both.
                if (MyApp.getApp().getCurrentUser().isQycloud()) {
                    if (item.getName().equals("团队协同云盘")) {
                        helper.setGone(R.id.expand_activities_button, false);
                        helper.setGone(R.id.desc, false);
                    } else {
                        helper.setGone(R.id.expand_activities_button, true);
                        helper.setGone(R.id.desc, true);
                        helper.setText(R.id.desc, FileManager.timeDesc(item.getMtime()));
                    }
                }
                helper.setText(R.id.title, item.getName());
            } else {
                // The description shows time and size, plus the share origin for links or a fixed
                // origin text for flag and plain files.
                if (item.getType().equals("link") || item.getType().equals("linkfile")) {
                    helper.setImageResource(R.id.icon, R.drawable.icon_cloud_share_on);
                    helper.setText(R.id.desc, FileManager.timeDesc(item.getMtime()) + "  " + FileManager.sizeDesc(item.getSize()) + "  " + item.getShareFrom());
                } else if ("flag".equals(item.getType())) {
                    helper.setImageResource(R.id.icon, R.drawable.icon_file_sync);
                    helper.setText(R.id.desc, FileManager.timeDesc(item.getMtime()) + "  " + FileManager.sizeDesc(item.getSize()) + "  来自 多人协同图纸");
                } else {
                    helper.setGone(R.id.desc, true);
                    helper.setText(R.id.desc, FileManager.timeDesc(item.getMtime()) + "  " + FileManager.sizeDesc(item.getSize()) + "  来自 我的云图纸");
                }
                helper.setGone(R.id.expand_activities_button, true);
                if (item.getType().equals("link"))
                    helper.setText(R.id.title, item.getName());
                else if (item.getType().equals("linkfile"))
                    helper.setText(R.id.title, item.getName());
                else
                    helper.setText(R.id.title, item.getName());
                // A server thumbnail is cropped to fill the icon. Without a thumbnail, 3D files
                // and other files get fixed centred icons.
                if (item.getBmpUrl() != null && !item.getBmpUrl().isEmpty()) {
                    ((ImageView) helper.getView(R.id.icon)).setScaleType(ScaleType.CENTER_CROP);
                    Glide.with(mContext).load(item.getBmpUrl()).into((ImageView) helper.getView(R.id.icon));
                } else {
                    if ("1".equals(item.getIs_3d())) {
                        ((ImageView) helper.getView(R.id.icon)).setImageResource(R.drawable.icon_drawing_3d);
                        ((ImageView) helper.getView(R.id.icon)).setScaleType(ScaleType.CENTER);
                    } else {
                        ((ImageView) helper.getView(R.id.icon)).setImageResource(R.drawable.icon_cloud_on);
                        ((ImageView) helper.getView(R.id.icon)).setScaleType(ScaleType.CENTER);
                    }
                }
                // Statuses -1 and 0 show the more button. Status 1 hides it and shows the progress
                // view. Every other value shows a delete button and replaces the icon with an
                // alert, which matches the direct delete that register performs for -2.
                if (item.getConvertStatus() == -1 || item.getConvertStatus() == 0) {
                    helper.setImageResource(R.id.expand_activities_button, R.drawable.icon_index_more);
                    helper.setGone(R.id.expand_activities_button, true);
                    helper.setGone(R.id.loading_progress, false);
                } else if (item.getConvertStatus() == 1) {
                    helper.setGone(R.id.expand_activities_button, false);
                    helper.setGone(R.id.loading_progress, true);
                    helper.setText(R.id.desc, FileManager.timeDesc(item.getMtime()) + "  " + FileManager.sizeDesc(item.getSize()) + "  转换中");
                } else {
                    helper.setImageResource(R.id.expand_activities_button, R.drawable.icon_index_delete);
                    helper.setGone(R.id.expand_activities_button, true);
                    helper.setGone(R.id.loading_progress, false);
                    ((ImageView) helper.getView(R.id.icon)).setImageResource(R.drawable.icon_convert_alert1);
                    helper.setText(R.id.desc, FileManager.timeDesc(item.getMtime()) + "  " + FileManager.sizeDesc(item.getSize()) + "  " + "转换失败");
                }
            }
            // Registering the button makes its taps reach onSimpleItemChildClick in register.
            helper.addOnClickListener(R.id.expand_activities_button);
        }
    }

    /**
     * Deletes an entry on the server, then removes its local copy and row and takes it out of the
     * list. The dialog cannot be dismissed by the user while the request runs.
     */
    private void delFile(final Cloud cloud, final int pos) {
        final LoadingDialog loadingDialog = new LoadingDialog(mContext);
        loadingDialog.tip.setText("数据删除中，请稍等...");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        Call call;
        // Files and folders are deleted by path and other types by link id. For team-storage users
        // a path-based request in token form replaces either choice.
        if (cloud.getType().equals("file") || cloud.getType().equals("dir")) {
            call = Api.service().delFile(root + cloud.getName(), MyApp.getApp().getCurrentUser().getUserToken());
        } else {
            call = Api.service().delCloudLinkFile(cloud.getLinkID(), MyApp.getApp().getCurrentUser().getUserToken());
        }
        if (MyApp.getApp().getCurrentUser().isQycloud()) {
            String strs = root + cloud.getName();
            strs = strs.replace("团队协同云盘", "sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A");
            String sc ="";
            if (strs.contains("sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A")) {
                if (!TextUtils.isEmpty(cloud.getKind())) {
                    sc = "qy";
                }
            }
            call = Api.service().delQyFile(strs,"",sc, MyApp.getApp().getCurrentUser().getUserToken());
        }
        call.enqueue(new CB<ResponseBody>() {
            public void success(ResponseBody body) {
                // The success branch does not read the body. Local cleanup runs on any successful
                // response.
                File file = new File(TDevice.getCloudDir(), root + cloud.getName());
                final Drawing drawing = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                        .where(DrawingDao.Properties.Path.eq(file.getPath())).unique();
                // A folder's local tree is deleted only when it exists and lies inside the cloud
                // folder. For other entries the database row goes whether or not a file exists.
                if (cloud.getType().equals("dir")) {
                    if (file.exists() && isInCloudDir(file)) {
                        TDevice.deleteDirectory(file.getPath());
                        SearchCloudActivity.this.mContext.sendBroadcast(new Intent("LREFRESH"));
                    }
                } else {
                    if (drawing != null) {
                        DBManager.getInstance().getDaoSession().delete(drawing);
                        SearchCloudActivity.this.mContext.sendBroadcast(new Intent("LREFRESH"));
                    }
                    if (file.exists() && isInCloudDir(file))
                        file.delete();
                }
                // The entry is removed from allFiles as well, because adapter rows and allFiles
                // hold the same Cloud objects. Without this, a later search would bring the
                // deleted row back.
                adapter.remove(pos);
                if (allFiles != null) {
                    allFiles.remove(cloud);
                }
                adapter.notifyDataSetChanged();
                loadingDialog.dismiss();
            }

            public void error(AppError error) {
                MyToast.showMiddle(error);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Shows the bottom action sheet for one entry. Folders keep only rename, details and delete;
     * files add share, collect, move and copy; flag and 3D entries hide some of these.
     */
    private void detailDialog(final Cloud cloud, final int pos) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext, R.style.MyDialog2);
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.popup_file_more, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(null);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the sheet spans the full width and is as
        // tall as its content.
        dialog.getWindow().setLayout(-1, -2);
        ((TextView) view.findViewById(R.id.title)).setText(cloud.getName());
        // The upload action is never offered on this screen.
        view.findViewById(R.id.tv_upcloud).setVisibility(View.GONE);
        if (cloud.getType().equals("dir")) {
            ((ImageView) view.findViewById(R.id.icon)).setImageResource(R.drawable.icon_folder);
            view.findViewById(R.id.share_box).setVisibility(View.GONE);
            view.findViewById(R.id.tv_store).setVisibility(View.GONE);
            view.findViewById(R.id.tv_move).setVisibility(View.GONE);
            view.findViewById(R.id.tv_copy).setVisibility(View.GONE);
            view.findViewById(R.id.tv_del_record).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.desc)).setText(FileManager.timeDesc(cloud.getMtime()));
            // For folders the store entry gets its icon and label from the collect flag, even
            // though it is hidden just above.
            TextView storeView = (TextView) view.findViewById(R.id.tv_store);
            Drawable db = mContext.getResources().getDrawable(R.drawable.icon_index_store_off);
            db.setBounds(0, 0, db.getMinimumWidth(), db.getMinimumHeight());
            storeView.setCompoundDrawables(db, null, null, null);
            storeView.setText("收藏");

            if ("y".equals(cloud.getCollect())) {
                Drawable db1 = mContext.getResources().getDrawable(R.drawable.icon_index_store_on);
                db1.setBounds(0, 0, db1.getMinimumWidth(), db1.getMinimumHeight());
                storeView.setCompoundDrawables(db1, null, null, null);
                storeView.setText("取消收藏");
            }
        } else {
            // For files the collect action's top icon and label show whether the entry is
            // collected.
            TextView collectView = (TextView) view.findViewById(R.id.tv_collect);
            Drawable db = mContext.getResources().getDrawable(R.drawable.icon_collect_off);
            db.setBounds(0, 0, db.getMinimumWidth(), db.getMinimumHeight());
            collectView.setCompoundDrawables(null, db, null, null);
            collectView.setText("收藏");

            if ("y".equals(cloud.getCollect())) {
                Drawable db1 = mContext.getResources().getDrawable(R.drawable.icon_collect_on);
                db1.setBounds(0, 0, db1.getMinimumWidth(), db1.getMinimumHeight());
                collectView.setCompoundDrawables(null, db1, null, null);
                collectView.setText("取消收藏");
            }
            ((ImageView) view.findViewById(R.id.icon)).setImageResource(R.drawable.icon_cloud_on);
            view.findViewById(R.id.share_box).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_store).setVisibility(View.GONE);
            view.findViewById(R.id.tv_move).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_copy).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_del_record).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.desc)).setText(FileManager.timeDesc(cloud.getMtime()) + "   " + FileManager.sizeDesc(cloud.getSize()));

            // Flag entries cannot be moved or copied, and their share action is relabelled with
            // its own icon.
            if ("flag".equals(cloud.getType())) {
                view.findViewById(R.id.tv_move).setVisibility(View.GONE);
                view.findViewById(R.id.tv_copy).setVisibility(View.GONE);
                ((ImageView) view.findViewById(R.id.icon)).setImageResource(R.drawable.icon_file_sync);
                ((TextView) view.findViewById(R.id.tv_share)).setText("发送多人协同图纸");
                Drawable db1 = mContext.getResources().getDrawable(R.drawable.icon_sync_share);
                db1.setBounds(0, 0, db1.getMinimumWidth(), db1.getMinimumHeight());
                ((TextView) view.findViewById(R.id.tv_share)).setCompoundDrawables(null, db1, null, null);
            }

            // 3D entries cannot be copied; other file types can.
            if ("1".equals(cloud.getIs_3d())) {
                (view.findViewById(R.id.tv_copy)).setVisibility(View.GONE);
            } else {
                (view.findViewById(R.id.tv_copy)).setVisibility(View.VISIBLE);
            }
        }

        // Share acts by type: flag entries get a collaboration link, 3D files get a viewing URL,
        // and other files are shared as local files. Other types do nothing.
        view.findViewById(R.id.tv_share).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if ("flag".equals(cloud.getType())) {
                    final LoadingDialog loadingDialog = new LoadingDialog(SearchCloudActivity.this.mContext);
                    loadingDialog.tip.setText("图纸分享中,请稍等...");
                    loadingDialog.show();
                    Api.service().getShareUrlBySId(MyApp.getApp().getCurrentUser().getUserToken(), cloud.getId(), "android").enqueue(new CB<SIDBean>() {
                        @Override
                        public void success(@NotNull final SIDBean sIdBean) {
                            loadingDialog.dismiss();
                            // The share text joins the user's name, a fixed invitation phrase, the
                            // file name and the returned URL.
                            final String shareUrlWithText = MyApp.getApp().getCurrentUser().getName() + "发送了一张图纸给你，打开与他一起协同CAD：" + cloud.getName() + "  " + sIdBean.getUrl();
                            // The four callbacks are the collaboration link, the text to channel
                            // 1, the text to channel 2, and a clipboard copy with a toast.
                            InviteDrawDialogHelper2.INSTANCE.showDialog(
                                    SearchCloudActivity.this,
                                    new Function0<Unit>() {
                                        @Override
                                        public Unit invoke() {
                                            ShareManager.shareSyncLink(sIdBean.getUrl(), cloud.getName(),
                                                    MyApp.getApp().getCurrentUser().getName() + "发送了一张图纸给你，打开与他一起协同CAD");
                                            return null;
                                        }
                                    },
                                    new Function0<Unit>() {
                                        @Override
                                        public Unit invoke() {
                                            ShareManager.shareNewUrl(SearchCloudActivity.this, shareUrlWithText, 1);
                                            return null;
                                        }
                                    },
                                    new Function0<Unit>() {
                                        @Override
                                        public Unit invoke() {
                                            ShareManager.shareNewUrl(SearchCloudActivity.this, shareUrlWithText, 2);
                                            return null;
                                        }
                                    },
                                    new Function0<Unit>() {
                                        @Override
                                        public Unit invoke() {
                                            ClipboardManager cmb = (ClipboardManager)SearchCloudActivity.this.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                            cmb.setPrimaryClip(ClipData.newPlainText("Label", shareUrlWithText));
                                            MyToast.showMiddle("链接生成成功，已复制到剪切板");
                                            return null;
                                        }
                                    }
                            );
                        }

                        @Override
                        public void error(@NotNull AppError error) {
                            MyToast.showMiddle("分享失败");
                            loadingDialog.dismiss();
                        }
                    });
                } else if ("file".equals(cloud.getType())) {
                    if ("1".equals(cloud.getIs_3d())) {
                        Api.service().get3DUrl(MyApp.getApp().getCurrentUser().getUserToken(), cloud.getF_id(), cloud.getName(), cloud.getSize() + "").enqueue(new CB<TDUrlData>() {
                            @Override
                            public void success(@NotNull TDUrlData bean) {
                                // The shared text is the viewing URL, a newline, and the file name
                                // in brackets. The first dialog callback does nothing; the others
                                // send the text to channels 1 and 2 or copy it.
                                String url = bean.getData().getUrl() + "\n请查看「" + cloud.getName() + "」";
                                ShareFileUrlDialogHelper.INSTANCE.showDialog(
                                        (Activity) mContext,
                                        new Function0<Unit>() {
                                            @Override
                                            public Unit invoke() {
                                                return null;
                                            }
                                        },
                                        new Function0<Unit>() {
                                            @Override
                                            public Unit invoke() {
                                                ShareManager.shareNewUrl((Activity) mContext,url, 1);
                                                return null;
                                            }
                                        },
                                        new Function0<Unit>() {
                                            @Override
                                            public Unit invoke() {
                                                ShareManager.shareNewUrl((Activity) mContext,url, 2);
                                                return null;
                                            }
                                        },
                                        new Function0<Unit>() {
                                            @Override
                                            public Unit invoke() {
                                                ClipboardManager cm = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                                cm.setPrimaryClip(ClipData.newPlainText("Label", url));
                                                MyToast.showMiddle("链接生成成功，已复制到剪切板");
                                                return null;
                                            }
                                        }
                                );
                            }
                            @Override
                            public void error(@NotNull AppError error) {
                                MyToast.showMiddle(error.getError());
                            }
                        });
                    } else {
                        // A plain file is shared from disk if present. Otherwise it is downloaded
                        // with type 1, which makes downByUrl share it instead of opening it.
                        File file = new File(TDevice.getCloudDir() + root, cloud.getName());
                        if (!file.exists()) {
                            if (MyApp.getApp().getCurrentUser().isQycloud()) {
                                SearchCloudActivity.this.downQyFile(cloud, 1);
                            } else {
                                SearchCloudActivity.this.downFile(cloud, 1);
                            }
                        } else {
                            ShareManager.shareFile(SearchCloudActivity.this, file);
                        }
                    }
                }
            }
        });

        // Flag entries toggle through collectSyncFile, where 0 uncollects and 1 collects; other
        // entries go to collectCloud or disCollectCloud. The collect action below uses the same
        // logic.
        view.findViewById(R.id.tv_store).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if ("flag".equals(cloud.getType())) {
                    if ("y".equals(cloud.getCollect())) {
                        collectSyncFile(cloud, pos, 0);
                    } else {
                        collectSyncFile(cloud, pos, 1);
                    }
                } else {
                    if ("y".equals(cloud.getCollect())) {
                        SearchCloudActivity.this.disCollectCloud(cloud, pos);
                    } else {
                        SearchCloudActivity.this.collectCloud(cloud, pos);
                    }
                }
            }
        });

        view.findViewById(R.id.tv_collect).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if ("flag".equals(cloud.getType())) {
                    if ("y".equals(cloud.getCollect())) {
                        collectSyncFile(cloud, pos, 0);
                    } else {
                        collectSyncFile(cloud, pos, 1);
                    }
                } else {
                    if ("y".equals(cloud.getCollect())) {
                        SearchCloudActivity.this.disCollectCloud(cloud, pos);
                    } else {
                        SearchCloudActivity.this.collectCloud(cloud, pos);
                    }
                }
            }
        });

        view.findViewById(R.id.tv_move).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // Move and copy both open CloudMoveActivity with the entry. They differ only in
                // the "Type" extra, 1 for move and 2 for copy.
                Intent intent = new Intent(SearchCloudActivity.this.mContext, CloudMoveActivity.class);
                intent.putExtra("my_cloud", cloud);
                intent.putExtra("Type", 1);
                SearchCloudActivity.this.startActivity(intent);
            }
        });

        view.findViewById(R.id.tv_copy).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(SearchCloudActivity.this.mContext, CloudMoveActivity.class);
                intent.putExtra("my_cloud", cloud);
                intent.putExtra("Type", 2);
                SearchCloudActivity.this.startActivity(intent);
            }
        });

        view.findViewById(R.id.tv_rename).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                SearchCloudActivity.this.renameFile(cloud);
            }
        });

        // Details open a second sheet that the user cannot cancel. Its back control closes it and
        // rebuilds this menu for the same entry and position.
        view.findViewById(R.id.tv_detail).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(SearchCloudActivity.this.mContext, R.style.MyDialog2);
                View detailView = LayoutInflater.from(SearchCloudActivity.this.mContext).inflate(R.layout.popup_file_detail, null);
                builder.setView(detailView);
                builder.setCancelable(false);
                final AlertDialog m_dialog = builder.create();
                m_dialog.show();
                m_dialog.getWindow().setGravity(Gravity.BOTTOM);
                m_dialog.getWindow().setBackgroundDrawable(null);
                m_dialog.getWindow().setLayout(-1, -2);
                // Folders hide the size row. Files show size and a type derived from the name, and
                // flag files show a fixed location instead of parent_dir.
                if (cloud.getType().equals("dir")) {
                    ((ImageView) detailView.findViewById(R.id.icon)).setImageResource(R.drawable.icon_folder);
                    detailView.findViewById(R.id.size_box).setVisibility(View.GONE);
                    ((TextView) detailView.findViewById(R.id.tv_type)).setText("文件夹");
                    ((TextView) detailView.findViewById(R.id.tv_local)).setText(cloud.getParent_dir());
                } else {
                    ((ImageView) detailView.findViewById(R.id.icon)).setImageResource(R.drawable.icon_cloud_on);
                    detailView.findViewById(R.id.size_box).setVisibility(View.VISIBLE);
                    ((TextView) detailView.findViewById(R.id.tv_size)).setText(FileManager.sizeDesc(cloud.getSize()));
                    ((TextView) detailView.findViewById(R.id.tv_type)).setText(FileManager.filterDrawType(cloud.getName()));
                    ((TextView) detailView.findViewById(R.id.tv_local)).setText(cloud.getParent_dir());
                    if ("flag".equals(cloud.getType())) {
                        ((ImageView) detailView.findViewById(R.id.icon)).setImageResource(R.drawable.icon_file_sync);
                        ((TextView) detailView.findViewById(R.id.tv_local)).setText("云盘/多人协同图纸");
                    }
                }
                ((TextView) detailView.findViewById(R.id.title)).setText(cloud.getName());
                detailView.findViewById(R.id.detail_back).setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        m_dialog.dismiss();
                        detailDialog(cloud, pos);
                    }
                });
            }
        });

        view.findViewById(R.id.tv_delete).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // Deletion asks for confirmation first. Only the confirm callback calls delFile;
                // the other does nothing.
                DialogHelper.INSTANCE.showConfirmDialog(
                        (Activity) mContext,
                        "确认要删除文件吗？",
                        new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                delFile(cloud, pos);
                                return null;
                            }
                        },
                        new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                return null;
                            }
                        }
                );
            }
        });
    }

    /**
     * Share sheet with three app channels plus copy-link and send-file actions. It is not opened
     * from the code in this class.
     */
    private void shareDialog(final Cloud cloud) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext, R.style.MyDialog2);
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.popup_file_share, null);
        builder.setView(view);
        final AlertDialog m_dialog = builder.create();
        m_dialog.show();
        m_dialog.getWindow().setGravity(Gravity.BOTTOM);
        m_dialog.getWindow().setBackgroundDrawable(null);
        m_dialog.getWindow().setLayout(-1, -2);
        LinearLayout box = (LinearLayout)view.findViewById(R.id.share_box);
        // Entries with perm 0 get no channel buttons.
        if (cloud.getPerm() == 0) {
            box.setVisibility(View.GONE);
        }

        view.findViewById(R.id.share_wx).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                m_dialog.dismiss();
                // Each channel first checks that its app package is present. Files then get a
                // fresh link from shareOnCloud with the channel number, and other types share
                // their stored share URL.
                if (!TDevice.isAPPAlive(SearchCloudActivity.this, "com.tencent.mm")) {
                    MyToast.showMiddle("请先安装微信");
                    return;
                }

                if (cloud.getType().equals("file")) {
                    shareOnCloud(cloud, 0);
                } else {
                    String content = cloud.getName() + "链接:" + cloud.getShareUrl();
                    ShareManager.shareNewUrl(SearchCloudActivity.this, content, 0);
                }
            }
        });

        view.findViewById(R.id.share_dd).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                m_dialog.dismiss();
                if (!TDevice.isAPPAlive(SearchCloudActivity.this, "com.alibaba.android.rimet")) {
                    MyToast.showMiddle("请先安装钉钉");
                    return;
                }

                if (cloud.getType().equals("file")) {
                    shareOnCloud(cloud, 1);
                } else {
                    String content = cloud.getName() + "链接:" + cloud.getShareUrl();
                    ShareManager.shareNewUrl(SearchCloudActivity.this, content, 1);
                }
            }
        });

        view.findViewById(R.id.share_qq).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                m_dialog.dismiss();
                if (!TDevice.isAPPAlive(SearchCloudActivity.this, "com.tencent.mobileqq")) {
                    MyToast.showMiddle("请先安装QQ");
                    return;
                }

                if (cloud.getType().equals("file")) {
                    shareOnCloud(cloud, 2);
                } else {
                    String content = cloud.getName() + "链接:" + cloud.getShareUrl();
                    ShareManager.shareNewUrl(SearchCloudActivity.this, content, 2);
                }
            }
        });

        // Copy uses channel -1, which shareOnCloud turns into a clipboard write. Here the sheet is
        // dismissed after the action rather than before.
        view.findViewById(R.id.share_copy).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (cloud.getType().equals("file")) {
                    shareOnCloud(cloud, -1);
                } else {
                    String content = cloud.getName() + "链接:" + cloud.getShareUrl();
                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(content);
                    MyToast.showMiddle("复制成功");
                }

                m_dialog.dismiss();
            }
        });

        // Sending the file itself works only for "file" entries: a local copy is shared directly,
        // and a missing copy is downloaded with type 1 first.
        view.findViewById(R.id.share_file).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                m_dialog.dismiss();
                if (cloud.getType().equals("file")) {
                    File file = new File(TDevice.getCloudDir() + root, cloud.getName());
                    if (!file.exists()) {
                        if (MyApp.getApp().getCurrentUser().isQycloud()) {
                            SearchCloudActivity.this.downQyFile(cloud, 1);
                        } else {
                            SearchCloudActivity.this.downFile(cloud, 1);
                        }
                    } else {
                        ShareManager.shareFile(SearchCloudActivity.this, file);
                    }
                }
            }
        });

        view.findViewById(R.id.detail_back).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                m_dialog.dismiss();
            }
        });
    }

    /**
     * Creates a share link for a file and then copies it (cType -1) or hands the text to
     * ShareManager with cType as the channel. The dialog cannot be dismissed by the user while it
     * waits.
     */
    private void shareOnCloud(final Cloud cloud, final int cType) {
        final LoadingDialog ldialog = new LoadingDialog(mContext);
        ldialog.tip.setText("正在生成图纸链接，请稍等...");
        ldialog.setCancelable(false);
        ldialog.setCanceledOnTouchOutside(false);
        ldialog.show();
        // Team-storage users get the token-form path, plus "qy" when the entry has a kind.
        String cloudDir = root + cloud.getName();
        String ql = "";
        if (MyApp.getApp().getCurrentUser().isQycloud()) {
            cloudDir = cloudDir.replace("团队协同云盘", "sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A");
            if (!TextUtils.isEmpty(cloud.getKind())) {
                ql = "qy";
            }
        }
        Api.service().shareCloudFile(String.valueOf(cloud.getPerm()), cloudDir, MyApp.getApp().getCurrentUser().getId(), "mobile_see_cloud", ql).enqueue(new CB<CloudShareUrl>() {

            public void success(CloudShareUrl cloudShareUrl) {
                if (cloudShareUrl.getCode() == 1) {
                    // The copied or shared text is the file name, a fixed label and the returned
                    // URL.
                    if (cType == -1) {
                        String content = cloud.getName() + "链接:" + cloudShareUrl.getUrl();
                        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (!TextUtils.isEmpty(content)) {
                            cmb.setText(content);
                            MyToast.showMiddle("复制成功");
                        }
                    } else {
                        String content = cloud.getName() + "链接:" + cloudShareUrl.getUrl();
                        ShareManager.shareNewUrl(SearchCloudActivity.this, content, cType);
                    }
                } else {
                    // On a non-1 code, cType 0 gets the share-failed message and every other
                    // value, including 1 and 2, gets the copy-failed message.
                    if (cType == 0)
                        MyToast.showMiddle("分享失败,请重试");
                    else
                        MyToast.showMiddle("复制失败,请重试");
                }
                ldialog.dismiss();
            }

            public void error(AppError error) {
                ldialog.dismiss();
                MyToast.show(error);
            }
        });
    }

    /**
     * Shares the entry's stored share URL with its name through ShareManager.shareUrl; no request
     * is made.
     */
    private void shareOnLine(Cloud cloud) {
        String content = cloud.getName() + "链接:" + cloud.getShareUrl();
        ShareManager.shareUrl(this, content);
    }

    /**
     * Marks an entry as collected on the server, then updates the row and any local drawing row.
     * Files go by path and every other type by link id.
     */
    private void collectCloud(final Cloud cloud, final int pos) {
        if (cloud.getType().equals("file")) {
            Api.service().collectCloud(root + cloud.getName(), MyApp.getApp().getCurrentUser().getUserToken()).enqueue(new CB<Void>() {

                public void success(Void empty) {
                    cloud.setCollect("y");
                    adapter.setData(pos, cloud);
                    adapter.notifyItemChanged(pos);
                    SearchCloudActivity.this.mContext.sendBroadcast(new Intent("LREFRESH"));
                    MyToast.showMiddle("收藏成功");
                    // A 3D file's local row is found by its server-path key and 3D marker, as
                    // written in getConvertUrl; other files are found by local path.
                    if ("1".equals(cloud.getIs_3d())) {
                        String fileDir = cloud.getParent_dir() + "/" + cloud.getName();
                        Drawing drawing = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                                .where(DrawingDao.Properties.Is3D.eq(cloud.getIs_3d()))
                                .where(DrawingDao.Properties.LinkDIR.eq(fileDir)).unique();
                        if (drawing != null) {
                            drawing.setCollect(true);
                            DBManager.getInstance().getDaoSession().getDrawingDao().updateInTx(drawing);
                        }
                    } else {
                        File file = new File(TDevice.getCloudDir() + root,
                                cloud.getName());
                        Drawing drawing = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                                .where(DrawingDao.Properties.Path.eq(file.getPath())).unique();
                        if (drawing != null) {
                            drawing.setCollect(true);
                            DBManager.getInstance().getDaoSession().getDrawingDao().updateInTx(drawing);
                        }
                    }
                }

                public void error(AppError error) {
                    MyToast.showMiddle(error);
                }
            });
        } else {
            // Non-file entries only update the row and broadcast; no local drawing row is touched.
            Api.service().collectCloudLink(cloud.getLinkID(), MyApp.getApp().getCurrentUser().getUserToken()).enqueue(new CB<Void>() {
                public void success(Void empty) {
                    cloud.setCollect("y");
                    adapter.setData(pos, cloud);
                    adapter.notifyItemChanged(pos);
                    SearchCloudActivity.this.mContext.sendBroadcast(new Intent("LREFRESH"));
                    MyToast.showMiddle("收藏成功");
                }

                public void error(AppError error) {
                    MyToast.showMiddle(error);
                }
            });
        }
    }

    /**
     * Sets or clears the collect flag of a "flag" entry. isCollect 1 marks it "y" and any other
     * value marks it "n". Other types are ignored.
     */
    private void collectSyncFile(final Cloud cloud, final int pos, final int isCollect) {
        if ("flag".equals(cloud.getType())) {
            Api.service().collectFlagFile(MyApp.getApp().getCurrentUser().getUserToken(), cloud.getId(), isCollect).enqueue(new CB<Void>() {
                @Override
                public void success(@NotNull Void bean) {
                    MyToast.showMiddle("操作成功");
                    if (isCollect == 1) {
                        cloud.setCollect("y");
                    } else {
                        cloud.setCollect("n");
                    }
                    adapter.setData(pos, cloud);
                    adapter.notifyDataSetChanged();
                    SearchCloudActivity.this.mContext.sendBroadcast(new Intent("LREFRESH"));
                }

                @Override
                public void error(@NotNull AppError error) {
                    MyToast.showMiddle(error.getError());
                }
            });
        }
    }

    /**
     * Mirror of collectCloud that clears the flag: the server call is chosen the same way, and
     * local rows get collect false.
     */
    private void disCollectCloud(final Cloud cloud, final int pos) {
        if (cloud.getType().equals("file")) {
            Api.service().disCollectCloud(root + cloud.getName(), MyApp.getApp().getCurrentUser().getUserToken()).enqueue(new CB<Void>() {

                public void success(Void empty) {
                    MyToast.showMiddle("操作成功");
                    cloud.setCollect("n");
                    adapter.setData(pos, cloud);
                    adapter.notifyItemChanged(pos);
                    SearchCloudActivity.this.mContext.sendBroadcast(new Intent("LREFRESH"));
                    if ("1".equals(cloud.getIs_3d())) {
                        String fileDir = cloud.getParent_dir() + "/" + cloud.getName();
                        Drawing drawing = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                                .where(DrawingDao.Properties.Is3D.eq(cloud.getIs_3d()))
                                .where(DrawingDao.Properties.LinkDIR.eq(fileDir)).unique();
                        if (drawing != null) {
                            drawing.setCollect(false);
                            DBManager.getInstance().getDaoSession().getDrawingDao().updateInTx(drawing);
                        }
                    } else {
                        File file = new File(TDevice.getCloudDir() + root,
                                cloud.getName());
                        Drawing drawing = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                                .where(DrawingDao.Properties.Path.eq(file.getPath())).unique();
                        if (drawing != null) {
                            drawing.setCollect(false);
                            DBManager.getInstance().getDaoSession().getDrawingDao().updateInTx(drawing);
                        }
                    }
                }

                public void error(AppError error) {
                    MyToast.showMiddle(error);
                }
            });
        } else {
            Api.service().disCollectCloudLink(cloud.getLinkID(), MyApp.getApp().getCurrentUser().getUserToken())
                    .enqueue(new CB<Void>() {

                public void success(Void empty) {
                    MyToast.showMiddle("操作成功");
                    cloud.setCollect("n");
                    adapter.setData(pos, cloud);
                    adapter.notifyItemChanged(pos);
                    SearchCloudActivity.this.mContext.sendBroadcast(new Intent("LREFRESH"));
                }

                public void error(AppError error) {
                    MyToast.showMiddle(error);
                }
            });
        }
    }

    /**
     * Renames an entry. The dialog edits only the base name, and the original extension is added
     * back for non-folders. For example, "plan.dwg" is shown as "plan", and typing "site" sends
     * "site.dwg".
     */
    private void renameFile(final Cloud cloud) {

        String extension = "", name = cloud.getName();
        if (!cloud.getType().equals("dir")) {
            // A name without a dot keeps its whole text as the base and gets an empty extension.
            int lastIndex = cloud.getName().lastIndexOf(".");
            if (lastIndex == -1)
                lastIndex = cloud.getName().length();
            name = cloud.getName().substring(0, lastIndex);
            extension = cloud.getName().substring(lastIndex);
        }

        final String finalExtension = extension;

        DialogHelper.INSTANCE.showInputDialog(
                (Activity) mContext,
                "重命名",
                name,
                "输入名称",
                "重命名",
                new Function1<String, Unit>() {
                    @Override
                    public Unit invoke(String newName) {
                        String nameWithExtension = newName + finalExtension;
                        if (!cloud.getType().equals("dir")) {
                            newName = nameWithExtension;
                        }
                        final LoadingDialog loadingDialog = new LoadingDialog(mContext);
                        loadingDialog.setCancelable(false);
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.show();
                        // Three server calls exist: flag entries by id, link entries by link id,
                        // and all others by path. After a rename the local file is renamed only if
                        // it exists and the new name is free.
                        if ("flag".equals(cloud.getType())) {
                            String finalNewName = newName;
                            Api.service().updateFlagFileName(MyApp.getApp().getCurrentUser().getUserToken(), cloud.getId(), newName).enqueue(new CB<ResCode1>() {
                                @Override
                                public void success(@NotNull ResCode1 code) {
                                    // Code 4 means the new name equals the old one; any other
                                    // non-1 code is a generic failure. On code 1 the list reloads
                                    // even when no local file was renamed.
                                    if (code.getCode() == 1) {
                                        File file = new File(TDevice.getCloudDir() + root, cloud.getName());
                                        final Drawing drawing = DBManager.getInstance().getDaoSession().getDrawingDao()
                                                .queryBuilder().where(DrawingDao.Properties.Path.eq(file.getPath())).unique();
                                        if (file.exists()) {
                                            File newFile = new File(TDevice.getCloudDir() + root, finalNewName);
                                            if (!newFile.exists())
                                                if (file.renameTo(newFile) && drawing != null) {
                                                    // The flag row's LinkDIR is rebuilt in token form
                                                    // with the new name, matching how downFlagByUrl
                                                    // stored it.
                                                    String linkRoot = root.replace("团队协同云盘", "sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A");
                                                    drawing.setName(newFile.getName());
                                                    drawing.setPath(newFile.getPath());
                                                    drawing.setLinkDIR(linkRoot + finalNewName);
                                                    DBManager.getInstance().getDaoSession().getDrawingDao().save(drawing);
                                                    SearchCloudActivity.this.mContext.sendBroadcast(new Intent("LREFRESH"));
                                                }
                                        }
                                        SearchCloudActivity.this.refresh();
                                        loadingDialog.dismiss();
                                    } else if (code.getCode() == 4) {
                                        loadingDialog.dismiss();
                                        MyToast.showMiddle("不可与原名称相同");
                                    } else {
                                        loadingDialog.dismiss();
                                        MyToast.showMiddle("重命名失败");
                                    }
                                }

                                @Override
                                public void error(@NotNull AppError error) {
                                    loadingDialog.dismiss();
                                    MyToast.showMiddle(error);
                                }
                            });
                        } else if (cloud.getType().equals("link") || cloud.getType().equals("linkfile")) {
                            String finalNewName1 = newName;
                            // Link entries are renamed by link id. Code 22 reports a name clash,
                            // and the local row keeps its LinkDIR since link rows store only the
                            // folder.
                            Api.service().reCloudLinkName(cloud.getLinkID(), newName, "false",
                                    MyApp.getApp().getCurrentUser().getUserToken()).enqueue(new CB<ResCode>() {

                                public void success(ResCode code) {
                                    if (code.getCode() == 1) {
                                        if (cloud.getType().equals("dir")) {
                                            File file = new File(TDevice.getCloudDir() + root,
                                                    cloud.getName());
                                            if (file.exists()) {
                                                File newFile = new File(TDevice.getCloudDir() + root, finalNewName1);
                                                if (!newFile.exists())
                                                    file.renameTo(newFile);
                                            }
                                        } else {
                                            File file = new File(TDevice.getCloudDir() + root,
                                                    cloud.getName());
                                            Drawing drawing = DBManager.getInstance().getDaoSession().getDrawingDao()
                                                    .queryBuilder().where(DrawingDao.Properties.Path.eq(file.getPath())).unique();
                                            if (file.exists()) {
                                                File newFile = new File(TDevice.getCloudDir() + root, finalNewName1);
                                                if (!newFile.exists())
                                                    if (file.renameTo(newFile) && drawing != null) {
                                                        drawing.setName(newFile.getName());
                                                        drawing.setPath(newFile.getPath());
                                                        DBManager.getInstance().getDaoSession().getDrawingDao().save(drawing);
                                                        SearchCloudActivity.this.mContext.sendBroadcast(new Intent("LREFRESH"));
                                                    }
                                            }
                                        }

                                        SearchCloudActivity.this.refresh();
                                    } else if (code.getCode() == 2) {
                                        MyToast.showMiddle("参数错误");
                                    } else if (code.getCode() == 22) {
                                        MyToast.showMiddle("重命名失败,已存在同名文件");
                                    } else
                                        MyToast.showMiddle("重命名失败");
                                    loadingDialog.dismiss();
                                }

                                public void error(AppError error) {
                                    loadingDialog.dismiss();
                                    MyToast.showMiddle(error);
                                }
                            });
                        } else {//云盘
                            Call<Void> call;
                            // Cloud entries use the token-form path and "qy" marker for
                            // team-storage users, or the plain path otherwise.
                            if (MyApp.getApp().getCurrentUser().isQycloud()) {
                                String strs = root + cloud.getName();
                                strs = strs.replace("团队协同云盘", "sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A");
                                String sc ="";
                                if (strs.contains("sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A")) {
                                    if (!TextUtils.isEmpty(cloud.getKind())) {
                                        sc = "qy";
                                    }
                                }
                                call = Api.service().reQyName(strs,newName,sc, MyApp.getApp().getCurrentUser().getUserToken());
                            } else {
                                call = Api.service().reName(root + cloud.getName(), newName, MyApp.getApp().getCurrentUser().getUserToken());
                            }

                            String finalNewName = newName;
                            call.enqueue(new CB<Void>() {

                                public void success(Void empty) {
                                    // Folders are renamed on disk only. 3D files have only their
                                    // database key and name changed, since they have no local
                                    // file. Other files are renamed on disk and in their row.
                                    if (cloud.getType().equals("dir")) {
                                        File file = new File(TDevice.getCloudDir() + root,
                                                cloud.getName());
                                        if (file.exists()) {
                                            File newFile = new File(TDevice.getCloudDir() + root, finalNewName);
                                            if (!newFile.exists())
                                                file.renameTo(newFile);
                                        }
                                    } else if ("1".equals(cloud.getIs_3d())) {
                                        String fileDir = cloud.getParent_dir() + "/" + cloud.getName();
                                        Drawing drawing = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                                                .where(DrawingDao.Properties.Is3D.eq(cloud.getIs_3d()))
                                                .where(DrawingDao.Properties.LinkDIR.eq(fileDir)).unique();
                                        if (drawing != null) {
                                            drawing.setLinkDIR(cloud.getParent_dir() + "/" +finalNewName);
                                            drawing.setName(finalNewName);
                                            DBManager.getInstance().getDaoSession().getDrawingDao().save(drawing);
                                            SearchCloudActivity.this.mContext.sendBroadcast(new Intent("LREFRESH"));
                                        }
                                    } else {
                                        File file = new File(TDevice.getCloudDir() + root,
                                                cloud.getName());
                                        Drawing drawing = DBManager.getInstance().getDaoSession().getDrawingDao()
                                                .queryBuilder().where(DrawingDao.Properties.Path.eq(file.getPath())).unique();
                                        if (file.exists()) {
                                            File newFile = new File(TDevice.getCloudDir() + root, finalNewName);
                                            if (!newFile.exists())
                                                if (file.renameTo(newFile) && drawing != null) {
                                                    String linkRoot = root.replace("团队协同云盘", "sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A");
                                                    drawing.setName(newFile.getName());
                                                    drawing.setPath(newFile.getPath());
                                                    drawing.setLinkDIR(linkRoot + finalNewName);
                                                    DBManager.getInstance().getDaoSession().getDrawingDao().save(drawing);
                                                    SearchCloudActivity.this.mContext.sendBroadcast(new Intent("LREFRESH"));
                                                }
                                        }
                                    }

                                    SearchCloudActivity.this.refresh();
                                    loadingDialog.dismiss();
                                }

                                public void error(AppError error) {
                                    loadingDialog.dismiss();
                                    MyToast.showMiddle(error);
                                }
                            });
                        }
                        // Returning null satisfies the Kotlin Unit return type from Java.
                        return null;
                    }
                },
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        return null;
                    }
                }
        );
    }

    /**
     * Filters allFiles by the search text on every change and shows the matches.
     */
    class textChange implements TextWatcher {
        public void afterTextChanged(Editable arg0) {
        }

        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            // Pending status polls use adapter positions, so they are stopped before the adapter
            // is refilled.
            cancelConvertStatusGet();
            searchFiles = new ArrayList();
            String search = edSearch.getText().toString();
            if (allFiles != null) {
                if (TextUtils.isEmpty(search)) {
                    edClear.setVisibility(View.GONE);
                    searchFiles = allFiles;
                } else {
                    edClear.setVisibility(View.VISIBLE);
                    for (Cloud cloud : allFiles) {
                        // A name matches if it contains the text as typed, in upper case or in
                        // lower case. Typing "ab" matches "xAB" and "xab" but not "xAb".
                        if (cloud.getName().contains(search) || cloud.getName().contains(search.toUpperCase()) || cloud.getName().contains(search.toLowerCase())) {
                            searchFiles.add(cloud);
                        }
                    }
                }
                // An empty result hides the list and shows the empty layout. An empty search text
                // restores the full folder from allFiles.
                if (searchFiles.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
                adapter.getData().clear();
                adapter.getData().addAll(searchFiles);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
