/*
 * Shows a searchable list of Drawing records passed in the launching Intent, and lets the user
 * open, share, collect, rename, move, copy, upload or delete each one. The "_type" extra
 * ("recent_open", "collect" or "all_file") decides which open path, menu layout and delete rules
 * apply, and the Adapter draws rows differently for each mode. Typing filters the shared files
 * list into searchFiles, which is copied into the adapter. Menu actions then edit adapter rows by
 * position, persist through the DrawingDao and broadcast LREFRESH or CLOUD intents. Cloud items go
 * through Api calls whose callbacks chain the download, unzip or share steps while a LoadingDialog
 * stays up.
 */
package com.melreza.minicad.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.melreza.minicad.pojo.DownloadUrlBean;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.pojo.MyCloud;
import com.melreza.minicad.pojo.ResCode;
import com.melreza.minicad.pojo.SIDBean;
import com.melreza.minicad.pojo.TDUrlData;
import com.melreza.minicad.pojo.ZIPFile;
import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.base.BrowerActivity;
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
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

import butterknife.BindView;
import butterknife.OnClick;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * All callbacks work on three fields: the full list in files, the filtered view in searchFiles and
 * the mode string in type. They also share the single adapter instance, whose positions the menu
 * handlers use to update or remove rows.
 */
public class SearchDrawActivity extends BaseActivity {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.ed_search)
    EditText edSearch;

    @BindView(R.id.ed_clear)
    ImageView edClear;

    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;

    /**
     * Holds the most recent upload request, assigned inside upLoad's barrier action. It is either
     * the personal or the team-cloud upload call, never both.
     */
    private Call upFileCall = null;

    /**
     * Browsing mode read from the "_type" extra. Every branch calls equals on it, so the launching
     * Intent is expected to supply it.
     */
    private String type;

    /**
     * Unfiltered source list. initView replaces it with the Intent's "list" extra, so this empty
     * initial list only exists until initView runs.
     */
    private List<Drawing> files = new ArrayList<>();

    /**
     * Built with no data. Its list is always refilled by clear-and-addAll rather than replaced, so
     * removing adapter rows never shrinks files.
     */
    Adapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_draw;
    }

    @Override
    protected void initView() {
        // Read before the adapter is attached because Adapter.convert and every click handler
        // branch on it.
        type = getIntent().getStringExtra("_type");
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new Adapter(R.layout.item_file_list, null);
        recyclerView.setAdapter(adapter);
        // Turns on focus in touch mode at the first touch. Returning false lets the EditText still
        // handle that same touch itself.
        edSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edSearch.setFocusableInTouchMode(true);
                return false;
            }
        });

        // The filter runs on every edit; see textChange.
        edSearch.addTextChangedListener(new textChange());
        // The launching Intent must carry this parcelable list, since refresh dereferences files
        // right away.
        files = getIntent().getParcelableArrayListExtra("list");
        // refresh fills the adapter before registers attaches the touch listener, so the first
        // taps already see the full list.
        refresh();
        registers();
    }

    /**
     * Resets the screen to the unfiltered list. It toggles the empty layout based on files, points
     * searchFiles back at files itself (the same object, not a copy) and copies every item into
     * the adapter. It is also called after a flag file download, which drops any active filter
     * even though the search text stays in the box.
     */
    public void refresh() {
        if (files.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        // The adapter's own list is cleared and refilled so it never becomes the files object.
        adapter.getData().clear();
        searchFiles = files;
        adapter.getData().addAll(files);
        adapter.notifyDataSetChanged();
    }

    /**
     * Refilters on each text change. beforeTextChanged and afterTextChanged are intentionally
     * empty.
     */
    class textChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A fresh list on every keystroke keeps matches from piling up across edits.
            searchFiles = new ArrayList<>();
            // Reads the whole current text from edSearch rather than the changed slice passed in
            // as s.
            String keyword = edSearch.getText().toString();
            // With no source items nothing changes: the adapter keeps what it had and searchFiles
            // stays the new empty list.
            if (files.isEmpty()) return;

            // An empty keyword restores the full list and hides the clear button. Clearing the box
            // through ed_clear ends up here.
            if (TextUtils.isEmpty(keyword)) {
                edClear.setVisibility(View.GONE);
                searchFiles = files;
            } else {
                edClear.setVisibility(View.VISIBLE);
                for (Drawing drawing : files) {
                    // Matching is by substring in three variants: as typed, all upper case and all
                    // lower case. For keyword "Ab", "PLAN_AB.dwg" matches through the upper
                    // variant and "plan_ab.dwg" through the lower one. "plan_aB.dwg" matches none
                    // of the three, so the match is not fully case-insensitive.
                    if (drawing.getName().contains(keyword) ||
                            drawing.getName().contains(keyword.toUpperCase()) || drawing.getName().contains(keyword.toLowerCase())) {
                        searchFiles.add(drawing);
                    }
                }
            }

            // The list and the empty layout are swapped so exactly one of them shows for the
            // current result.
            if (searchFiles.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }

            // Copies the matches into the adapter's own list, so later adapter.remove calls do not
            // touch searchFiles or files.
            adapter.getData().clear();
            adapter.getData().addAll(searchFiles);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Current filtered view. It is either a fresh list of matches or the very same object as
     * files.
     */
    List<Drawing> searchFiles = new ArrayList<>();

    /**
     * Attaches one item touch listener that handles both taps on the row's more button (child
     * clicks) and taps on the whole row. The more button only reports child clicks because
     * Adapter.convert registers it with addOnClickListener.
     */
    private void registers() {
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Uses the activity's adapter field, because the callback parameter named adapter
                // hides it inside this method.
                Drawing drawing = SearchDrawActivity.this.adapter.getItem(position);
                switch (view.getId()) {
                    // Only the more button is handled. It opens the action sheet with the tapped
                    // position, which the sheet's handlers later use to update or remove that row.
                    case R.id.expand_activities_button:
                        detailDialog(drawing, position);
                        break;
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Drawing drawing = (Drawing) adapter.getItem(position);
                // Drops a tap that CommonUtils.isFastDoubleClick reports as too close to the
                // previous one, so one item is not opened twice.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }

                // Type 0 rows are opened as a directory in LocalFileActivity, with the path passed
                // as "Dir" and Type 0. Nothing happens if the path no longer exists on disk.
                if (drawing.getType() == 0) {
                    File file = new File(drawing.getPath());
                    if (file.exists()) {
                        Intent intent = new Intent(mContext, LocalFileActivity.class);
                        intent.putExtra("Dir", drawing.getPath());
                        intent.putExtra("Type", 0);
                        startActivity(intent);
                    }
                } else {
                    // In recent_open mode a null CType marks a plain local drawing, which is
                    // opened directly. A non-null CType selects one of the cloud paths below.
                    if (type.equals("recent_open")) {
                        if (drawing.getCType() != null) {
                            // Items whose Is3D is "1" open their stored 3D URL in BrowerActivity.
                            // The open time is then refreshed and saved so the recent record
                            // reflects this open.
                            if ("1".equals(drawing.getIs3D())) {
                                Intent intent = new Intent(mContext, BrowerActivity.class);
                                intent.putExtra("url", drawing.getDrawing3D());
                                mContext.startActivity(intent);
                                drawing.setOpenTime(new Date());
                                DBManager.getInstance().getDaoSession().getDrawingDao().save(drawing);
                            } else {
                                // Sync files bump the stat80 counter, report it under key "80",
                                // then download and open through downloadFlagFile using the item's
                                // LinkID.
                                if ("flag".equals(drawing.getCType())) {
                                    CommonUtils.stat80++;
                                    CommonUtils.functionalStatistics("80", CommonUtils.stat80);
                                    downloadFlagFile(drawing.getLinkID(), drawing);
                                } else if (drawing.getCType().equals("link") || drawing.getCType().equals("linkfile")) {
                                    downCloudLine(drawing);
                                } else {
                                    FileManager.openDrawing(SearchDrawActivity.this, drawing);
                                }
                            }
                        } else {
                            FileManager.openDrawing(SearchDrawActivity.this, drawing);
                        }
                    } else if (type.equals("collect")) {
                        if (drawing.getCType() != null) {
                            if ("1".equals(drawing.getIs3D())) {
                                // Collected 3D items ask the server for a fresh viewer URL instead
                                // of using a stored one.
                                getConvertUrl(drawing);
                            } else {
                                File file = new File(drawing.getPath());
                                // Looks for a DB record with exactly this path. unique() gives
                                // null when there is none, and a found record is taken to mean the
                                // drawing is already on the device.
                                Drawing tparent = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder().where(DrawingDao.Properties.Path.eq(file.getPath())).unique();
                                // A "file" item that is already recorded opens at once. Otherwise
                                // it is downloaded through the team or personal endpoint depending
                                // on the current user's isQycloud flag.
                                if (drawing.getCType().equals("file")) {
                                    if (tparent != null) {
                                        FileManager.openDrawing(SearchDrawActivity.this, drawing);
                                    } else {
                                        if (MyApp.getApp().getCurrentUser().isQycloud()) {
                                            downQyFile(drawing);
                                        } else {
                                            downFile(drawing);
                                        }
                                    }
                                } else {
                                    // Any other collected cloud type goes through the shared-link
                                    // download.
                                    downCloudLine(drawing);
                                }
                            }
                        } else {
                            FileManager.openDrawing(SearchDrawActivity.this, drawing);
                        }
                    } else if (type.equals("all_file")) {
                        FileManager.openDrawing(SearchDrawActivity.this, drawing);
                    }
                }
            }
        });
    }

    /**
     * Requests a viewable 3D URL using the user token, FId, name and length. On code 1 it finds or
     * creates the DB record keyed by LinkDIR, stamps the open time, saves it, broadcasts a
     * file_update for the recent list and opens the returned URL in BrowerActivity. Any other code
     * and any network error are silently ignored.
     */
    private void getConvertUrl(Drawing dra) {
        Api.service().get3DUrl(MyApp.getApp().getCurrentUser().getUserToken(),
                dra.getFId(), dra.getName(), String.valueOf(dra.getLength()))
                .enqueue(new CB<TDUrlData>() {
                    @Override
                    public void success(TDUrlData data) {
                        if (data.getCode() == 1) {
                            Drawing tparent = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder().where(DrawingDao.Properties.LinkDIR.eq(dra.getLinkDIR())).unique();
                            // An existing record only gets a new open time and keeps its stored
                            // Drawing3D. The freshly returned URL is still the one opened.
                            if (tparent != null) {
                                tparent.setOpenTime(new Date());
                            } else {
                                // A new record is built as a collected type-1 "file" entry flagged
                                // 3D, so later taps in recent_open mode take the BrowerActivity
                                // branch.
                                tparent = new Drawing();
                                tparent.setDrawing3D(data.getData().getUrl());
                                tparent.setOpenTime(new Date());
                                tparent.setCType("file");
                                tparent.setLinkDIR(dra.getLinkDIR());
                                tparent.setCollect(true);
                                tparent.setAccountID(MyApp.getApp().getCurrentUser().getId() + "");
                                tparent.setName(dra.getName());
                                tparent.setType(1);
                                tparent.setIs3D("1");
                                tparent.setLength(dra.getLength());
                            }
                            // save inserts the new record or updates the existing one.
                            DBManager.getInstance().getDaoSession().getDrawingDao().save(tparent);
                            // Tells listeners that the recent-open list changed, since the open
                            // time was just set.
                            Intent i = new Intent("com.melreza.minicad.action.file_update");
                            i.putExtra("type", "recent_open");
                            mContext.sendBroadcast(i);
                            Intent intent = new Intent(mContext, BrowerActivity.class);
                            intent.putExtra("url", data.getData().getUrl());
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void error(AppError error) {

                    }
                });
    }

    /**
     * 下载云同步文件
     */
    private void downloadFlagFile(String sId, Drawing dra) {
        // The dialog cannot be cancelled and is passed down the chain. Each end path dismisses it:
        // a bad code, a network error, or the outcome of downFlagByUrl.
        LoadingDialog loadingDialog = new LoadingDialog(mContext);
        loadingDialog.tip.setText("图纸加载中，请稍等...");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        // Asks for a download URL for the sync id. Code 1 goes on in mode 0 (open) and passes the
        // whole response along so openFlagFile can read pub_flag.
        Api.service().getDownLoadUrl(MyApp.getApp().getCurrentUser().getUserToken(), sId, "android").enqueue(new CB<DownloadUrlBean>() {
            @Override
            public void success(DownloadUrlBean b) {
                if (b.getCode() == 1) {
                    downFlagByUrl(b.getData().getUrl(), dra, loadingDialog, 0, b);
                } else {
                    MyToast.showMiddle("打开失败");
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void error(AppError error) {
                MyToast.showMiddle(error.getError());
                loadingDialog.dismiss();
            }
        });

    }

    /**
     * Streams the response body to dra's local path, then opens the file when type is 0 or shares
     * it for any other value. The int parameter type hides the activity's String field of the same
     * name inside this method. After success the open time is saved and refresh() resets the list.
     */
    private void downFlagByUrl(String url, Drawing dra, LoadingDialog dialog, int type, DownloadUrlBean downloadUrlBean) {
        Api.service().downFileCall(url).enqueue(new CB<ResponseBody>() {
            @Override
            public void success(ResponseBody r) {
                // A null body means nothing was downloaded. The user is told the drawing was not
                // found and the chain stops here.
                if (r == null) {
                    MyToast.show(R.string.tip_dwg_not_found);
                    dialog.dismiss();
                    return;
                }
                File file = new File(dra.getPath());
                // The result of delete is ignored; FileOutputStream below creates or truncates the
                // file either way.
                if (file.exists()) file.delete();
                FileOutputStream fileOutputStream = null;
                try {
                    InputStream is = r.byteStream();
                    fileOutputStream = new FileOutputStream(file);
                    BufferedInputStream bis = new BufferedInputStream(is);
                    // Copies in 1024-byte chunks. The flush after each write pushes the chunk to
                    // the file right away.
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = bis.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                        fileOutputStream.flush();
                    }
                    // These closes run only on success. On an IOException the catch closes the
                    // output quietly and closes the response body instead.
                    fileOutputStream.close();
                    bis.close();
                    is.close();

                    // Mode 0 goes to DwgActivity through openFlagFile. Any other mode hands the
                    // written file to ShareManager.shareFile.
                    if (type == 0) {
                        openFlagFile(dra, downloadUrlBean);
                    } else {
                        ShareManager.shareFile(SearchDrawActivity.this, file);
                    }
                    // The dialog closes only after open or share has started, then the new open
                    // time is persisted for this record.
                    dialog.dismiss();
                    dra.setOpenTime(new Date());
                    DBManager.getInstance().getDaoSession().getDrawingDao().save(dra);

                    // Rebuilds the adapter from files, so any active search filter is dropped
                    // here.
                    refresh();

                } catch (IOException e) {
                    TDevice.closeQuietly(fileOutputStream);
                    r.close();
                    dialog.dismiss();
                    MyToast.showMiddle(getResources().getString(R.string.download_failed));
                    e.printStackTrace();
                }
            }

            @Override
            public void error(AppError error) {
                Log.i("XXXXX", "error1");
                dialog.dismiss();
                MyToast.showMiddle(error);
            }
        });
    }

    /**
     * 跳转至文件内
     *
     * @param dra
     */
    private void openFlagFile(Drawing dra, DownloadUrlBean b) {
        // A shared-preference flag blocks a second open. If it is already set the call does
        // nothing; otherwise it is set before DwgActivity starts. Nothing in this class sets it
        // back to false.
        if (SharedPreferencesManager.getDrawIsOpen(mContext)) return;
        SharedPreferencesManager.setDrawIsOpen(mContext, true);

        // Nothing is opened unless the drawing has a path and the file exists there.
        if (dra != null && dra.getPath() != null) {
            File file = new File(dra.getPath());
            if (file.exists()) {
                // DwgActivity gets the drawing, its LinkID as "sId", and "pubFlag" only when the
                // response carries a non-null pub_flag.
                Intent intent = new Intent(mContext, DwgActivity.class);
                intent.putExtra("drawing", dra);
                intent.putExtra("sId", dra.getLinkID());
                if (b.getData().getPub_flag() != null) {
                    intent.putExtra("pubFlag", b.getData().getPub_flag());
                }
                startActivity(intent);
            }
        }
    }

    /**
     * Personal-cloud download: asks the server for a URL for LinkDIR and hands it to downByUrl,
     * which writes, records and opens the file.
     */
    public void downFile(Drawing dra) {
        final LoadingDialog dialog = new LoadingDialog(mContext);
        dialog.tip.setText("图纸打开中,请稍等...");
        dialog.show();
        String parentDir = dra.getLinkDIR();
        Api.service().downFileInfo(parentDir, MyApp.getApp().getCurrentUser().getUserToken()).enqueue(new CB<ResCode>() {
            @Override
            public void success(ResCode cloud) {
                // The dialog is dismissed on every response here. On code 1 the download in
                // downByUrl therefore runs with it already closed, and the later dismiss calls
                // there have no visible effect.
                dialog.dismiss();
                if (cloud.getCode() == 1) { //下载成功
                    downByUrl(cloud.getData().getUrl(), dra, dialog);
                } else {
                    MyToast.showMiddle("图纸打开失败,请重试");
                }
            }

            @Override
            public void error(AppError error) {
                dialog.dismiss();
                MyToast.show(error);
            }
        });
    }

    /**
     * Team-cloud version of downFile. Codes 1, 2, 3 and any other lead to download,
     * parameter-error, file-missing and generic-failure handling. Only code 1 keeps the dialog
     * open, because downByUrl dismisses it when done.
     */
    public void downQyFile(Drawing dra) {
        final LoadingDialog dialog = new LoadingDialog(mContext);
        dialog.tip.setText("图纸加载中,请稍等...");
        dialog.show();
        String parentDir = dra.getLinkDIR();
        // The readable team-drive segment of LinkDIR is swapped for a fixed token before the
        // request. shareOnCloud makes the same swap.
        parentDir = parentDir.replace("团队协同云盘", "sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A");
        String kind = "";
        // kind is sent as "qy" only when the drawing has a non-empty Kind, otherwise as an empty
        // string.
        if (!TextUtils.isEmpty(dra.getKind())) {
            kind = "qy";
        }
        Api.service().downQyFile(parentDir, kind, MyApp.getApp().getCurrentUser().getUserToken()).enqueue(new CB<ResCode>() {
            @Override
            public void success(ResCode cloud) {
                if (cloud.getCode() == 1) { //下载成功
                    // The server-reported version is stored on the drawing before the download, so
                    // it travels with the drawing into downByUrl.
                    dra.setFileVer(cloud.getData().getVer());
                    downByUrl(cloud.getData().getUrl(), dra, dialog);
                } else if (cloud.getCode() == 2) {//参数错误
                    dialog.dismiss();
                    MyToast.showMiddle("参数错误");
                } else if (cloud.getCode() == 3) {
                    dialog.dismiss();
                    MyToast.showMiddle("文件不存在");
                } else {
                    dialog.dismiss();
                    MyToast.showMiddle("下载失败");
                }
            }

            @Override
            public void error(AppError error) {
                dialog.dismiss();
                MyToast.show(error);
            }
        });
    }

    /**
     * Download step shared by downFile, downQyFile and downCloudLine. It writes the body to disk;
     * a "file" CType is then recorded and opened directly, and every other CType is unzipped.
     * Success broadcasts LREFRESH. An IOException removes the partial file and shows the
     * download-failed message.
     */
    private void downByUrl(String url, Drawing dra, LoadingDialog dialog) {
        Api.service().downFileCall(url).enqueue(new CB<ResponseBody>() {
            @Override
            public void success(ResponseBody r) {
                if (r == null) {
                    MyToast.show(R.string.tip_dwg_not_found);
                    dialog.dismiss();
                    return;
                }
                File file = new File(dra.getPath());
                // link and linkfile items are written as a temporary archive named xxx.zip under
                // the cloud dir plus LinkDIR. All other items go straight to the drawing's own
                // path.
                if (dra.getCType() != null) {
                    if (dra.getCType().equals("link") || dra.getCType().equals("linkfile")) {
                        file = new File(TDevice.getCloudDir() + dra.getLinkDIR(), "xxx.zip");
                    }
                }

                // A createNewFile failure is only logged. FileOutputStream below creates the file
                // anyway, and a missing parent directory shows up there as an IOException handled
                // by the catch.
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                FileOutputStream fileOutputStream = null;
                try {
                    InputStream is = r.byteStream();
                    fileOutputStream = new FileOutputStream(file);
                    BufferedInputStream bis = new BufferedInputStream(is);
                    byte[] buffer = new byte[1024];
                    int len;
                    // Same 1024-byte chunked copy as in downFlagByUrl.
                    while ((len = bis.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                        fileOutputStream.flush();
                    }
                    fileOutputStream.close();
                    bis.close();
                    is.close();
                    // A plain cloud file is inserted through FileManager and opened at once.
                    // Archives go to unZipFile, which inserts and opens the extracted drawing
                    // itself.
                    if (dra.getCType().equals("file")) {
                        FileManager.insert(dra);
                        FileManager.openDrawing(SearchDrawActivity.this, dra);
                    } else {
                        unZipFile(file, dra);
                    }
                    dialog.dismiss();
                    // LREFRESH tells other list screens that a new local copy exists.
                    mContext.sendBroadcast(new Intent("LREFRESH"));
                } catch (IOException e) {
                    TDevice.closeQuietly(fileOutputStream);
                    r.close();
                    dialog.dismiss();
                    MyToast.showMiddle(getResources().getString(R.string.download_failed));
                    // Removes the partially written file after a failed copy.
                    file.delete();
                    e.printStackTrace();
                }
            }

            @Override
            public void error(AppError error) {
                dialog.dismiss();
                MyToast.show(error);
            }
        });
    }

    /**
     * 解压文件
     */
    private void unZipFile(File sf, Drawing dra) {
        // Opens the archive with zip4j and, when it is encrypted, sets a fixed password. Entries
        // that are drawings, nested zips or directories go into a ZIPFile tree. The first child of
        // the root is extracted under the cloud dir plus LinkDIR, named after the drawing, which
        // is then inserted and opened, and the archive is deleted. Any ZipException deletes the
        // archive and shows an open-failed toast.
        try {
            ZipFile file = new ZipFile(sf.getPath());
            if (file.isEncrypted()) {
                file.setPassword("WorlledisnotSoMu");
            }
            ZIPFile root = new ZIPFile();
            // Entry names are trimmed before being added. Entries of any other kind are skipped
            // and never extracted.
            for (int i = 0; i < file.getFileHeaders().size(); i++) {
                FileHeader fh = (FileHeader) file.getFileHeaders().get(i);
                if (FileManager.isDrawingFile(fh.getFileName())
                        || FileManager.isZIPFile(fh.getFileName()) || fh.isDirectory()) {
                    root.addFile(fh.getFileName().trim(), fh);
                }
            }

            // At least one drawing, zip or directory entry is required here. An empty child list
            // is reported as a ZipException, so the handler below removes the downloaded zip.
            if (root.chirldren.isEmpty()) {
                throw new ZipException("no drawing entry");
            }
            // Only this first child is extracted. Renaming its header to the drawing's name makes
            // the extracted file carry that name instead of the entry's name.
            ZIPFile rootChirld = root.chirldren.get(0);
            File Did = TDevice.getCloudDir();
            rootChirld.entity.setFileName(dra.getName());
            file.extractFile(rootChirld.entity, Did.getPath() + dra.getLinkDIR());
            // The drawing is recorded and opened before the archive is removed, so opening does
            // not depend on the zip still being there.
            FileManager.insert(dra);
            FileManager.openDrawing(this, dra);

            // The temporary archive is deleted once extraction has succeeded.
            if (sf.exists())
                sf.delete();

        } catch (ZipException e) {
            if (sf.exists())
                sf.delete();
            MyToast.showMiddle("图纸打开失败,请重试");
            e.printStackTrace();
        }
    }

    /**
     * Opens a shared-link drawing. It asks for link info by LinkID; on code 1 a DB record with the
     * same Path means the drawing is already local and opens it, otherwise it downloads from the
     * link's download URL through downByUrl, which unzips it. Codes 2, 5 and any other code show
     * parameter-error, link-expired and link-missing messages and close the dialog.
     */
    public void downCloudLine(Drawing dra) {
        final LoadingDialog loadingDialog = new LoadingDialog(mContext);
        loadingDialog.tip.setText("图纸加载中，请稍等...");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        Api.service().getCloudLinkInfo(dra.getLinkID(), MyApp.getApp().getCurrentUser().getUserToken()).enqueue(new CB<CloudLink>() {
            @Override
            public void success(CloudLink cloudLink) {
                if (cloudLink.getCode() == 1) {
                    // Matches on the drawing's Path; unique() gives null when no record has it.
                    Drawing tparent = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder().where(DrawingDao.Properties.Path.eq(dra.getPath())).unique();
                    if (tparent != null) {
                        loadingDialog.dismiss();
                        FileManager.openDrawing(SearchDrawActivity.this, dra);
                    } else {
                        downByUrl(cloudLink.getData().getDownloadurl(), dra, loadingDialog);
                    }
                } else if (cloudLink.getCode() == 2) {
                    loadingDialog.dismiss();
                    MyToast.showMiddle("参数错误");
                } else if (cloudLink.getCode() == 5) {
                    loadingDialog.dismiss();
                    MyToast.showMiddle("分享链接已过期");
                } else {
                    loadingDialog.dismiss();
                    MyToast.showMiddle("分享链接不存在");
                }
            }

            @Override
            public void error(AppError error) {
                loadingDialog.dismiss();
                MyToast.showMiddle(error);
            }
        });
    }

    /**
     * Shares by CType. Flag files get a sync share URL and a four-choice dialog. 3D cloud files
     * get a viewer URL and a similar dialog. Everything else is shared as the local file through
     * ShareManager.shareFile.
     */
    private void shareFile(final Drawing fd) {
        if ("flag".equals(fd.getCType())) {
            final LoadingDialog dialog = new LoadingDialog(mContext);
            dialog.tip.setText("图纸发送中,请稍等...");
            dialog.show();
            // A loading dialog covers only this request; it is dismissed before the choice dialog
            // opens, and also on error.
            Api.service().getShareUrlBySId(MyApp.getApp().getCurrentUser().getUserToken(), fd.getLinkID(), "android").enqueue(new CB<SIDBean>() {
                @Override
                public void success(SIDBean sidBean) {
                    dialog.dismiss();
                    // The text used by the message and clipboard choices is the sender's name, a
                    // fixed invitation phrase, the drawing name and the share URL.
                    String shareMsg = MyApp.getApp().getCurrentUser().getName() + "发送了一张图纸给你，打开与他一起协同CAD：" + fd.getName() + "  " + sidBean.getUrl();

                    // The four callbacks run, in order: sync-link share, shareNewUrl with index 1,
                    // shareNewUrl with index 2, and a copy of shareMsg to the clipboard.
                    InviteDrawDialogHelper2.INSTANCE.showDialog(SearchDrawActivity.this,
                            new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    ShareManager.shareSyncLink(sidBean.getUrl(), fd.getName(),
                                            MyApp.getApp().getCurrentUser().getName() + "发送了一张图纸给你，打开与他一起协同CAD");
                                    // Returning null satisfies the Kotlin Function0<Unit>
                                    // signature from Java, as in all the callbacks below.
                                    return null;
                                }
                            },
                            new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    ShareManager.shareNewUrl(SearchDrawActivity.this, shareMsg, 1);
                                    return null;
                                }
                            },
                            new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    ShareManager.shareNewUrl(SearchDrawActivity.this, shareMsg, 2);
                                    return null;
                                }
                            },
                            new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    // Copies the whole message, URL included, as plain text and
                                    // confirms with a toast.
                                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData mClipData = ClipData.newPlainText("Label", shareMsg);
                                    cm.setPrimaryClip(mClipData);
                                    MyToast.showMiddle("链接生成成功，已复制到剪切板");
                                    return null;
                                }
                            }
                    );
                }

                @Override
                public void error(AppError error) {
                    MyToast.showMiddle("分享失败");
                    dialog.dismiss();
                }
            });
        } else if ("file".equals(fd.getCType()) && "1".equals(fd.getIs3D())) {
            // The 3D branch shows no loading dialog. An error only shows the server's message.
            Api.service().get3DUrl(MyApp.getApp().getCurrentUser().getUserToken(),
                    fd.getFId(), fd.getName(), "" + fd.getLength()).enqueue(new CB<TDUrlData>() {
                @Override
                public void success(TDUrlData data) {
                    // The shared text is the viewer URL followed by a line naming the drawing.
                    final String shareMsg = data.getData().getUrl() + "\n请查看「" + fd.getName() + "」";
                    ShareFileUrlDialogHelper.INSTANCE.showDialog((Activity) mContext,
                            new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    // The first choice of this helper does nothing for 3D files.
                                    return null;
                                }
                            },
                            new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    ShareManager.shareNewUrl((Activity) mContext, shareMsg, 1);
                                    return null;
                                }
                            },
                            new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    ShareManager.shareNewUrl((Activity) mContext, shareMsg, 2);
                                    return null;
                                }
                            },
                            new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData mClipData = ClipData.newPlainText("Label", shareMsg);
                                    cm.setPrimaryClip(mClipData);
                                    MyToast.showMiddle("链接生成成功，已复制到剪切板");
                                    return null;
                                }
                            });
                }

                @Override
                public void error(AppError error) {
                    MyToast.showMiddle(error.getError());
                }
            });
        } else {
            // Local drawings and other cloud types share the file at the drawing's path.
            ShareManager.shareFile(this, new File(fd.getPath()));
        }
    }

    /**
     * 文件详情
     */
    AlertDialog.Builder mbuilder;

    /**
     * Builds the bottom "more" sheet for one row. The visibility of the upload, move, copy,
     * rename, delete-record and collect buttons depends on mode, item type and CType. After that,
     * every button gets its listener whatever its visibility. pos is the adapter position at tap
     * time and is reused by the handlers to update or remove that row.
     */
    private void detailDialog(final Drawing dra, final int pos) {
        mbuilder = new AlertDialog.Builder(mContext, R.style.MyDialog2);
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_file_more, null);
        mbuilder.setView(view);
        final AlertDialog m_dialog = mbuilder.create();
        m_dialog.show();
        // The sheet is anchored to the bottom of the screen, full width and wrap-content height,
        // with a transparent background.
        m_dialog.getWindow().setGravity(Gravity.BOTTOM);
        m_dialog.getWindow().setBackgroundDrawable(null);
        m_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        m_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView img = (ImageView) view.findViewById(R.id.icon);
        TextView tv_up = (TextView) view.findViewById(R.id.tv_upcloud);
        TextView tv_m = (TextView) view.findViewById(R.id.tv_move);
        TextView tv_copy = (TextView) view.findViewById(R.id.tv_copy);
        TextView tv_rename = (TextView) view.findViewById(R.id.tv_rename);
        TextView tv_del_record = (TextView) view.findViewById(R.id.tv_del_record);

        TextView t = (TextView) view.findViewById(R.id.title);
        t.setText(dra.getName());

        // In recent_open mode all file actions start visible and are cut back below for cloud
        // items.
        if (type.equals("recent_open")) {
            TextView desc = (TextView) view.findViewById(R.id.desc);
            desc.setText(FileManager.timeDesc(dra.getCreateTime()) + "   " + FileManager.sizeDesc(dra.getLength()) + "  来自本地");
            tv_up.setVisibility(View.VISIBLE);
            tv_m.setVisibility(View.VISIBLE);
            tv_copy.setVisibility(View.VISIBLE);
            tv_rename.setVisibility(View.VISIBLE);
            tv_del_record.setVisibility(View.VISIBLE);

            // The collect button starts in its "not collected" look and switches to the "cancel
            // collect" icon and text when the item is collected.
            TextView collect = (TextView) view.findViewById(R.id.tv_collect);
            Drawable drawable_collect = mContext.getResources().getDrawable(R.drawable.icon_collect_off);
            drawable_collect.setBounds(0, 0, drawable_collect.getMinimumWidth(), drawable_collect.getMinimumHeight());
            collect.setCompoundDrawables(null, drawable_collect, null, null);
            collect.setText("收藏");

            if (dra.getCollect()) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_collect_on);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                collect.setCompoundDrawables(null, drawable, null, null);
                collect.setText("取消收藏");
            }

            // Cloud items lose upload, move, copy and rename. The branches then choose icon and
            // description: flag, file, 3D, or other link types showing CloudFrom. A "file" item
            // with Is3D "1" takes the file branch, because the 3D branch is only reached when
            // CType is neither flag nor file.
            if (dra.getCType() != null) {
                tv_up.setVisibility(View.GONE);
                tv_m.setVisibility(View.GONE);
                tv_copy.setVisibility(View.GONE);
                tv_rename.setVisibility(View.GONE);
                //云同步文件
                if ("flag".equals(dra.getCType())) {
                    img.setImageResource(R.drawable.icon_file_sync);
                    TextView desc1 = (TextView) view.findViewById(R.id.desc);
                    // Flag descriptions use the open time, the size and a fixed origin label. The
                    // share button is relabeled for sending collaborative drawings.
                    desc1.setText(FileManager.timeDesc(dra.getOpenTime()) + "  " + FileManager.sizeDesc(dra.getLength()) + "   来自云盘/多人协同图纸");
                    TextView tvShare = (TextView) view.findViewById(R.id.tv_share);
                    tvShare.setText("发送多人协同图纸");
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_sync_share);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvShare.setCompoundDrawables(null, drawable, null, null);
                } else if (dra.getCType().equals("file")) {
                    img.setImageResource(R.drawable.cloud_on);
                    TextView desc1 = (TextView) view.findViewById(R.id.desc);
                    desc1.setText(FileManager.timeDesc(dra.getOpenTime()) + "  " + FileManager.sizeDesc(dra.getLength()) + "   来自云盘");
                } else if ("1".equals(dra.getIs3D())) {
                    tv_up.setVisibility(View.GONE);
                    tv_copy.setVisibility(View.GONE);
                    tv_m.setVisibility(View.GONE);
                    tv_rename.setVisibility(View.GONE);
                } else {
                    img.setImageResource(R.drawable.icon_cloud_share_on);
                    TextView desc2 = (TextView) view.findViewById(R.id.desc);
                    desc2.setText(FileManager.timeDesc(dra.getOpenTime()) + "  " + FileManager.sizeDesc(dra.getLength()) + "   " + dra.getCloudFrom());
                }
            }
        } else {
            // Outside recent_open, type-0 rows (directories) get the folder icon, hide the share
            // box and show the store button and rename. Upload, move, copy and delete-record are
            // hidden.
            if (dra.getType() == 0) {
                ImageView imgView = (ImageView) view.findViewById(R.id.icon);
                imgView.setImageResource(R.drawable.icon_folder);
                view.findViewById(R.id.share_box).setVisibility(View.GONE);
                view.findViewById(R.id.tv_store).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tv_upcloud).setVisibility(View.GONE);
                view.findViewById(R.id.tv_move).setVisibility(View.GONE);
                view.findViewById(R.id.tv_copy).setVisibility(View.GONE);
                view.findViewById(R.id.tv_rename).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tv_del_record).setVisibility(View.GONE);
                // Collected folders additionally lose rename.
                if (type.equals("collect")) {
                    view.findViewById(R.id.tv_rename).setVisibility(View.GONE);
                }
                TextView desc = (TextView) view.findViewById(R.id.desc);
                desc.setText(FileManager.timeDesc(dra.getCreateTime()));
                TextView collect = (TextView) view.findViewById(R.id.tv_store);
                Drawable drawable_collect = mContext.getResources().getDrawable(R.drawable.icon_index_store_off);
                drawable_collect.setBounds(0, 0, drawable_collect.getMinimumWidth(), drawable_collect.getMinimumHeight());
                collect.setCompoundDrawables(drawable_collect, null, null, null);
                collect.setText("收藏");
                if (dra.getCollect()) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_index_store_on);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    collect.setCompoundDrawables(drawable, null, null, null);
                    collect.setText("取消收藏");
                }
            } else {
                // Drawing rows outside recent_open show the share box and the local file actions.
                // Later checks remove some of them.
                TextView collect = (TextView) view.findViewById(R.id.tv_collect);
                Drawable drawable_collect = mContext.getResources().getDrawable(R.drawable.icon_collect_off);
                drawable_collect.setBounds(0, 0, drawable_collect.getMinimumWidth(), drawable_collect.getMinimumHeight());
                collect.setCompoundDrawables(null, drawable_collect, null, null);
                collect.setText("收藏");

                if (dra.getCollect()) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_collect_on);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    collect.setCompoundDrawables(null, drawable, null, null);
                    collect.setText("取消收藏");
                }

                ((ImageView) view.findViewById(R.id.icon)).setImageResource(R.drawable.bg_drawing);
                view.findViewById(R.id.share_box).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tv_store).setVisibility(View.GONE);
                view.findViewById(R.id.tv_upcloud).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tv_move).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tv_copy).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tv_rename).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tv_del_record).setVisibility(View.GONE);
                TextView desc = (TextView) view.findViewById(R.id.desc);
                desc.setText(FileManager.timeDesc(dra.getCreateTime()) + "   " + FileManager.sizeDesc(dra.getLength()) + "  来自本地");
                // Flag files cannot be moved or copied locally.
                if ("flag".equals(dra.getCType())) {
                    view.findViewById(R.id.tv_move).setVisibility(View.GONE);
                    view.findViewById(R.id.tv_copy).setVisibility(View.GONE);
                }

                // In collect mode upload, move, copy and rename are hidden for every drawing.
                // Cloud items get their icon and a description based on CollectTime.
                if (type.equals("collect")) {
                    tv_up.setVisibility(View.GONE);
                    tv_m.setVisibility(View.GONE);
                    tv_copy.setVisibility(View.GONE);
                    tv_rename.setVisibility(View.GONE);
                    if (dra.getCType() != null) {
                        //云同步文件
                        if ("flag".equals(dra.getCType())) {
                            img.setImageResource(R.drawable.icon_file_sync);
                            TextView desc1 = (TextView) view.findViewById(R.id.desc);
                            desc1.setText(FileManager.timeDesc(dra.getCollectTime()) + "  " + FileManager.sizeDesc(dra.getLength()) + "   来自云盘/多人协同图纸");
                            TextView tvShare = (TextView) view.findViewById(R.id.tv_share);
                            tvShare.setText("发送多人协同图纸");
                            Drawable drawable2 = mContext.getResources().getDrawable(R.drawable.icon_sync_share);
                            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                            tvShare.setCompoundDrawables(null, drawable2, null, null);
                        } else if (dra.getCType().equals("file")) {
                            img.setImageResource(R.drawable.cloud_on);
                            TextView desc1 = (TextView) view.findViewById(R.id.desc);
                            desc1.setText(FileManager.timeDesc(dra.getCollectTime()) + "  " + FileManager.sizeDesc(dra.getLength()) + "   来自云盘");
                        } else {
                            img.setImageResource(R.drawable.icon_cloud_share_on);
                            TextView desc2 = (TextView) view.findViewById(R.id.desc);
                            desc2.setText(FileManager.timeDesc(dra.getCollectTime()) + "  " + FileManager.sizeDesc(dra.getLength()) + "   " + dra.getCloudFrom());
                        }
                    }
                }
            }
        }

        //分享
        view.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareFile(dra);
            }
        });
        //收藏
        view.findViewById(R.id.tv_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialog.dismiss();
                if (type.equals("recent_open")) {
                    if (dra.getCType() != null) {
                        if ("flag".equals(dra.getCType())) {
                            if (dra.getCollect()) {
                                collectSyncFile(dra, pos, 0);
                            } else {
                                collectSyncFile(dra, pos, 1);
                            }
                        } else {
                            if (dra.getCollect()) {
                                disCollectCloud(dra, pos);
                            } else {
                                collectCloud(dra, pos);
                            }
                        }
                    } else {
                        // A local uncollect keeps the old CollectTime. Collecting stamps a new
                        // one, then the row, the DB and the LREFRESH listeners are updated.
                        if (dra.getCollect()) {
                            dra.setCollect(false);
                            adapter.setData(pos, dra);
                            adapter.notifyDataSetChanged();
                            DBManager.getInstance().getDaoSession().getDrawingDao().updateInTx(dra);
                            mContext.sendBroadcast(new Intent("LREFRESH"));
                        } else {
                            dra.setCollect(true);
                            dra.setCollectTime(new Date());
                            adapter.setData(pos, dra);
                            adapter.notifyDataSetChanged();
                            DBManager.getInstance().getDaoSession().getDrawingDao().updateInTx(dra);
                            mContext.sendBroadcast(new Intent("LREFRESH"));
                        }
                    }
                } else if (type.equals("collect")) {
                    if (dra.getCType() != null) {
                        if (dra.getCollect()) {
                            disCollectCloud(dra, pos);
                        } else {
                            collectCloud(dra, pos);
                        }
                    } else {
                        if (dra.getCollect()) {
                            dra.setCollect(false);
                            adapter.setData(pos, dra);
                            adapter.notifyDataSetChanged();
                            DBManager.getInstance().getDaoSession().getDrawingDao().updateInTx(dra);
                            mContext.sendBroadcast(new Intent("LREFRESH"));
                        } else {
                            dra.setCollect(true);
                            dra.setCollectTime(new Date());
                            adapter.setData(pos, dra);
                            adapter.notifyDataSetChanged();
                            DBManager.getInstance().getDaoSession().getDrawingDao().updateInTx(dra);
                            mContext.sendBroadcast(new Intent("LREFRESH"));
                        }
                    }
                } else if (type.equals("all_file")) {
                    if (dra.getCollect()) {
                        dra.setCollect(false);
                        adapter.setData(pos, dra);
                        adapter.notifyDataSetChanged();
                        DBManager.getInstance().getDaoSession().getDrawingDao().updateInTx(dra);
                        mContext.sendBroadcast(new Intent("LREFRESH"));
                    } else {
                        dra.setCollect(true);
                        dra.setCollectTime(new Date());
                        adapter.setData(pos, dra);
                        adapter.notifyDataSetChanged();
                        DBManager.getInstance().getDaoSession().getDrawingDao().updateInTx(dra);
                        mContext.sendBroadcast(new Intent("LREFRESH"));
                    }
                }
            }
        });

        //收藏文件夹
        view.findViewById(R.id.tv_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialog.dismiss();
            }
        });
        //上传
        view.findViewById(R.id.tv_upcloud).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialog.dismiss();
                upLoad(dra, 0);
            }
        });
        //移动
        view.findViewById(R.id.tv_move).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialog.dismiss();
                Intent intent = new Intent(mContext, LocalDirActivity.class);
                intent.putExtra("my_draw", dra);
                intent.putExtra("Type", 1);
                startActivity(intent);
            }
        });
        //复制
        view.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialog.dismiss();
                Intent intent = new Intent(mContext, LocalDirActivity.class);
                intent.putExtra("my_draw", dra);
                intent.putExtra("Type", 2);
                startActivity(intent);
            }
        });
        //重命名
        view.findViewById(R.id.tv_rename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialog.dismiss();
                renameFile(dra, pos);
            }
        });
        //详情
        view.findViewById(R.id.tv_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialog.dismiss();
                AlertDialog.Builder detailBuilder = new AlertDialog.Builder(mContext, R.style.MyDialog2);
                View viewDetail = LayoutInflater.from(mContext).inflate(R.layout.popup_file_detail, null);
                detailBuilder.setView(viewDetail);
                detailBuilder.setCancelable(false);
                final AlertDialog m_dialog = detailBuilder.create();
                m_dialog.show();
                m_dialog.getWindow().setGravity(Gravity.BOTTOM);
                m_dialog.getWindow().setBackgroundDrawable(null);
                m_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // Folders hide the size box and show their path. Drawings show size, a type
                // derived from the name, and the path.
                if (dra.getType() == 0) {
                    ImageView imgView = (ImageView) viewDetail.findViewById(R.id.icon);
                    imgView.setImageResource(R.drawable.icon_folder);
                    viewDetail.findViewById(R.id.size_box).setVisibility(View.GONE);
                    TextView tv_type = (TextView) viewDetail.findViewById(R.id.tv_type);
                    tv_type.setText("文件夹");
                    TextView tv_local = (TextView) viewDetail.findViewById(R.id.tv_local);
                    tv_local.setText(dra.getPath());
                } else {
                    ((ImageView) viewDetail.findViewById(R.id.icon)).setImageResource(R.drawable.bg_drawing);
                    viewDetail.findViewById(R.id.size_box).setVisibility(View.VISIBLE);
                    TextView tv_size = (TextView) viewDetail.findViewById(R.id.tv_size);
                    tv_size.setText(FileManager.sizeDesc(dra.getLength()));
                    TextView tv_type = (TextView) viewDetail.findViewById(R.id.tv_type);
                    tv_type.setText(FileManager.filterDrawType(dra.getName()));
                    TextView tv_local = (TextView) viewDetail.findViewById(R.id.tv_local);
                    tv_local.setText(dra.getPath());
                }

                ((TextView) viewDetail.findViewById(R.id.title)).setText(dra.getName());
                // For cloud items the path line is replaced by a cloud location label. The
                // description uses OpenTime in recent_open mode and CollectTime in collect mode.
                if (dra.getCType() != null) {
                    if ("flag".equals(dra.getCType())) {
                        ImageView imgView = (ImageView) viewDetail.findViewById(R.id.icon);
                        imgView.setImageResource(R.drawable.icon_file_sync);
                        TextView typeDesc = (TextView) viewDetail.findViewById(R.id.tv_local);
                        typeDesc.setText("云盘/多人协同图纸");
                        if (type.equals("recent_open")) {
                            ((TextView) viewDetail.findViewById(R.id.desc)).setText(FileManager.timeDesc(dra.getOpenTime()) + "  "
                                    + FileManager.sizeDesc(dra.getLength()) + "  来自我的云图纸");
                        } else if (type.equals("collect")) {
                            ((TextView) viewDetail.findViewById(R.id.desc)).setText(FileManager.timeDesc(dra.getCollectTime()) + "  "
                                    + FileManager.sizeDesc(dra.getLength()) + "  来自我的云图纸");
                        }

                    } else if (dra.getCType().equals("file")) {
                        ImageView imgView = (ImageView) viewDetail.findViewById(R.id.icon);
                        imgView.setImageResource(R.drawable.cloud_on);
                        TextView typeDesc = (TextView) viewDetail.findViewById(R.id.tv_local);
                        typeDesc.setText("云盘" + dra.getLinkDIR());
                        if (type.equals("recent_open")) {
                            ((TextView) viewDetail.findViewById(R.id.desc)).setText(FileManager.timeDesc(dra.getOpenTime()) + "  " + FileManager.sizeDesc(dra.getLength()) + "  来自云盘");
                        } else if (type.equals("collect")) {
                            ((TextView) viewDetail.findViewById(R.id.desc)).setText(FileManager.timeDesc(dra.getCollectTime()) + "  " + FileManager.sizeDesc(dra.getLength()) + "  来自云盘");
                        }
                    } else {
                        ImageView imgView = (ImageView) viewDetail.findViewById(R.id.icon);
                        imgView.setImageResource(R.drawable.icon_cloud_share_on);
                        TextView typeDesc = (TextView) viewDetail.findViewById(R.id.tv_local);
                        typeDesc.setText("云盘" + dra.getLinkDIR() + dra.getName());
                        ((TextView) viewDetail.findViewById(R.id.desc)).setText(FileManager.timeDesc(dra.getCreateTime()) + "  " + FileManager.sizeDesc(dra.getLength()) + "  " + dra.getCloudFrom());
                    }
                } else {
                    ((TextView) viewDetail.findViewById(R.id.desc)).setText(FileManager.timeDesc(dra.getCreateTime()) + "  " + FileManager.sizeDesc(dra.getLength()) + "  来自本地");

                }
                viewDetail.findViewById(R.id.detail_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_dialog.dismiss();
                        detailDialog(dra, pos);
                    }
                });
            }
        });
        //删除记录
        view.findViewById(R.id.tv_del_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialog.dismiss();
                dra.setOpenTime(null);
                DBManager.getInstance().getDaoSession().getDrawingDao().updateInTx(dra);
                adapter.remove(pos);
                adapter.notifyDataSetChanged();
                MyToast.showMiddle("操作成功");
            }
        });
        //删除
        view.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialog.dismiss();
                // The deletion runs only when the user confirms; the cancel callback does nothing.
                // In every mode the row is removed only if the disk delete reports success.
                // Directories go through TDevice.deleteDirectory and leave their DB record in
                // place, while files also have their DB record deleted.
                DialogHelper.INSTANCE.showConfirmDialog(
                        (Activity) mContext, "确认要删除文件吗？", new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                // In recent_open mode both CType branches do the same thing:
                                // delete the local file, then drop the row and the record.
                                if (type.equals("recent_open")) {
                                    if (dra.getCType() != null) {
                                        File file = new File(dra.getPath());
                                        if (file.delete()) {
                                            adapter.remove(pos);
                                            adapter.notifyDataSetChanged();
                                            DBManager.getInstance().getDaoSession().delete(dra);
                                            mContext.sendBroadcast(new Intent("LREFRESH"));
                                        }
                                    } else {
                                        File file = new File(dra.getPath());
                                        if (file.delete()) {
                                            adapter.remove(pos);
                                            adapter.notifyDataSetChanged();
                                            DBManager.getInstance().getDaoSession().delete(dra);
                                            mContext.sendBroadcast(new Intent("LREFRESH"));
                                        }
                                    }
                                } else if (type.equals("collect")) {
                                    // Collected cloud items are deleted on the server first
                                    // through deleteCloudFile.
                                    if (dra.getCType() != null) {
                                        deleteCloudFile(dra, pos);
                                    } else {
                                        if (dra.getType() == 0) {
                                            File file = new File(dra.getPath());
                                            if (file.exists()) {
                                                if (TDevice.deleteDirectory(file.getPath())) {
                                                    adapter.remove(pos);
                                                    adapter.notifyDataSetChanged();
                                                    mContext.sendBroadcast(new Intent("LREFRESH"));
                                                    MyToast.showMiddle("删除成功");
                                                }
                                            }
                                        } else {
                                            File file = new File(dra.getPath());
                                            if (file.delete()) {
                                                adapter.remove(pos);
                                                adapter.notifyDataSetChanged();
                                                DBManager.getInstance().getDaoSession().delete(dra);
                                                mContext.sendBroadcast(new Intent("LREFRESH"));
                                            }
                                        }
                                    }
                                } else if (type.equals("all_file")) {
                                    if (dra.getType() == 0) {
                                        File file = new File(dra.getPath());
                                        if (file.exists()) {
                                            if (TDevice.deleteDirectory(file.getPath())) {
                                                adapter.remove(pos);
                                                adapter.notifyDataSetChanged();
                                                mContext.sendBroadcast(new Intent("LREFRESH"));
                                                MyToast.showMiddle("删除成功");
                                            }
                                        }
                                    } else {
                                        File file = new File(dra.getPath());
                                        if (file.delete()) {
                                            adapter.remove(pos);
                                            adapter.notifyDataSetChanged();
                                            DBManager.getInstance().getDaoSession().delete(dra);
                                            mContext.sendBroadcast(new Intent("LREFRESH"));
                                        }
                                    }
                                }
                                return null;
                            }
                        }, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                return null;
                            }
                        });
            }
        });
    }

    AlertDialog.Builder shareBuilder;

    /**
     * 分享图纸至
     */
    private void shareDialog(final Drawing dra) {
        // Bottom sheet of share targets. Each messaging button first checks that the target app
        // package is installed. Cloud "file" items then get a fresh link through shareOnCloud with
        // index 0, 1 or 2, other cloud items send their stored ShareUrl, and local items are
        // uploaded first through upLoad with stype 1, 2 or 3, which upLoad maps back to the same
        // index by subtracting one.
        shareBuilder = new AlertDialog.Builder(mContext, R.style.MyDialog2);
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_file_share, null);
        shareBuilder.setView(view);
        final AlertDialog m_dialog = shareBuilder.create();
        m_dialog.show();
        m_dialog.getWindow().setGravity(Gravity.BOTTOM);
        m_dialog.getWindow().setBackgroundDrawable(null);
        m_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout shareBox = (LinearLayout) view.findViewById(R.id.share_box);
        // Items with Perm 0 get no share-box buttons.
        if (dra.getPerm() == 0) {
            shareBox.setVisibility(View.GONE);
        }

        view.findViewById(R.id.share_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialog.dismiss();
                // The check uses TDevice.isAPPAlive with the target's package name. Without the
                // app the user is told to install it and nothing is sent.
                if (!TDevice.isAPPAlive(SearchDrawActivity.this, "com.tencent.mm")) {
                    MyToast.showMiddle("请先安装微信");
                    return;
                }
                if (dra.getCType() != null) {
                    if (dra.getCType().equals("file")) {
                        shareOnCloud(dra, 0);
                    } else {
                        String content = dra.getName() + "链接:" + dra.getShareUrl();
                        ShareManager.shareNewUrl(SearchDrawActivity.this, content, 0);
                    }
                } else {
                    //文件上传转换为链接发给好友
                    upLoad(dra, 1);
                }
            }
        });

        view.findViewById(R.id.share_dd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialog.dismiss();
                if (!TDevice.isAPPAlive(SearchDrawActivity.this, "com.alibaba.android.rimet")) {
                    MyToast.showMiddle("请先安装钉钉");
                    return;
                }
                if (dra.getCType() != null) {
                    if (dra.getCType().equals("file")) {
                        shareOnCloud(dra, 1);
                    } else {
                        String content = dra.getName() + "链接:" + dra.getShareUrl();
                        ShareManager.shareNewUrl(SearchDrawActivity.this, content, 1);
                    }
                } else {
                    //文件上传转换为链接发给好友
                    upLoad(dra, 2);
                }
            }
        });

        view.findViewById(R.id.share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialog.dismiss();
                if (!TDevice.isAPPAlive(SearchDrawActivity.this, "com.tencent.mobileqq")) {
                    MyToast.showMiddle("请先安装QQ");
                    return;
                }
                if (dra.getCType() != null) {
                    if (dra.getCType().equals("file")) {
                        shareOnCloud(dra, 2);
                    } else {
                        String content = dra.getName() + "链接:" + dra.getShareUrl();
                        ShareManager.shareNewUrl(SearchDrawActivity.this, content, 2);
                    }
                } else {
                    //文件上传转换为链接发给好友
                    upLoad(dra, 3);
                }
            }
        });

        view.findViewById(R.id.share_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copy uses -1 as its target on every path. Unlike the other buttons, the sheet is
                // dismissed only after the action starts.
                if (dra.getCType() != null) {
                    if (dra.getCType().equals("file")) {
                        shareOnCloud(dra, -1);
                    } else {
                        String content = dra.getName() + "链接:" + dra.getShareUrl();
                        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Activity.CLIPBOARD_SERVICE);
                        cm.setText(content);
                        MyToast.showMiddle("复制成功");
                    }
                } else {
                    upLoad(dra, -1);
                }
                m_dialog.dismiss();
            }
        });
        view.findViewById(R.id.share_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialog.dismiss();
                // Cloud items other than "file" do nothing here. In collect mode a "file" item
                // with no local copy is refused with a hint to download it first.
                if (dra.getCType() != null) {
                    if (dra.getCType().equals("file")) {
                        File file = new File(dra.getPath());
                        if (type.equals("collect")) {
                            boolean isExit = file.exists();
                            if (!isExit) {
                                MyToast.showMiddle("收藏文件不能直接分享，请先下载");
                                return;
                            }
                        }
                        ShareManager.shareFile(SearchDrawActivity.this, new File(dra.getPath()));
                    }
                } else {
                    ShareManager.shareFile(SearchDrawActivity.this, new File(dra.getPath()));
                }
            }
        });
        view.findViewById(R.id.detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialog.dismiss();
            }
        });
    }

    /**
     * 云盘分享
     *
     * @param dra
     * @param cType //-1 复制链接 0 微信 1钉钉 2 qq
     */
    private void shareOnCloud(final Drawing dra, final int cType) {
        // Team users get LinkDIR's team segment swapped for the fixed token and, when Kind is set,
        // kind "qy". Personal users send LinkDIR unchanged with an empty kind. Perm, path, user id
        // and the fixed "mobile_see_cloud" tag go to shareCloudFile. Code 1 copies or shares "name
        // + label + url" and broadcasts CLOUD.
        final LoadingDialog ldialog = new LoadingDialog(mContext);
        ldialog.tip.setText("正在生成图纸链接，请稍等...");
        ldialog.setCancelable(false);
        ldialog.setCanceledOnTouchOutside(false);
        ldialog.show();
        //权限 分享打开的文件路径
        String linkDIR = dra.getLinkDIR();
        boolean qycloud = MyApp.getApp().getCurrentUser().isQycloud();
        String isqy = "";
        if (qycloud) {
            linkDIR = linkDIR.replace("团队协同云盘", "sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A");
            if (!TextUtils.isEmpty(dra.getKind())) {
                isqy = "qy";
            }
        }

        Api.service().shareCloudFile(String.valueOf(dra.getPerm()), linkDIR,
                MyApp.getApp().getCurrentUser().getId(), "mobile_see_cloud", isqy).enqueue(new CB<CloudShareUrl>() {
            @Override
            public void success(CloudShareUrl url) {
                if (url.getCode() == 1) {
                    if (cType == -1) {
                        String content = dra.getName() + "链接:" + url.getUrl();
                        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Activity.CLIPBOARD_SERVICE);
                        // content always holds at least the name and label, so the empty check
                        // passes whenever getName is not empty.
                        if (!TextUtils.isEmpty(content)) {
                            cm.setText(content);
                            MyToast.showMiddle("复制成功");
                        }
                    } else {
                        String content = dra.getName() + "链接:" + url.getUrl();
                        ShareManager.shareNewUrl(SearchDrawActivity.this, content, cType);
                    }
                    mContext.sendBroadcast(new Intent("CLOUD"));
                } else {
                    // On a failure code, cType 0 shows a share-failed message and every other
                    // value, including 1 and 2, shows a copy-failed message.
                    if (cType == 0) {
                        MyToast.showMiddle("分享失败,请重试");
                    } else {
                        MyToast.showMiddle("复制失败,请重试");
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

    //上传文件
    private void upLoad(final Drawing draw, final int stype) {
        // Uploads a local drawing to the cloud root "/", and can then turn it into a share link.
        // stype 0 only uploads; 1, 2 and 3 share through shareNewUrl with stype minus one; -1
        // copies the link. The root is listed first to pick a name that does not clash, then the
        // upload is started through a one-party CyclicBarrier.
        if (!MyApp.getApp().isLogin()) {
            MyToast.showMiddle("请先登录");
            return;
        }
        final File upfile = new File(draw.getPath());
        if (!upfile.exists()) {
            MyToast.show(R.string.not_file);
        } else {
            // Starts from the local file name. The listing callback may replace it with a name
            // that does not clash before the upload reads it.
            upName = upfile.getName();
            final LoadingDialog ldialog = new LoadingDialog(mContext);
            // The dialog text says "uploading" only for mode 0; every share mode says a link is
            // being generated.
            if (stype == 0) {
                ldialog.tip.setText("图纸上传中，请稍等...");
            } else {
                ldialog.tip.setText("正在生成图纸链接，请稍等...");
            }
            ldialog.setCancelable(false);
            ldialog.setCanceledOnTouchOutside(false);
            ldialog.show();

            // With one party, each await() trips the barrier at once and runs this action on the
            // awaiting thread, here the listing callback's thread. The upload therefore starts
            // only after upName has been settled.
            CyclicBarrier c = new CyclicBarrier(1, new Runnable() {
                @Override
                public void run() {
                    RequestBody requestFile =
                            RequestBody.create(
                                    MediaType.parse("multipart/form-data"),
                                    upfile
                            );
                    MultipartBody.Part body =
                            MultipartBody.Part.createFormData("file", upName, requestFile);

                    // The target is always the root directory, matching the directory listed
                    // below. force "no" asks the server not to overwrite, and an existing name
                    // comes back as code 3.
                    MultipartBody.Part pdir =
                            MultipartBody.Part.createFormData("parent_dir", "/");

                    MultipartBody.Part usertoken =
                            MultipartBody.Part.createFormData("usertoken", MyApp.getApp().getCurrentUser().getUserToken());

                    MultipartBody.Part pkind =
                            MultipartBody.Part.createFormData("kind", "");

                    MultipartBody.Part newname =
                            MultipartBody.Part.createFormData("newname", upName);

                    MultipartBody.Part pforce =
                            MultipartBody.Part.createFormData("force", "no");


                    // The personal upload call is built first and replaced by the team upload when
                    // the user is a team-cloud user. Only the final call is enqueued.
                    upFileCall = Api.service().up2(body, pdir, usertoken, newname, pforce);
                    if (MyApp.getApp().getCurrentUser().isQycloud()) {
                        upFileCall = Api.service().upQy(body, pdir, pkind, newname, pforce, usertoken);
                    }
                    upFileCall.enqueue(new CB<MyCloud>() {
                        @Override
                        public void success(MyCloud cloud) {
                            if (cloud.getCode() == 1) {
                                if (stype == 0) {
                                    MyToast.show("上传成功", 1500, R.drawable.icon_success, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                    mContext.sendBroadcast(new Intent("CLOUD"));
                                    ldialog.dismiss();
                                } else {
                                    // The share step uses the name returned by the server, which
                                    // may differ from upName. It shares "/" plus that name with an
                                    // empty kind, even for team users.
                                    String file_name = cloud.getData().getName();
                                    Api.service().shareCloudFile(String.valueOf(draw.getPerm()),
                                            "/" + file_name, MyApp.getApp().getCurrentUser().getId(), "mobile_see_cloud", "")
                                            .enqueue(new CB<CloudShareUrl>() {
                                                @Override
                                                public void success(CloudShareUrl url) {
                                                    if (url.getCode() == 1) {
                                                        String content = file_name + "链接:" + url.getUrl();
                                                        if (stype == -1) {
                                                            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Activity.CLIPBOARD_SERVICE);
                                                            if (!TextUtils.isEmpty(content)) {
                                                                cm.setText(content);
                                                                MyToast.showMiddle("复制成功");
                                                            }
                                                        } else {
                                                            // stype 1, 2 and 3 map to share indexes 0, 1 and 2,
                                                            // the same indexes shareDialog passes to
                                                            // shareOnCloud.
                                                            ShareManager.shareNewUrl(SearchDrawActivity.this, content, stype - 1);
                                                        }
                                                        mContext.sendBroadcast(new Intent("CLOUD"));
                                                    } else {
                                                        // On a failed share request, stype 1 shows a
                                                        // share-failed message and any other share mode
                                                        // shows a copy-failed message.
                                                        if (stype == 1) {
                                                            MyToast.showMiddle("分享失败,请重试");
                                                        } else {
                                                            MyToast.showMiddle("复制失败,请重试");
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
                            } else if (cloud.getCode() == 2) {
                                // Code 2 means the cloud is full and code 3 means a file with the
                                // same name already exists; both close the dialog without
                                // retrying.
                                MyToast.showMiddle("云盘已满");
                                ldialog.dismiss();

                            } else if (cloud.getCode() == 3) {
                                MyToast.showMiddle("云盘已存在同名文件");
                                ldialog.dismiss();
                            } else {
                                if (stype == 0) {
                                    MyToast.showMiddle("上传失败");
                                } else {
                                    MyToast.showMiddle("分享失败");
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

            // Lists the root with the stored sync status, using the team listing for team users.
            // The upload waits for this listing.
            Call<List<Cloud>> api = Api.service().cloudFile("/", MyApp.getApp().getCurrentUser().getUserToken(), SharedPreferencesManager.getSyncStatus(mContext));
            if (MyApp.getApp().getCurrentUser().isQycloud()) {
                api = Api.service().cloudQyFile("/", MyApp.getApp().getCurrentUser().getUserToken(), SharedPreferencesManager.getSyncStatus(mContext));
            }

            api.enqueue(new CB<List<Cloud>>() {
                @Override
                public void success(List<Cloud> cl) {
                    // A null listing still uploads, keeping the local name.
                    if (cl == null) {
                        try {
                            c.await();
                        } catch (BrokenBarrierException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (cl.size() > 0) {
                            // Only the first entry ending in ".ini" is dropped. The loop breaks
                            // right after remove(), so the index shift never skips an entry.
                            for (int i = 0; i < cl.size(); i++) {
                                if (cl.get(i).getName().endsWith(".ini")) {
                                    cl.remove(i);
                                    break;
                                }
                            }
                        }
                        if (cl.size() > 0) {
                            List<Cloud> cdirs = new ArrayList<>();
                            List<Cloud> cfiles = new ArrayList<>();
                            for (int i = 0; i < cl.size(); i++) {
                                // Directories are separated out and only files are checked for
                                // name clashes. The check uses the drawing's name rather than the
                                // file name read above.
                                if (cl.get(i).getType().equals("dir")) {
                                    cdirs.add(cl.get(i));
                                } else {
                                    cfiles.add(cl.get(i));
                                }
                            }
                            if (!cfiles.isEmpty()) {
                                upName = FileManager.toNotNameFitle(draw.getName(), cfiles);
                            }
                            try {
                                c.await();
                            } catch (BrokenBarrierException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                c.await();
                            } catch (BrokenBarrierException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void error(AppError error) {
                    // A failed listing ends the flow, and the upload never starts.
                    ldialog.dismiss();
                    MyToast.showMiddle(error);
                }
            });
        }
    }

    /**
     * Shared between upLoad's listing callback and its barrier action. It holds the name the
     * upload will send.
     */
    private String upName = null;

    /**
     * Returns filename unchanged if no Cloud entry has that exact name. Otherwise it tries
     * name_1.ext, name_2.ext and so on, and returns the first free one. Example: "a.dwg" with
     * "a.dwg" and "a_1.dwg" taken gives "a_2.dwg". After 100 tries it returns name_100.ext even if
     * that is taken, so the final return null is never reached.
     */
    public String toNotExitFitle(String filename, List<Cloud> notChosenCloud) {
        boolean taken = false;
        for (Cloud file : notChosenCloud) {
            if (file.getName().equals(filename)) {
                taken = true;
            }
        }
        if (!taken) {
            return filename;
        }
        // The split is at the last dot: "a.b.dwg" becomes "a.b" and ".dwg". A name without a dot
        // gets the suffix at the end, so "plan" becomes "plan_1".
        int len = filename.lastIndexOf(".");
        if (len == -1) {
            len = filename.length();
        }
        String name = filename.substring(0, len);
        // This local type is the extension with its dot and hides the activity's mode field here.
        String type = filename.substring(len);
        for (int i = 1; i < Integer.MAX_VALUE; i++) {
            String newName = name + "_" + i + type;
            boolean ok = true;
            for (Cloud f : notChosenCloud) {
                if (f.getName().equals(newName)) ok = false;
            }
            if (ok) return newName;

            if (i == 100) return newName;
        }
        return null;
    }

    /**
     * "file" items are collected by LinkDIR and every other cloud type by LinkID through the link
     * endpoint. The Void response means any successful callback counts as done. The row, the DB
     * record, CollectTime and the LREFRESH and CLOUD listeners are all updated.
     */
    private void collectCloud(final Drawing dra, final int pos) {
        if (dra.getCType().equals("file")) {
            Api.service().collectCloud(dra.getLinkDIR(), MyApp.getApp().getCurrentUser().getUserToken()).enqueue(new CB<Void>() {
                @Override
                public void success(Void aVoid) {
                    dra.setCollect(true);
                    dra.setCollectTime(new Date());
                    adapter.setData(pos, dra);
                    adapter.notifyDataSetChanged();
                    DBManager.getInstance().getDaoSession().getDrawingDao().updateInTx(dra);
                    mContext.sendBroadcast(new Intent("LREFRESH"));
                    mContext.sendBroadcast(new Intent("CLOUD"));
                    MyToast.showMiddle("收藏成功");
                }

                @Override
                public void error(AppError error) {
                    MyToast.showMiddle(error);
                }
            });
        } else {
            Api.service().collectCloudLink(dra.getLinkID(), MyApp.getApp().getCurrentUser().getUserToken()).enqueue(new CB<Void>() {
                @Override
                public void success(Void aVoid) {
                    MyToast.showMiddle("收藏成功");
                    dra.setCollect(true);
                    dra.setCollectTime(new Date());
                    adapter.setData(pos, dra);
                    adapter.notifyDataSetChanged();
                    DBManager.getInstance().getDaoSession().getDrawingDao().updateInTx(dra);
                    mContext.sendBroadcast(new Intent("LREFRESH"));
                    mContext.sendBroadcast(new Intent("CLOUD"));
                }

                @Override
                public void error(AppError error) {
                    MyToast.showMiddle(error);
                }
            });
        }
    }

    /**
     * 云同步文件收藏
     *
     * @param dra
     * @param pos
     */
    private void collectSyncFile(final Drawing dra, final int pos, final int collect) {
        // collect 1 marks the item collected and any other value clears the mark. Unlike the other
        // collect paths, CollectTime is not stamped. Non-flag items send no request at all.
        if ("flag".equals(dra.getCType())) {
            Api.service().collectFlagFile(MyApp.getApp().getCurrentUser().getUserToken(), dra.getLinkID(), collect).enqueue(new CB<Void>() {
                @Override
                public void success(Void aVoid) {
                    if (collect == 1) {
                        dra.setCollect(true);
                    } else {
                        dra.setCollect(false);
                    }
                    adapter.setData(pos, dra);
                    adapter.notifyDataSetChanged();
                    DBManager.getInstance().getDaoSession().getDrawingDao().updateInTx(dra);
                    mContext.sendBroadcast(new Intent("LREFRESH"));
                    mContext.sendBroadcast(new Intent("CLOUD"));
                    MyToast.showMiddle("操作成功");
                }

                @Override
                public void error(AppError error) {
                    MyToast.showMiddle(error.getError());
                }
            });
        }
    }

    /**
     * Mirror of collectCloud: "file" items use LinkDIR and other types use LinkID. On success the
     * flag is cleared, the row and DB are updated and both refresh broadcasts are sent.
     * CollectTime is left as it was.
     */
    private void disCollectCloud(final Drawing dra, final int pos) {
        if (dra.getCType().equals("file")) {
            Api.service().disCollectCloud(dra.getLinkDIR(), MyApp.getApp().getCurrentUser().getUserToken()).enqueue(new CB<Void>() {
                @Override
                public void success(Void aVoid) {
                    dra.setCollect(false);
                    adapter.setData(pos, dra);
                    adapter.notifyDataSetChanged();
                    DBManager.getInstance().getDaoSession().getDrawingDao().updateInTx(dra);
                    mContext.sendBroadcast(new Intent("LREFRESH"));
                    mContext.sendBroadcast(new Intent("CLOUD"));
                    MyToast.showMiddle("操作成功");
                }

                @Override
                public void error(AppError error) {
                    MyToast.showMiddle(error);
                }
            });
        } else {
            Api.service().disCollectCloudLink(dra.getLinkID(), MyApp.getApp().getCurrentUser().getUserToken()).enqueue(new CB<Void>() {
                @Override
                public void success(Void aVoid) {
                    MyToast.showMiddle("操作成功");
                    dra.setCollect(false);
                    adapter.setData(pos, dra);
                    adapter.notifyDataSetChanged();
                    DBManager.getInstance().getDaoSession().getDrawingDao().updateInTx(dra);
                    mContext.sendBroadcast(new Intent("LREFRESH"));
                    mContext.sendBroadcast(new Intent("CLOUD"));
                }

                @Override
                public void error(AppError error) {
                    MyToast.showMiddle(error);
                }
            });
        }
    }

    /**
     * Deletes on the server by LinkDIR for "file" items and by LinkID otherwise. After any success
     * response the local copy is deleted, and only when that succeeds are the row and DB record
     * removed and LREFRESH and CLOUD sent. Without a local copy the row stays listed.
     */
    private void deleteCloudFile(final Drawing dra, final int pos) {
        final LoadingDialog ldialog = new LoadingDialog(mContext);
        ldialog.tip.setText("数据删除中，请稍等...");
        ldialog.setCancelable(false);
        ldialog.setCanceledOnTouchOutside(false);
        ldialog.show();

        Call api = Api.service().delFile(dra.getLinkDIR(), MyApp.getApp().getCurrentUser().getUserToken());
        if (!dra.getCType().equals("file")) {
            api = Api.service().delCloudLinkFile(dra.getLinkID(), MyApp.getApp().getCurrentUser().getUserToken());
        }
        api.enqueue(new CB<ResponseBody>() {
            @Override
            public void success(ResponseBody r) {
                ldialog.dismiss();
                File file = new File(dra.getPath());
                if (file.delete()) {
                    adapter.remove(pos);
                    adapter.notifyDataSetChanged();
                    DBManager.getInstance().getDaoSession().delete(dra);
                    mContext.sendBroadcast(new Intent("LREFRESH"));
                    mContext.sendBroadcast(new Intent("CLOUD"));
                }
            }

            @Override
            public void error(AppError error) {
                ldialog.dismiss();
                MyToast.showMiddle(error);
            }
        });
    }

    /**
     * Shows a rename dialog prefilled with the current name. For drawings (type 1) the extension
     * is hidden and added back on submit, so "plan.dwg" shows "plan" and entering "site" renames
     * it to "site.dwg". Empty input is rejected. An existing target name shows an error and closes
     * the dialog. A failed renameTo leaves the dialog open with no message.
     */
    private void renameFile(final Drawing dra, final int pos) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.InputDialog);
        View v = LayoutInflater.from(mContext).inflate(R.layout.popup_tip, null);
        builder.setView(v);
        LinearLayout box = (LinearLayout) v.findViewById(R.id.box);
        int screenWidth = (int) TDevice.getScreenWidth();//屏幕的宽
        // The input box is three quarters of the screen width; on a 1080-pixel-wide screen that is
        // (int)(1080 * 0.75) = 810.
        box.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth * 3.0f / 4.0f), ViewGroup.LayoutParams.WRAP_CONTENT));
        final AlertDialog f_dialog = builder.show();
        f_dialog.getWindow().setBackgroundDrawable(null);
        f_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView title = (TextView) v.findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText("重命名");

        TextView desc = (TextView) v.findViewById(R.id.tip);
        desc.setVisibility(View.GONE);

        ImageView img_tip = (ImageView) v.findViewById(R.id.img_tip);
        img_tip.setVisibility(View.GONE);

        LinearLayout ll = (LinearLayout) v.findViewById(R.id.rename_folder);
        ll.setVisibility(View.VISIBLE);
        TextView btn_submit = (TextView) v.findViewById(R.id.btn_confirm);

        final EditText edText = (EditText) v.findViewById(R.id.ed_folder_name);
        edText.setFocusable(true);
        edText.setFocusableInTouchMode(true);
        edText.requestFocus();
        edText.setText(dra.getName());
        // Only type-1 items have their extension removed from the prefilled text; folders show the
        // full name.
        if (dra.getType() == 1) {
            String name = dra.getName();
            int len = name.lastIndexOf(".");
            if (len == -1) {
                len = name.length();
            }
            edText.setText(name.substring(0, len));
        }
        edText.setSelection(edText.length());
        edText.setHint("请输入名称");
        //屏蔽表情符号
        TDevice.setEditTextInhibitInputSpeChat(edText);

        btn_submit.setText("确定");
        TextView btn_cancel = (TextView) v.findViewById(R.id.btn_cancel);
        btn_cancel.setText("取消");
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                f_dialog.dismiss();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(edText.getText().toString())) {
                    MyToast.showMiddle("名称不能为空");
                    return;
                }
                // Folders take the input as the full new name in the same parent directory.
                if (dra.getType() == 0) {
                    File file = new File(dra.getPath());
                    File file1 = new File(file.getParentFile(), edText.getText().toString());
                    if (!file1.exists()) {
                        if (file.renameTo(file1)) {
                            dra.setName(file1.getName());
                            dra.setPath(file1.getAbsolutePath());
                            adapter.setData(pos, dra);
                            adapter.notifyDataSetChanged();
                            // dra is the same object held in files, so the new name and path
                            // survive later filtering. save persists them.
                            DBManager.getInstance().getDaoSession().getDrawingDao().save(dra);
                            mContext.sendBroadcast(new Intent("LREFRESH"));
                            MyToast.showMiddle("操作成功");
                            f_dialog.dismiss();
                        }
                    } else {
                        MyToast.showMiddle("重命名失败,该文件目录下已存在同名文件");
                        f_dialog.dismiss();
                    }
                } else {
                    String name = dra.getName();
                    int len = name.lastIndexOf(".");
                    if (len == -1) {
                        len = name.length();
                    }
                    // The extension is taken from the last dot of the current name, so the user
                    // cannot change it. A name without a dot gets an empty extension.
                    String fileType = name.substring(len);
                    File file = new File(dra.getPath());

                    File file1 = new File(file.getParentFile(), edText.getText().toString() + fileType);
                    if (!file1.exists()) {
                        if (file.renameTo(file1)) {
                            dra.setName(file1.getName());
                            dra.setPath(file1.getAbsolutePath());
                            adapter.setData(pos, dra);
                            adapter.notifyDataSetChanged();
                            DBManager.getInstance().getDaoSession().getDrawingDao().save(dra);
                            mContext.sendBroadcast(new Intent("LREFRESH"));
                            MyToast.showMiddle("操作成功");
                            f_dialog.dismiss();
                        }
                    } else {
                        MyToast.showMiddle("重命名失败,该文件目录下已存在同名文件");
                        f_dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Back closes the screen. Clearing the text fires onTextChanged with an empty keyword, which
     * restores the full list.
     */
    @OnClick({R.id.back, R.id.ed_clear})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ed_clear:
                edSearch.setText("");
                break;
        }
    }

    /**
     * Draws rows by item type and mode. Type-0 rows with pid -10 or -100 show a folder, a collect
     * star and the more button. pid -999 draws a blank placeholder with no clickable button.
     * Type-1 rows show icon, title, description and collect mark according to the mode and CType.
     */
    private class Adapter extends QuickAdapter<Drawing> {

        public Adapter(int layoutResId, List<Drawing> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(ZViewHolder holder, Drawing dra) {
            int pos = holder.getAdapterPosition();
            ImageView imgView = (ImageView) holder.getView(R.id.icon);
            TextView title = (TextView) holder.getView(R.id.title);
            LinearLayout draw_box = (LinearLayout) holder.getView(R.id.draw_box);
            // Cancels any Glide load still pending for this recycled icon, so an earlier row's
            // thumbnail cannot land on this row.
            Glide.clear((ImageView) holder.getView(R.id.icon));
            if (dra.getType() == 0) {
                holder.setText(R.id.title, dra.getName());
                if (dra.getPid() == -10) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_index_collect_on);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    // The compound drawables are cleared first and the star is added only for
                    // collected items, because recycled views keep their old drawables.
                    title.setCompoundDrawables(null, null, null, null);
                    if (dra.getCollect()) {
                        title.setCompoundDrawables(null, null, drawable, null);
                    }
                    holder.setImageResource(R.id.icon, R.drawable.icon_folder);
                    holder.setGone(R.id.desc_box, true);
                    holder.setImageResource(R.id.expand_activities_button, R.drawable.icon_index_more);
                    holder.setGone(R.id.date, false);
                    holder.setText(R.id.desc, FileManager.timeDesc(dra.getCreateTime()));
                    holder.addOnClickListener(R.id.expand_activities_button);
                } else if (dra.getPid() == -100) {
                    //设置收藏小星星
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_index_collect_on);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    title.setCompoundDrawables(null, null, null, null);
                    if (dra.getCollect()) {
                        title.setCompoundDrawables(null, null, drawable, null);
                    }
                    holder.setImageResource(R.id.icon, R.drawable.icon_folder);
                    holder.setGone(R.id.desc_box, true);
                    holder.setImageResource(R.id.expand_activities_button, R.drawable.icon_index_more);
                    holder.setGone(R.id.date, false);
                    holder.setText(R.id.desc, FileManager.timeDesc(dra.getCreateTime()));
                    holder.addOnClickListener(R.id.expand_activities_button);
                } else if (dra.getPid() == -999) {
                    // Placeholder rows hide icon and description, drop the background and show an
                    // empty button image. No click listener is registered for them.
                    holder.setGone(R.id.icon, false);
                    holder.setGone(R.id.desc_box, false);
                    draw_box.setBackground(null);
                    holder.setImageResource(R.id.expand_activities_button, R.drawable.icon_null);
                }
            } else {
                holder.setGone(R.id.icon, true);
                holder.setGone(R.id.desc_box, true);
                holder.setGone(R.id.desc, true);
                // Drawing rows get the bottom-line background back, since a recycled view may have
                // had it removed by a placeholder row.
                draw_box.setBackground(getResources().getDrawable(R.drawable.a_bottom_file_line));
                title.setCompoundDrawables(null, null, null, null);
                holder.getView(R.id.iv_collect).setVisibility(dra.getCollect() ? View.VISIBLE : View.GONE);
                imgView.setImageResource(R.drawable.bg_drawing);
                holder.setImageResource(R.id.expand_activities_button, R.drawable.icon_index_more);
                holder.setText(R.id.title, dra.getName());
                // The "from local" description is the default. The cloud branches below replace it
                // with their own origin text.
                if (type.equals("recent_open")) {
                    holder.setText(R.id.desc, FileManager.timeDesc(dra.getOpenTime()) + "  " + FileManager.sizeDesc(dra.getLength()) + "  来自本地");
                    if (dra.getCType() != null) {
                        if ("flag".equals(dra.getCType())) {
                            holder.setImageResource(R.id.icon, R.drawable.icon_file_sync);
                            holder.setText(R.id.desc, FileManager.timeDesc(dra.getOpenTime()) + "  " + FileManager.sizeDesc(dra.getLength()) + "  来自多人协同图纸");
                        } else if (dra.getCType().equals("file")) {
                            if ("1".equals(dra.getIs3D())) {
                                holder.setImageResource(R.id.icon, R.drawable.icon_drawing_3d);
                                ((ImageView) holder.getView(R.id.icon)).setScaleType(ImageView.ScaleType.CENTER);
                            } else {
                                // Thumbnail order: BmpUrl through Glide with center-crop, then a
                                // local thumbnail through TDevice.getScreenThumb, then the plain
                                // cloud icon.
                                if (dra.getBmpUrl() != null && !dra.getBmpUrl().isEmpty()) {
                                    Glide.with(mContext).load(dra.getBmpUrl()).into((ImageView) holder.getView(R.id.icon));
                                    ((ImageView) holder.getView(R.id.icon)).setScaleType(ImageView.ScaleType.CENTER_CROP);
                                } else {
                                    if (!TDevice.getScreenThumb(dra.getPath(), holder, R.id.icon, mContext)) {
                                        holder.setImageResource(R.id.icon, R.drawable.cloud_on);
                                        ((ImageView) holder.getView(R.id.icon)).setScaleType(ImageView.ScaleType.CENTER);
                                    }
                                }
                            }
                            holder.setText(R.id.desc, FileManager.timeDesc(dra.getOpenTime()) + "  " + FileManager.sizeDesc(dra.getLength()) + "  来自云盘");
                        } else {
                            holder.setImageResource(R.id.icon, R.drawable.icon_cloud_share_on);
                            holder.setText(R.id.desc, FileManager.timeDesc(dra.getOpenTime()) + "  " + FileManager.sizeDesc(dra.getLength()) + "  " + dra.getCloudFrom());
                        }
                    } else {
                        // Local archives show the compressed-file icon instead of trying to make a
                        // thumbnail.
                        if (FileManager.isRARFile(dra.getPath()) || FileManager.isZIPFile(dra.getPath())) {
                            holder.setImageResource(R.id.icon, R.drawable.icon_compressed_file);
                            ((ImageView) holder.getView(R.id.icon)).setScaleType(ImageView.ScaleType.CENTER);
                        } else {
                            //得到dwg缩略图
                            if (!TDevice.getScreenThumb(dra.getPath(), holder, R.id.icon, mContext)) {
                                holder.setImageResource(R.id.icon, R.drawable.bg_drawing);
                                ((ImageView) holder.getView(R.id.icon)).setScaleType(ImageView.ScaleType.CENTER);
                            }
                        }
                    }
                } else if (type.equals("collect")) {
                    holder.setText(R.id.desc, FileManager.timeDesc(dra.getCollectTime()) + "  " + FileManager.sizeDesc(dra.getLength()) + "  来自本地");
                    if (dra.getCType() != null) {
                        if ("flag".equals(dra.getCType())) {
                            holder.setImageResource(R.id.icon, R.drawable.icon_file_sync);
                            // Flag rows in collect mode still describe the open time, not the
                            // collect time.
                            holder.setText(R.id.desc, FileManager.timeDesc(dra.getOpenTime()) + "  " + FileManager.sizeDesc(dra.getLength()) + "  来自多人协同图纸");
                        } else if (dra.getCType().equals("file")) {
                            if ("1".equals(dra.getIs3D())) {
                                holder.setImageResource(R.id.icon, R.drawable.icon_drawing_3d);
                                ((ImageView) holder.getView(R.id.icon)).setScaleType(ImageView.ScaleType.CENTER);
                            } else {
                                if (dra.getBmpUrl() != null && !dra.getBmpUrl().isEmpty()) {
                                    Glide.with(mContext).load(dra.getBmpUrl()).into((ImageView) holder.getView(R.id.icon));
                                    ((ImageView) holder.getView(R.id.icon)).setScaleType(ImageView.ScaleType.CENTER_CROP);
                                } else {
                                    if (!TDevice.getScreenThumb(dra.getPath(), holder, R.id.icon, mContext)) {
                                        holder.setImageResource(R.id.icon, R.drawable.cloud_on);
                                        ((ImageView) holder.getView(R.id.icon)).setScaleType(ImageView.ScaleType.CENTER);
                                    }
                                }
                                // This description is set only for non-3D cloud files. 3D ones
                                // keep the default text set at the top of this branch.
                                holder.setText(R.id.desc, FileManager.timeDesc(dra.getCollectTime()) + "  " + FileManager.sizeDesc(dra.getLength()) + "  来自云盘");
                            }
                        } else {
                            holder.setImageResource(R.id.icon, R.drawable.icon_cloud_share_on);
                            holder.setText(R.id.desc, FileManager.timeDesc(dra.getCollectTime()) + "  " + FileManager.sizeDesc(dra.getLength()) + "  " + dra.getCloudFrom());
                        }
                    } else {
                        // Local collected drawings fall back to the cloud icon when no thumbnail
                        // can be made.
                        if (!TDevice.getScreenThumb(dra.getPath(), holder, R.id.icon, mContext)) {
                            holder.setImageResource(R.id.icon, R.drawable.cloud_on);
                            ((ImageView) holder.getView(R.id.icon)).setScaleType(ImageView.ScaleType.CENTER);
                        }
                    }
                } else if (type.equals("all_file")) {
                    // all_file rows show only create time and size, and keep the drawing icon set
                    // above.
                    holder.setText(R.id.desc, FileManager.timeDesc(dra.getCreateTime()) + "  " + FileManager.sizeDesc(dra.getLength()));
                }
                // Registers the more button for child clicks on every drawing row, so registers
                // can open detailDialog for it.
                holder.addOnClickListener(R.id.expand_activities_button);
            }
        }
    }

}
