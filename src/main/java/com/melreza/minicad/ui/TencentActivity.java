/*
 * Lists drawing or PDF files found under fixed external-storage folders chosen by the "Dir" extra,
 * and lets the user open, delete, share, upload or pick each one. initView copies the Dir, type
 * and pdfType extras into static fields and loads one source through a get…Draws or get…PDF
 * method. Each loader scans the folders that exist with FileManager, sorts the result by date,
 * wraps every file as a Drawing and hands the list to refresh. refresh fills the adapter and keeps
 * the unfiltered list in allFiles for the search dialog to filter by name. The static Adapter
 * reads type and pdfType when binding rows, and its THolder keeps at most one row's action menu
 * expanded, keyed by adapter position.
 */
package com.melreza.minicad.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.Cloud;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.DownLoadDialog;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class TencentActivity extends BaseActivity {
    /**
     * Source selector from the "Dir" extra; initView and the search menu branch only on "WX", "QQ"
     * and "OTHER", and any other value loads nothing. Static so both reloads see it.
     */
    private static String dir;
    /**
     * Mode from the "type" extra. 1 makes this a picker: onItemClick returns the tapped path as a
     * result, and Adapter hides the expand button. Static because the static Adapter reads it in
     * convert.
     */
    private static int type;
    /**
     * 0 lists drawings (searchDrawFile) and 1 lists PDFs (searchPDFFile); Adapter also picks the
     * row icon from it. Other values make initView load no list.
     */
    private static int pdfType;
    /**
     * Created empty in initView; its data list is replaced by refresh and searchAllDrawing rather
     * than by new adapters.
     */
    Adapter adapter;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    /**
     * Progress and result dialog for link sharing, rebuilt on each link_share tap and closed by
     * every upload and share callback.
     */
    private DownLoadDialog downloadDialog;
    /**
     * Kept in a field so the dialog's cancel listener can cancel the upload, and so the upload
     * error callback can tell a user cancel from a real failure.
     */
    private Call uploadCall;
    /**
     * Folders scanned by the loaders. A path that does not exist, or is not a directory, is
     * skipped; the loaders toast empty_catalog only under the conditions each one checks.
     */
    private String WX_NDIR = "/mnt/sdcard/Android/data/com.tencent.mm/MicroMsg/Download";
    private String WX_DIR = "/mnt/sdcard/Tencent/MicroMsg/Download";
    private String WORK_DIR = "/mnt/sdcard/Tencent/WeixinWork/filecache";
    private String WORK_DIR_A = "/mnt/sdcard/Android/data/com.tencent.wework/";
    private String QQ_DIR = "/mnt/sdcard/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv";
    private String TIM_DIR = "/mnt/sdcard/Android/data/com.tencent.mobileqq/Tencent/TIMfile_recv";
    private String QQ_CASH="/mnt/sdcard/Android/data/com.tencent.mobileqq/cache/share/";
    private String FASTCAD_DIR = "/mnt/sdcard/DrawingData";
    private String KINGCAD_DIR="/mnt/sdcard/Android/data/com.gstarmc.android/";

    @Override
    public void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.melreza.minicad.action.file_update");
                intent.putExtra("type", "all_file");
                mContext.sendBroadcast(intent);
                onBackPressed();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL));
        adapter = new Adapter(null);
        recyclerView.setAdapter(adapter);
        // Registered once here; the touch listener reads each row's Drawing from the adapter at
        // tap time, so later refreshes need no re-registration.
        registerOperate();
        // The caller must pass a "Dir" extra. Without it dir is null and dir.equals below throws.
        dir = getIntent().getStringExtra("Dir");
        type = getIntent().getIntExtra("type", 0);
        pdfType = getIntent().getIntExtra("pdfType", 0);
        if (dir.equals("WX")) {
            if (pdfType == 0) {
                getWXDraws();
            } else if (pdfType == 1) {
                getWXPDF();
            }
            toolbarTitle.setText("微信接收的文件");
        } else if (dir.equals("QQ")) {
            if (pdfType == 0) {
                getQQDraws();
            } else if (pdfType == 1) {
                getQQPDF();
            }
            toolbarTitle.setText("QQ接收的文件");
        } else if (dir.equals("OTHER")) {
            if (pdfType == 0) {
                getOtherCADDraws();
            } else if (pdfType == 1) {
                getOtherCADPDF();
            }
            toolbarTitle.setText("其它软件的图纸");
        }
    }

    private void getWXDraws() {
        // Merges results from four folders in the fixed order WX_NDIR, WX_DIR, WORK_DIR,
        // WORK_DIR_A, then sorts the whole list, so the final order comes from sortByDate, not
        // from the folder order.
        File file = new File(WX_DIR);
        File file1 = new File(WORK_DIR);
        File file2 = new File(WORK_DIR_A);
        File file3 = new File(WX_NDIR);
        // Toasts only when none of the four paths exists. If some exist but none is a directory,
        // refresh still runs with an empty list and shows emptyLayout instead.
        if (!file3.exists() && !file.exists() && !file1.exists() && !file2.exists()) {
            MyToast.show(R.string.empty_catalog);
        } else {
            List<File> files = new ArrayList<>();
            if (file3.exists()) {
                if (file3.isDirectory()) {
                    files.addAll(FileManager.searchDrawFile(file3));
                }
            }
            if (file.exists()) {
                if (file.isDirectory()) {
                    files.addAll(FileManager.searchDrawFile(file));
                }
            }
            if (file1.exists()) {
                if (file1.isDirectory()) {
                    files.addAll(FileManager.searchDrawFile(file1));
                }
            }
            if (file2.exists()) {
                if (file2.isDirectory()) {
                    files.addAll(FileManager.searchDrawFile(file2));
                }
            }
            FileManager.sortByDate(files);
            List<Drawing> drawings = new ArrayList<>();
            for (File file4 : files) {
                drawings.add(new Drawing(file4));
            }
            refresh(drawings);
        }
    }

    private void getQQDraws() {
        // Same merge pattern over QQ_DIR, TIM_DIR and QQ_CASH: each existing directory is searched
        // for drawings, then the combined list is date-sorted and shown.
        File file = new File(QQ_DIR);
        File file1 = new File(TIM_DIR);
        File file4=new File(QQ_CASH);
        if (!file.exists() && !file1.exists()&&!file4.exists()) {
            MyToast.show(R.string.empty_catalog);
        } else {
            List<File> files = new ArrayList<>();
            if (file.exists() ) {
                if(file.isDirectory()){
                files.addAll(FileManager.searchDrawFile(file));
            }
            }
            if (file1.exists()) {
                if(file1.isDirectory()){
                    files.addAll(FileManager.searchDrawFile(file1));}
            }
            if (file4.exists()) {
                if(file4.isDirectory()) {
                    files.addAll(FileManager.searchDrawFile(file4));
                }
            }
            FileManager.sortByDate(files);
            List<Drawing> drawings = new ArrayList<>();
            for (File file5 : files) {
                drawings.add(new Drawing(file5));
            }
            refresh(drawings);
        }
    }


    private void getOtherCADDraws() {
        // Uses four cases: only FASTCAD_DIR is a directory and KINGCAD_DIR is absent; only
        // KINGCAD_DIR is a directory and FASTCAD_DIR is absent; both are directories; otherwise a
        // toast. For example, if FASTCAD_DIR is a directory but KINGCAD_DIR exists as a plain
        // file, no branch matches and the toast is shown.
        File file0 = new File(FASTCAD_DIR);
        File file2=new File(KINGCAD_DIR);
        if (file0.exists()&&file0.isDirectory()&&!file2.exists()) {
            List<File> files = FileManager.searchDrawFile(file0);
            FileManager.sortByDate(files);
            List<Drawing> drawings = new ArrayList<>();
            for (File file3 : files) {
                drawings.add(new Drawing(file3));
            }
            refresh(drawings);
        } else if (file2.exists()&&file2.isDirectory()&&!file0.exists()) {
            List<File> files = FileManager.searchDrawFile(file2);
            FileManager.sortByDate(files);
            List<Drawing> drawings = new ArrayList<>();
            for (File file1 : files) {
                drawings.add(new Drawing(file1));
            }
            refresh(drawings);
        } else if (file0.exists()&&file0.isDirectory() && file2.exists()&&file2.isDirectory()) {
            List<File> files = FileManager.searchDrawFile(file0);
            List<File> files1=FileManager.searchDrawFile(file2);
            List<File> files2=new ArrayList<>();
            files2.addAll(files);
            files2.addAll(files1);
            FileManager.sortByDate(files2);
            List<Drawing> itemlist=new ArrayList<>();
            for (File file:files2){
                itemlist.add(new Drawing(file));
            }
            refresh(itemlist);
        } else {
            MyToast.show(R.string.empty_catalog);
        }
    }

    private void getWXPDF() {
        // PDF counterpart of getWXDraws over WX_NDIR, WX_DIR and WORK_DIR. An empty search result
        // still reaches refresh, which shows emptyLayout.
        File file1 = new File(WX_DIR);
        File file2 = new File(WORK_DIR);
        File file3 = new File(WX_NDIR);
        if (!file3.exists() && !file1.exists() && !file2.exists()) {
            MyToast.show(R.string.empty_catalog);
        } else {
            List<File> files = new ArrayList<>();
            if (file3.exists()) {
                if (file3.isDirectory()) {
                    files.addAll(FileManager.searchPDFFile(file3));
                }
            }
            if (file1.exists()) {
                if (file1.isDirectory()) {
                    files.addAll(FileManager.searchPDFFile(file1));
                }
            }
            if (file2.exists()) {
                if (file2.isDirectory()) {
                    files.addAll(FileManager.searchPDFFile(file2));
                }
            }
            FileManager.sortByDate(files);
            List<Drawing> drawings = new ArrayList<>();
            for (File file4 : files) {
                drawings.add(new Drawing(file4));
            }
            refresh(drawings);
        }
    }

    private void getQQPDF() {
        // Same case split as getOtherCADDraws, applied to QQ_DIR and TIM_DIR with searchPDFFile.
        // Any other combination, including neither path existing, shows the toast.
        File file1 = new File(QQ_DIR);
        File file2 = new File(TIM_DIR);
        if (file1.exists()&&file1.isDirectory()&&!file2.exists()) {
            List<File> files = FileManager.searchPDFFile(file1);
            FileManager.sortByDate(files);
            List<Drawing> drawings = new ArrayList<>();
            for (File file3 : files) {
                drawings.add(new Drawing(file3));
            }
            refresh(drawings);
        } else if (file2.exists()&&file2.isDirectory()&&!file1.exists()) {
            List<File> files = FileManager.searchPDFFile(file2);
            FileManager.sortByDate(files);
            List<Drawing> drawings = new ArrayList<>();
            for (File file : files) {
                drawings.add(new Drawing(file));
            }
            refresh(drawings);
        }else if (file1.exists()&&file1.isDirectory() && file2.exists()&&file2.isDirectory()) {
            List<File> files = FileManager.searchPDFFile(file1);
            List<File> files1=FileManager.searchPDFFile(file2);
            List<File> files2=new ArrayList<>();
            files2.addAll(files);
            files2.addAll(files1);
            FileManager.sortByDate(files2);
            List<Drawing> itemlist=new ArrayList<>();
            for (File file:files2){
                itemlist.add(new Drawing(file));
            }
            refresh(itemlist);
        }else {
            MyToast.show(R.string.empty_catalog);
        }
    }

    private void getOtherCADPDF() {
        // PDF counterpart of getOtherCADDraws: the same four cases over FASTCAD_DIR and
        // KINGCAD_DIR, with searchPDFFile instead of searchDrawFile.
        File file1=new File(FASTCAD_DIR);
        File file2=new File(KINGCAD_DIR);
        if (file1.exists()&&file1.isDirectory()&&!file2.exists()) {
            List<File> files = FileManager.searchPDFFile(file1);
            FileManager.sortByDate(files);
            List<Drawing> drawings = new ArrayList<>();
            for (File file3 : files) {
                drawings.add(new Drawing(file3));
            }
            refresh(drawings);
        } else if (file2.exists()&&file2.isDirectory()&&!file1.exists()) {
            List<File> files = FileManager.searchPDFFile(file2);
            FileManager.sortByDate(files);
            List<Drawing> drawings = new ArrayList<>();
            for (File file : files) {
                drawings.add(new Drawing(file));
            }
            refresh(drawings);
        }else if (file1.exists()&&file1.isDirectory() && file2.exists()&&file2.isDirectory()) {
            List<File> files = FileManager.searchPDFFile(file1);
            List<File> files1=FileManager.searchPDFFile(file2);
            List<File> files2=new ArrayList<>();
            files2.addAll(files);
            files2.addAll(files1);
            FileManager.sortByDate(files2);
            List<Drawing> itemlist=new ArrayList<>();
            for (File file:files2){
                itemlist.add(new Drawing(file));
            }
            refresh(itemlist);
        }else {
            MyToast.show(R.string.empty_catalog);
        }
    }

    private void getKINGCADPDF(){
        // Lists PDFs from KINGCAD_DIR alone, with the same sort, wrap and refresh steps as the
        // other loaders.
        File file=new File(KINGCAD_DIR);
        if (file.exists()&&file.isDirectory()) {
            List<File> files = FileManager.searchPDFFile(file);
            FileManager.sortByDate(files);
            List<Drawing> drawings = new ArrayList<>();
            for (File file1 : files) {
                drawings.add(new Drawing(file1));
            }
            refresh(drawings);
        }else {
            MyToast.show(R.string.empty_catalog);
        }
    }
    /**
     * Unfiltered list from the last non-empty refresh; searchAllDrawing filters it and restores it
     * on an empty key. An empty refresh leaves the previous value in place.
     */
    private List<Drawing> allFiles;

    public void refresh(List<Drawing> drawings) {
        // The expanded-row marker is a position, so it is reset before the rows change; otherwise
        // the new row at that position would be bound as open.
        adapter.keepOne.close();
        adapter.getData().clear();
        if (drawings.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            // Items are copied into the adapter's own list. allFiles keeps the caller's list, so
            // clearing the adapter during search does not empty allFiles.
            adapter.getData().addAll(drawings);
            allFiles = drawings;
        }
        adapter.notifyDataSetChanged();
    }

    private void registerOperate() {
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter1, View view, int position) {
                final Drawing file = (Drawing) adapter1.getItem(position);
                switch (view.getId()) {
                    case R.id.more:
                        // Opens RenameActivity for the path only if the file still exists on disk;
                        // otherwise it toasts and opens nothing.
                        File file1 = new File(file.getPath());
                        if (!file1.exists()) {
                            MyToast.show(R.string.tip_dwg_not_found);
                            return;
                        }
                        Intent intent = new Intent(mContext, RenameActivity.class);
                        intent.putExtra("path", file.getPath());
                        startActivityForResult(intent, 0);
                        break;
                    case R.id.delete:
                        final AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
                        View popupView = LayoutInflater.from(mContext).inflate(R.layout.popup_tip, null);
                        builder1.setView(popupView);
                        LinearLayout linearLayout = (LinearLayout) popupView.findViewById(R.id.box);
                        // Sizes the confirm box to three quarters of the screen width; for
                        // example, a 1080 px wide screen gives (int)(1080 * 3 / 4) = 810 px.
                        linearLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (TDevice.getScreenWidth()
                                * 3.0f / 4f), LinearLayout.LayoutParams.WRAP_CONTENT));
                        final AlertDialog dialog1 = builder1.show();
                        dialog1.getWindow().setBackgroundDrawable(null);
                        dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                        TextView tip = popupView.findViewById(R.id.tip);
                        tip.setText("本地文件删除后不可恢复");
                        TextView ok = popupView.findViewById(R.id.btn_confirm);
                        ok.setText("确定");
                        TextView cancel = popupView.findViewById(R.id.btn_cancel);
                        cancel.setText("取消");
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog1.dismiss();
                                // Collapses the open row before the list shrinks, because THolder
                                // tracks the open row by position and removal shifts later
                                // positions.
                                adapter.closeAllItem();

                                File file1 = new File(file.getPath());
                                // Fails only when delete returns false and the file is still
                                // there. A file that was already gone counts as deleted, and its
                                // row is removed.
                                if (!file1.delete() && file1.exists()) {
                                    MyToast.showMiddle("删除失败");
                                    return;
                                }
                                Intent intent = new Intent("com.melreza.minicad.action.file_update");
                                intent.putExtra("type", "all_file");
                                // Two broadcasts, "CLOUD" and file_update with "all_file", tell
                                // other screens to reload after a successful delete.
                                Intent intent1 = new Intent("CLOUD");
                                mContext.sendBroadcast(intent1);
                                mContext.sendBroadcast(intent);
                                // Uses the position captured when the menu was tapped, so the list
                                // must not change between opening the confirm box and pressing OK.
                                adapter.remove(position);
                                // Shows the placeholder once the last row is removed. allFiles is
                                // not changed here, so a later search over it can bring the
                                // deleted entry back as a row.
                                if (adapter.getItemCount() == 0) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }

                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog1.dismiss();
                            }
                        });
                        break;
                    case R.id.share:
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(mContext);
                        View view_share = LayoutInflater.from(mContext).inflate(R.layout.popup_view_share, null);
                        builder2.setView(view_share);
                        final AlertDialog s_dialog = builder2.show();
                        s_dialog.getWindow().setGravity(Gravity.BOTTOM);
                        s_dialog.getWindow().setBackgroundDrawable(null);
                        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving a full-width sheet
                        // at the bottom of the screen.
                        s_dialog.getWindow().setLayout(-1, -2);
                        view_share.findViewById(R.id.file_share).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sends the local file itself; the link option below uploads it
                                // first.
                                ShareManager.shareFile(TencentActivity.this, new File(file.getPath()));
                                s_dialog.dismiss();
                            }
                        });
                        view_share.findViewById(R.id.link_share).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // When not logged in, opens LoginActivity with request code 1 and
                                // leaves the share sheet open; the user must tap link share again
                                // after logging in.
                                if (!MyApp.getApp().isLogin()) {
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    startActivityForResult(intent, 1);
                                } else {
                                    s_dialog.dismiss();
                                    final File file1 = new File(file.getPath());
                                    if (!file1.exists()) {
                                        MyToast.show(R.string.not_file);
                                    } else {
                                        // Sets the dialog to an indeterminate "working" state: the
                                        // round spinner and explanation are shown, and the open
                                        // button, success view and linear progress bar are hidden.
                                        downloadDialog = new DownLoadDialog(mContext);
                                        downloadDialog.open.setVisibility(View.GONE);
                                        downloadDialog.divider.setVisibility(View.GONE);
                                        downloadDialog.cancel.setTextColor(getResources().getColor(R.color.blue));
                                        downloadDialog.successful.setVisibility(View.GONE);
                                        downloadDialog.explain.setVisibility(View.VISIBLE);
                                        downloadDialog.explain.setText(R.string.share_explain);
                                        downloadDialog.progressBar.setVisibility(View.GONE);
                                        downloadDialog.progressRound.setVisibility(View.VISIBLE);
                                        //调用接口

                                        RequestBody body = RequestBody.create(
                                                MediaType.parse("multipart/form-data"), file1);
                                        // Multipart upload with three parts: the file under "file"
                                        // with the Drawing's name, a target folder of "/" under
                                        // "parent_dir", and the current user's token under
                                        // "token".
                                        MultipartBody.Part part = MultipartBody.Part.createFormData("file",
                                                file.getName(), body);
                                        MultipartBody.Part dir = MultipartBody.Part.createFormData("parent_dir", "/");
                                        MultipartBody.Part token = MultipartBody.Part.createFormData("token",
                                                MyApp.getApp().getCurrentUser().getToken());
                                        // Retrofit calls do nothing until enqueued, so building up
                                        // first and then replacing it with upQy for isQycloud
                                        // users sends a single request to the chosen endpoint.
                                        uploadCall = Api.service().up(part, dir, token);
                                        if (MyApp.getApp().getCurrentUser().isQycloud()) {
                                            uploadCall = Api.service().upQy(part, dir, token);
                                        }
                                        uploadCall.enqueue(new CB<Cloud>() {
                                            @Override
                                            public void success(Cloud cloud) {
                                                // A response without a name is treated as a failed
                                                // upload, because the name is needed to build the
                                                // share path below.
                                                if(cloud.getName()==null){
                                                    downloadDialog.dismiss();
                                                    MyToast.show(R.string.file_share_fail);
                                                }else{
                                                // Tells other screens the remote file list changed,
                                                // even though the link has not been created yet.
                                                Intent intent = new Intent("CLOUD");
                                                mContext.sendBroadcast(intent);

                                                String file_name = cloud.getName();

                                                // Second request: asks the service to share "/" plus
                                                // the uploaded name, using the same token. Its body
                                                // is read as the link id.
                                                Api.service().shareFile("/" + file_name, MyApp.getApp().getCurrentUser().getToken()).enqueue(new CB<ResponseBody>() {
                                                    @Override
                                                    public void success(ResponseBody responseBody) {

                                                        try {
                                                            // The response body is the id appended to the shared
                                                            // link. Reading it can throw IOException, which closes
                                                            // the dialog and reports the failure.
                                                            String url = responseBody.string();
                                                            // Fire-and-forget call on the new id. Both callbacks
                                                            // are empty, so its result never affects the dialog
                                                            // or the shared text.
                                                            Api.service().testShareFile(url).enqueue(new CB<Void>() {
                                                                @Override
                                                                public void success(Void aVoid) {

                                                                }

                                                                @Override
                                                                public void error(AppError err) {
                                                                }
                                                            });

                                                            downloadDialog.cancel.setText(R.string.share_success);
                                                            downloadDialog.explain.setVisibility(View.GONE);
                                                            downloadDialog.divider.setVisibility(View.GONE);
                                                            downloadDialog.cancel.setTextColor(getResources().getColor(R.color.blue));
                                                            downloadDialog.open.setVisibility(View.GONE);
                                                            downloadDialog.successful.setVisibility(View.VISIBLE);
                                                            downloadDialog.progressBar.setVisibility(View.GONE);
                                                            downloadDialog.progressRound.setVisibility(View.GONE);
                                                            downloadDialog.dismiss();
                                                            // Shares plain text made of the file name, a label
                                                            // and a link that ends with the returned id.
                                                            ShareManager.shareUrl(TencentActivity.this, file_name + "链接:" + "http://share.example/dwgview?fid=" + url);

                                                        } catch (IOException e) {
                                                            downloadDialog.dismiss();
                                                            MyToast.show(R.string.file_share_fail);
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void error(AppError err) {
                                                        downloadDialog.dismiss();
                                                        MyToast.show(err);
                                                    }
                                                });

                                            }}

                                            @Override
                                            public void error(AppError err) {
                                                downloadDialog.dismiss();
                                                // A cancel from the dialog also ends in this
                                                // callback. Checking isCanceled suppresses the error
                                                // toast for that case while still closing the
                                                // dialog.
                                                if (!uploadCall.isCanceled()) {
                                                    MyToast.show(err);
                                                }
                                            }
                                        });

                                        // Attached after enqueue but before show. Cancel stops
                                        // only the upload; once the share request starts, it can
                                        // no longer be cancelled here.
                                        downloadDialog.setOnCancelListener(new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (uploadCall != null) {
                                                    uploadCall.cancel();
                                                }
                                            }
                                        });
                                        downloadDialog.show();
                                    }
                                }
                            }
                        });
                        break;
                    case R.id.cloud_disk:
                        if (!MyApp.getApp().isLogin()) {
                            Intent intent2 = new Intent(mContext, LoginActivity.class);
                            startActivityForResult(intent2, 1);
                        } else {
                            Intent intent2 = new Intent(mContext, CloudActivity.class);
                            intent2.putExtra("type", 1);
                            // Hands the path to CloudActivity through the "file" preferences under
                            // "path". commit writes synchronously, so the value is stored before
                            // the activity starts.
                            SharedPreferences share = mContext.getSharedPreferences("file",
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = share.edit();
                            editor.putString("path", file.getPath());
                            editor.commit();
                            startActivityForResult(intent2, 0);
                        }
                        break;
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                // In picker mode (type 1) the tap returns the file; otherwise it opens it. The two
                // modes never both run.
                Drawing file = (Drawing) adapter1.getItem(position);
                if (type == 1) {
                    File file2 = new File(file.getPath());
                    // 10485760 bytes is 10 × 1024 × 1024. A 12,000,000-byte file is rejected with
                    // a toast, while a 5,000,000-byte one is returned with result code 1 under
                    // "tFile", and the activity finishes.
                    if (file2.length() > 10485760) {
                        MyToast.showMiddle("文件大于10M,请重新选择");
                    } else {
                        String path = new String(file.getPath());
                        Intent intent = new Intent();
                        intent.putExtra("tFile", path);
                        setResult(1, intent);
                        finish();
                    }
                }else {

                    // Ignores a second tap in quick succession so the viewer is not launched
                    // twice.
                    if (!CommonUtils.isFastDoubleClick()) {
                        // When openDrawing reports failure, offers to delete the Drawing record
                        // through the DAO session and drop its row. The file on disk is not
                        // touched on this path.
                        if (!FileManager.openDrawing(TencentActivity.this, file)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(TencentActivity.this);
                            builder.setMessage(R.string.tip_dwg_not_found)
                                    .setNegativeButton(R.string.cancel, null)
                                    .setPositiveButton(R.string.file_delete, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            DBManager.getInstance().getDaoSession().delete(file);
                                            adapter1.remove(position);
                                        }
                                    })
                                    .show();
                        }
                    }
                }
            }
        });
    }

    /**
     * One shared watcher that reruns the name filter after every edit; searchDraws attaches it to
     * each new search dialog's input.
     */
    TextWatcher text_watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            searchAllDrawing(s.toString());
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns true, including for item ids not handled below.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.search:
                // Search first reloads the current source from disk, so filtering starts from a
                // fresh allFiles and the open-row marker is reset, then opens the search dialog.
                // The titles set here differ from the ones initView sets.
                if (dir.equals("WX")) {
                    if (pdfType == 0) {
                        getWXDraws();
                    } else if (pdfType == 1) {
                        getWXPDF();
                    }
                    toolbarTitle.setText("微信接收的图纸");
                } else if (dir.equals("QQ")) {
                    if (pdfType == 0) {
                        getQQDraws();
                    } else if (pdfType == 1) {
                        getQQPDF();
                    }
                    toolbarTitle.setText("QQ接收的图纸");
                }else if (dir.equals("OTHER")) {
                    if (pdfType == 0) {
                        getOtherCADDraws();
                    } else if (pdfType == 1) {
                        getOtherCADPDF();
                    }
                    toolbarTitle.setText("其它软件的图纸");
                }
                searchDraws();
                break;
        }
        return true;
    }

    public void searchDraws() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_search_view, null);
        builder.setView(view);
        final EditText edThreshold = view.findViewById(R.id.edText);
        edThreshold.setHintTextColor(getResources().getColor(R.color.textGray));
        final AlertDialog search_dialog = builder.show();
        // Top-anchored, full-width dialog (-1 MATCH_PARENT, -2 WRAP_CONTENT) with the background
        // drawable removed.
        search_dialog.getWindow().setGravity(Gravity.TOP);
        search_dialog.getWindow().setBackgroundDrawable(null);
        search_dialog.getWindow().setLayout(-1, -2);
        // Posted so the keyboard is toggled after the dialog's views are laid out and the input
        // can take focus.
        edThreshold.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) edThreshold.getContext().getSystemService(INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        edThreshold.addTextChangedListener(text_watcher);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel works in two steps: with text present it clears the field, which restores
                // the full list through the watcher; with an empty field it closes the dialog. The
                // list stays in whatever filtered state was showing when the dialog closed.
                if (TextUtils.isEmpty(edThreshold.getText())) {
                    search_dialog.dismiss();
                } else {
                    edThreshold.setText("");
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        return true;
    }

    private void searchAllDrawing(String key) {
        // Case-sensitive substring match on the Drawing name; for example, the key "A1" keeps
        // "A1-plan.dwg" but not "a1-plan.dwg". Nothing happens before the first non-empty refresh,
        // because allFiles is still null.
        List<Drawing> drawings = new ArrayList<>();
        if (allFiles == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            // An empty key shows every item in allFiles. The adapter list is a separate object, so
            // clearing it next does not clear allFiles.
            drawings = allFiles;
        } else {
            for (Drawing drawing : allFiles) {
                if (drawing.getName().contains(key)) {
                    drawings.add(drawing);
                }
            }
        }
        if (drawings.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        adapter.getData().clear();
        adapter.getData().addAll(drawings);
        adapter.notifyDataSetChanged();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_tencent;
    }

    /**
     * Row adapter for Drawing items. Visibility of each row's parts depends on the outer static
     * type and pdfType, and expansion state lives in keepOne.
     */
    private static class Adapter extends QuickAdapter<Drawing> {
        /**
         * Single expansion tracker shared by all rows, which is what limits the list to one open
         * menu. The outer class resets it through refresh and closeAllItem.
         */
        private THolder keepOne = new THolder();

        Adapter(List<Drawing> data) {
            super(R.layout.item_file_list1, data);
        }

        @Override
        protected void convert(final ZViewHolder helper, Drawing item) {
            // Re-applies the stored open or closed state on each bind without animation, so
            // recycled views do not keep another row's expanded menu.
            int pos = helper.getAdapterPosition();

            keepOne.bind(helper, pos);
            helper.setVisible(R.id.more, false);
            helper.setVisible(R.id.icon_phone, false);
            helper.setVisible(R.id.icon_wx, false);
            helper.setVisible(R.id.icon_qq, false);
            helper.setVisible(R.id.icon_other_cad, false);
            helper.setVisible(R.id.desc, true);
            helper.setVisible(R.id.icon, true);
            // pdfType 0 uses the drawing icon; any other value uses the PDF icon.
            if (pdfType == 0) {
                helper.setImageResource(R.id.icon, R.drawable.bg_drawing);
            } else {
                helper.setImageResource(R.id.icon, R.drawable.application_pdf);
            }
            helper.setVisible(R.id.cloud_disk_space, false);
            helper.setVisible(R.id.cloud_disk, false);
            // Picker mode hides the expand button and shows expand_null in its place, so rows
            // there offer no action menu.
            if (type == 1) {
                helper.setVisible(R.id.expand_activities_button, false);
                helper.setVisible(R.id.expand_null, true);
            } else {
                helper.setVisible(R.id.expand_activities_button, true);

            }
            helper.setVisible(R.id.expand_activities_right, false);
            helper.setText(R.id.title, item.getName());
            // Description is the formatted size and creation time, separated by two spaces.
            helper.setText(R.id.desc, FileManager.sizeDesc(item.getLength()) + "  " + FileManager.timeDesc(item.getCreateTime()));
            // The expand button both toggles the menu here and is registered as a child click. The
            // other ids registered after it are the ones onSimpleItemChildClick switches on.
            helper.setOnClickListener(R.id.expand_activities_button, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keepOne.toggle(helper);
                }
            }).addOnClickListener(R.id.expand_activities_button)
                    .addOnClickListener(R.id.collect)
                    .addOnClickListener(R.id.cloud_disk)
                    .addOnClickListener(R.id.share).addOnClickListener(R.id.delete)
                    .addOnClickListener(R.id.more);
        }

        void closeAllItem() {
            keepOne.close();
        }

        static class THolder {
            /**
             * Adapter position of the expanded row, or -1 when none is open.
             */
            private int _opened = -1;//Pos
            View getExpandView(BaseViewHolder holder) {
                return holder.getView(R.id.smMenuViewRight);
            }

            void bind(BaseViewHolder holder, int pos) {
                // Sets state without animation; toggle is the only path that animates.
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

            void toggle(BaseViewHolder holder) {
                TextView title = holder.getView(R.id.title);
                // Tapping the open row collapses it and returns its title to one line. Tapping any
                // other row collapses the previous one if it is on screen, then opens this one and
                // lets its title wrap.
                if (_opened == holder.getAdapterPosition()) {
                    _opened = -1;
                    ExpandableViewHoldersUtil.closeH(holder, getExpandView(holder), true);
                    holder.setImageResource(R.id.expand_activities_button, R.drawable.ic_arrow_down);
                    title.setSingleLine(true);
                } else {
                    title.setSingleLine(false);
                    // findViewHolderForAdapterPosition returns null for an off-screen row,
                    // including for _opened of -1. That row is left alone here and is drawn closed
                    // by bind when it scrolls back, because _opened no longer matches it.
                    BaseViewHolder oldHolder = (BaseViewHolder) ((RecyclerView) holder.itemView.getParent())
                            .findViewHolderForAdapterPosition(_opened);
                    if (null != oldHolder) {
                        ExpandableViewHoldersUtil.closeH(oldHolder, getExpandView(oldHolder), true);
                        oldHolder.setImageResource(R.id.expand_activities_button, R.drawable.ic_arrow_down);
                    }
                    _opened = holder.getAdapterPosition();
                    ExpandableViewHoldersUtil.openH(holder, getExpandView(holder), true);
                    holder.setImageResource(R.id.expand_activities_button, R.drawable.ic_arrow_up);
                }
            }
        }
    }
}
