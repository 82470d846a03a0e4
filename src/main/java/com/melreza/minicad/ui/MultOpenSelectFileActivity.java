/*
 * Lets the user pick one more drawing to open beside the current one, from the recent list, local
 * storage or the cloud drive, chosen by the "index" intent extra (0, 1 or 2). initView installs
 * the back handling, builds the matching adapter and loads the first listing. Folder clicks
 * descend, local ones through the mLocalPathList stack and cloud ones by extending the mCloudRoot
 * string. File clicks resolve to a Drawing record: cloud files are checked against the cached
 * version and downloaded when stale, and archives go through a browser activity whose result
 * onActivityResult relays. Each successful pick stamps the open time, saves the record, broadcasts
 * a file_update "recent_open" intent and finishes with RESULT_OK and the Drawing as JSON under
 * "drawing".
 */
package com.melreza.minicad.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.melreza.minicad.pojo.DownloadUrlBean;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.pojo.ResCode;
import com.melreza.minicad.pojo.ZIPFile;
import com.melreza.minicad.ui.adapter.SelectCloudFileListAdapter;
import com.melreza.minicad.ui.adapter.SelectLocalFileListAdapter;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.ui.dialog.common.DialogHelper;
import com.melreza.minicad.utils.CommonUtils;
import com.melreza.minicad.utils.DBManager;
import com.melreza.minicad.utils.FileManager;
import com.melreza.minicad.utils.SharedPreferencesManager;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.MyToast;
import com.melreza.minicad.widget.RecycleViewDivider;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import butterknife.BindView;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 多窗打开时添加图纸
 */
public class MultOpenSelectFileActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.rv_file)
    RecyclerView rvFile;

    @BindView(R.id.rl_empty)
    RelativeLayout rlEmpty;



    /**
     * Holds the cloud listing request last built by getCloudData; for enterprise users the first
     * request built there is replaced before it is enqueued.
     */
    private Call cloudFileCall = null;
    /**
     * Holds the info request issued by downFile; the enterprise path in downQyFile uses a local
     * variable instead.
     */
    private Call downLoadCall = null;


    /**
     * Source of the list, read from the "index" extra in initView: 0 is recent files, 1 is local
     * storage, 2 is the cloud drive. Click handlers and the back button read it at event time to
     * pick their branch.
     */
    private int index;
    private SelectCloudFileListAdapter mCloudAdapter;// 云盘列表适配器
    private SelectLocalFileListAdapter mLocalAdapter;// 本地列表适配器
    /**
     * Cloud folder being browsed. Navigation keeps it starting and ending with a slash, for
     * example "/", "/a/" and "/a/b/", because it is joined directly to the cloud directory, to
     * file names and to server paths. The download handlers can also store a token-substituted
     * form back into it.
     */
    private String mCloudRoot = "/";// 云盘当前位置
    /**
     * The cloud folder whose listing is currently on screen.
     */
    private String mShownCloudRoot = "/";
    /**
     * Stack of local folder paths opened from the list, deepest last; an empty stack means the
     * top-level listing built by getLocalData is on screen.
     */
    private List<String> mLocalPathList = new ArrayList<>();
    /**
     * Request code for the ZIP and RAR browser activities; onActivityResult only relays results
     * that carry this code.
     */
    private int REQUEST_CODE  = 10001;


    /**
     * Sets up the toolbar so the back arrow climbs one folder level before leaving, then reads the
     * source index and loads the first listing.
     */
    @Override
    protected void initView() {
        super.initView();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For local sources the stack is popped before re-listing. Example: stack [A, A/B]
                // becomes [A] and getDirData(A) runs; a stack [A] becomes empty and getLocalData
                // rebuilds the top listing. Only an already empty stack closes the screen.
                if (index == 0 || index == 1) {
                    if (mLocalPathList.size() ==0 ){
                        finish();
                    }else {
                        mLocalPathList.remove(mLocalPathList.size()-1);
                        if (mLocalPathList.size()== 0) {
                            getLocalData();
                        } else {
                            String path = mLocalPathList.get(mLocalPathList.size() - 1);
                            getDirData(path);
                        }
                    }
                }else if (index == 2){
                    // At the cloud root back closes the screen; otherwise the last path segment is
                    // cut off. Example: "/a/b/" has its last slash at 4 and the one before at 2,
                    // so substring(0, 3) gives "/a/" and that folder is fetched again.
                    if ("/".equals(mCloudRoot)){
                        finish();
                    }else {
                        int position = findSecondLastSlashIndex(mCloudRoot);
                        mCloudRoot = mCloudRoot.substring(0, position + 1);
                        getCloudData();
                    }
                }
            }
        });


        // The listener above reads index only when clicked, so assigning it here, after installing
        // the listener, still gives it the right value; a missing extra falls back to 0.
        Intent intent = getIntent();
        index = intent.getIntExtra("index",0);

        // Index values other than 0, 1 and 2 build no adapter and load nothing, so the layout
        // stays as inflated.
        switch (index){
            case 0: // 最近
            case 1: // 本机
                initLocalFileAdapter();
                getLocalData();
                break;
            case 2:// 云盘
                initCloudAdapter();
                getCloudData();
                break;
        }



    }

    /**
     * Returns the position of the second-to-last slash, or -1 when the string has fewer than two
     * slashes. Example: for "/a/" the last slash is at 2 and searching before it finds 0; for "/"
     * the second search starts at -1 and returns -1.
     */
    public int findSecondLastSlashIndex(String str) {
        int lastIndex = str.lastIndexOf("/");
        if (lastIndex == -1) {
            // '/' not found in the string
            return -1;
        } else {
            int secondLastIndex = str.lastIndexOf("/", lastIndex - 1);
            return secondLastIndex;
        }
    }


    /**
     * Lists one local folder: every entry accepted by FileManager.DRAWING_FILTER is matched to its
     * database record by path, a record is created on first sight, and folders are shown ahead of
     * files.
     */
    private void getDirData(String path){
        File root = new File(path);
        File[] files = root.listFiles(FileManager.DRAWING_FILTER);
        // File.listFiles returns null when the path is not a readable directory, so an empty array
        // keeps the loop and the adapter update working and shows an empty folder.
        if (files == null) {
            files = new File[0];
        }
        List<File> numberList = new ArrayList<>(Arrays.asList(files));
        List<Drawing> folderList = new ArrayList<>();
        List<Drawing> fileList = new ArrayList<>();
        for (int i = 0; i < numberList.size(); i++) {
            Drawing drawing = new Drawing(numberList.get(i));

            // greenDAO unique() yields null when no record has this path, which is the signal to
            // create one; reusing the stored record keeps its id, open time and other fields.
            Drawing dbDrawing = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                    .where(DrawingDao.Properties.Path.eq(drawing.getPath())).unique();

            if (numberList.get(i).isDirectory()) {
                if (dbDrawing != null){
                    drawing = dbDrawing;
                }else {
                    // New folder records get pid -100, which the click handler accepts as an
                    // openable folder alongside the root-folder pid -10.
                    drawing.setPid(-100L);// 文件夹
                    // The row id returned by insert is copied back so later save or delete calls
                    // on this object hit the same row.
                    long id = DBManager.getInstance().getDaoSession().insert(drawing);
                    drawing.setId(id);
                }
                folderList.add(drawing);


            } else {
                if (dbDrawing != null){
                    drawing = dbDrawing;
                }else {
                    // New file records get pid -101, which keeps them out of the top-level local
                    // listing; that listing only shows files with pid 0.
                    drawing.setPid(-101L);//文件
                    long id = DBManager.getInstance().getDaoSession().insert(drawing);
                    drawing.setId(id);
                }
                fileList.add(drawing);
            }
        }
        // Each group is sorted on its own with FileManager.sortLocalByTime, so the time order
        // never mixes folders into the file group.
        FileManager.sortLocalByTime(folderList,false);
        FileManager.sortLocalByTime(fileList,false);
        List<Drawing> list = new ArrayList<>();
        list.addAll(folderList);
        list.addAll(fileList);
        // This replaces the list contents but leaves the list and empty-view visibility as they
        // were.
        mLocalAdapter.setNewData(list);
    }


    /**
     * 初始化适配器
     */
    private void initLocalFileAdapter() {
        // The adapter starts without data; getLocalData or getDirData supplies the rows later.
        mLocalAdapter = new SelectLocalFileListAdapter(R.layout.item_file_list, null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvFile.setLayoutManager(layoutManager);
        rvFile.setAdapter(mLocalAdapter);
        mLocalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Drawing dra = (Drawing) adapter.getItem(position);

                // Rows with pid -999 ignore clicks entirely.
                if (dra.getPid() == -999) return;

                // Type 0 marks a folder. Only root folders (pid -10) and folders found by
                // getDirData (pid -100) are opened, and only while they still exist on disk; the
                // path is pushed so back can return to the parent.
                if (dra.getType() == 0) {
                    if (dra.getPid() == -10 || dra.getPid()== -100){
                        File file = new File(dra.getPath());
                        if (file.exists()) {
                            mLocalPathList.add(file.getPath());
                            getDirData(file.getPath());
                        }
                    }
                } else {
                    // The double-click guard applies only to files, so one tap cannot pick a
                    // drawing twice or start two dialogs.
                    if (CommonUtils.isFastDoubleClick()){
                        return;
                    }
                    // In the recent list the cloud type decides the action: null is a plain local
                    // file handled by selectLocalFile; "flag" only shows a toast; "link" and
                    // "linkfile" do nothing; any other type is opened directly from its path, with
                    // no archive check.
                    if (index == 0){ // 最近
                        if (dra.getCType() != null){
                            if ("flag".equals(dra.getCType())){
                                MyToast.showMiddle("协同图纸不支持分屏查看");
                            }else if (dra.getCType().equals("link") || dra.getCType().equals("linkfile")){
                                // 链接图纸在此不处理
                            }else {
                                File file = new File(dra.getPath());
                                // A missing file triggers a confirm dialog; confirming deletes the
                                // record and removes the row at this position, and cancelling does
                                // nothing.
                                if (!file.exists()){//已经失效了
                                    DialogHelper.INSTANCE.showConfirmDialog((Activity) mContext, getString(R.string.tip_dwg_not_found), getString(R.string.file_delete), R.drawable.bg_red_conner8, new Function0<Unit>() {
                                        @Override
                                        public Unit invoke() {
                                            DBManager.getInstance().getDaoSession().delete(dra);
                                            mLocalAdapter.remove(position);
                                            return null;
                                        }
                                    }, new Function0<Unit>() {
                                        @Override
                                        public Unit invoke() {
                                            return null;
                                        }
                                    });

                                }else {
                                    // The open time is saved before the broadcast so listeners
                                    // that reload recent files see the new ordering; the record
                                    // then goes back to the caller as JSON and the screen closes.
                                    dra.setOpenTime(new Date());
                                    DBManager.getInstance().getDaoSession().getDrawingDao().save(dra);
                                    // sendBroadcast
                                    Intent target = new Intent("com.melreza.minicad.action.file_update");
                                    target.putExtra("type","recent_open");
                                    mContext.sendBroadcast(target);

                                    Intent intent = new Intent();
                                    intent.putExtra("drawing",new Gson().toJson(dra));
                                    setResult(RESULT_OK,intent);
                                    finish();

                                }
                            }
                        }else {
                            selectLocalFile(dra,position);

                        }
                    }else if (index == 1){
                        selectLocalFile(dra,position);

                    }
                }
            }
        });

    }

    /**
     * 下载协同图纸标记文件
     * @param pathStr
     * @param dra
     */
    private void downloadFlagFile(String pathStr, Drawing dra){
        // The dialog cannot be dismissed by the user; the request callbacks here, or
        // downFlagByUrl, must dismiss it on every outcome.
        final LoadingDialog loadingDialog=new LoadingDialog(mContext);
        loadingDialog.tip.setText("图纸加载中，请稍等...");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        // Asks the server for a download URL for pathStr; code 1 means the URL is present and the
        // same dialog is handed on to downFlagByUrl, and any other code or a request error ends
        // with a toast.
        Api.service().getDownLoadUrl(MyApp.getApp().getCurrentUser().getUserToken(),pathStr,"android").enqueue(new CB<DownloadUrlBean>() {
            @Override
            public void success(DownloadUrlBean downloadUrlBean) {
                if (downloadUrlBean .getCode() == 1){ // success
                    String url = downloadUrlBean.getData().getUrl();
                    downFlagByUrl(url,dra,loadingDialog);

                }else {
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
     * Writes the downloaded body over the file at the drawing's own path; this overload sets no
     * activity result and does not finish.
     */
    private void downFlagByUrl(String url, Drawing dra, LoadingDialog loadingDialog){
        Api.service().downFileCall(url).enqueue(new CB<ResponseBody>() {
            @Override
            public void success(ResponseBody responseBody) {
                // A null body counts as a missing drawing: a toast is shown and nothing is
                // written.
                if (responseBody == null){
                    MyToast.show(R.string.tip_dwg_not_found);
                    loadingDialog.dismiss();
                    return;
                }

                File file = new File(dra.getPath());
                // A failed createNewFile is only logged; the FileOutputStream below then either
                // creates the file itself or throws, which lands in the catch.
                if (!file.exists()){
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                InputStream is  = responseBody.byteStream();
                FileOutputStream fos = null;
                try {
                    // 以二进制流写入文件
                    fos = new FileOutputStream(file);
                    BufferedInputStream bis = new BufferedInputStream(is);
                    // The body is copied in 1024-byte chunks until read returns -1, so files of
                    // any size pass through a fixed buffer.
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        fos.flush();
                    }
                    fos.close();
                    bis.close();
                    is.close();
                    loadingDialog.dismiss();
                } catch (IOException e) {
                    loadingDialog.dismiss();
                    MyToast.showMiddle(getResources().getString(R.string.download_failed));
                    TDevice.closeQuietly(fos);
                    TDevice.closeQuietly(is);

                    e.printStackTrace();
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
     * 选择图纸
     * @param dra
     * @param position
     */
    private void selectLocalFile(Drawing dra, int position){
        // ZIP and RAR files are not returned directly; a browser activity opens in multOpen mode
        // with its extract ("unzip" or "unrar") and "copy" flags false, and its pick comes back
        // through onActivityResult with REQUEST_CODE.
        if (FileManager.isRARFile(dra.getPath()) || FileManager.isZIPFile(dra.getPath())) {
            Intent intent;
            if (FileManager.isZIPFile(dra.getPath())) {
                intent = new Intent(mContext, LocalZIPActivity.class);
                intent.putExtra("unzip", false);
                intent.putExtra("multOpen",true);
            } else {
                intent = new Intent(mContext, LocalRARActivity.class);
                intent.putExtra("unrar", false);
                intent.putExtra("multOpen",true);
            }
            intent.putExtra("file", dra.getPath());
            intent.putExtra("copy", false);
            startActivityForResult(intent,REQUEST_CODE);
        } else {
            File file = new File(dra.getPath());
            // Other files follow the same rule as the recent list: a missing file offers to delete
            // its record and row, and an existing one is stamped, saved, broadcast and returned.
            if (!file.exists()){//已经失效了
                DialogHelper.INSTANCE.showConfirmDialog((Activity) mContext, getString(R.string.tip_dwg_not_found), getString(R.string.file_delete), R.drawable.bg_red_conner8, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        DBManager.getInstance().getDaoSession().delete(dra);
                        mLocalAdapter.remove(position);
                        return null;
                    }
                }, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        return null;
                    }
                });

            }else {
                dra.setOpenTime(new Date());
                DBManager.getInstance().getDaoSession().getDrawingDao().save(dra);
                Intent target = new Intent("com.melreza.minicad.action.file_update");
                target.putExtra("type","recent_open");
                mContext.sendBroadcast(target);

                Intent intent = new Intent();
                intent.putExtra("drawing",new Gson().toJson(dra));
                setResult(RESULT_OK,intent);
                finish();

            }
        }
    }

    /**
     * Builds the top-level list: recent records for index 0, or all records ordered by CreateTime
     * for index 1, then prunes and filters them for the current source.
     */
    private void getLocalData() {
        List<Drawing> drawingList = new ArrayList<>();
        if (index == 0) {
            drawingList = FileManager.getRecentFiles();
        } else if (index == 1) {
            drawingList = FileManager.getAllFiles(DrawingDao.Properties.CreateTime, true);
        }
        // 过滤掉文件已经不存在的

        for (int i = 0; i < drawingList.size(); i++) {
            // a record with no local file (a 3D model seen in the cloud) is not a drawing to open here
            if (drawingList.get(i).getPath() == null) {
                // Records without a path are dropped; after each removal i is stepped back so the
                // element that moved into slot i is still checked. Example: removing at i = 2
                // moves element 3 to slot 2, i-- makes it 1 and the loop's i++ returns to 2.
                drawingList.remove(i--);
                continue;
            }
            // Non-flag records whose file is gone are deleted from the database as well as from
            // the list; flag records stay even without a local file.
            File file = new File(drawingList.get(i).getPath());
            // 没有这个文件，并且不是协同文件
            if (!"flag".equals(drawingList.get(i).getCType()) && !file.exists()){

                // This pruning runs on every top-level load, so stale records vanish from storage
                // once they are seen here.
                DBManager.getInstance().getDaoSession().getDrawingDao().delete(drawingList.get(i));
                drawingList.remove(i);
                i--;
            }
        }
        // 过滤掉协同文件
        if (!SharedPreferencesManager.getSyncOpen(mContext)){
            // When sync is switched off in preferences every flag record is removed; the
            // iterator's own remove avoids the index shifting handled by hand above.
            Iterator<Drawing> iterator = drawingList.iterator();
            while (iterator.hasNext()){
                Drawing drawing = iterator.next();
                if ("flag".equals(drawing.getCType())){
                    iterator.remove();
                }
            }
        }

        switch (index) {
            //最近打开
            case 0:
                // Recent list: signed out, only records with no cloud type remain; signed in,
                // records with no account id remain, along with those whose account id equals the
                // current user's id as a string, so another account's downloads stay hidden.
                List<Drawing> tmp = new ArrayList<>();
                for (int i = 0; i < drawingList.size(); i++) {
                    if (!MyApp.getApp().isLogin()) {
                        if (drawingList.get(i).getCType() == null) {
                                tmp.add(drawingList.get(i));
                        }
                    } else {

                        if (drawingList.get(i).getAccountID() == null) {
                                tmp.add(drawingList.get(i));
                        } else {
                            if (drawingList.get(i).getAccountID().equals(String.valueOf(MyApp.getApp().getCurrentUser().getId()))) {
                                    tmp.add(drawingList.get(i));
                            }

                        }
                    }

                }
                drawingList = tmp;
                break;


            // Local list: only root folders (pid -10) and files with no cloud type and pid 0
            // remain, folders first, keeping the order they came in.
            case 1:// 本地设备
                List<Drawing> folderList = new ArrayList<>();
                List<Drawing> fileList = new ArrayList<>();
                for (int i = 0; i < drawingList.size(); i++) {
                    if (drawingList.get(i).getType() == 0) {//文件夹
                        if (drawingList.get(i).getPid() == -10) { // 只显示根目录下的文件夹
                            folderList.add(drawingList.get(i));
                        }
                    } else {
                        if (drawingList.get(i).getCType() == null && drawingList.get(i).getPid()== 0){// 过滤掉云盘文件
                            fileList.add(drawingList.get(i));
                        }
                    }
                }
                drawingList = new ArrayList<>();
                drawingList.addAll(folderList);
                drawingList.addAll(fileList);
                break;
        }
        // Only a non-empty result replaces the list and hides the empty view; an empty result
        // leaves both views and the adapter contents untouched.
        if (drawingList.size() > 0) {
            mLocalAdapter.setNewData(drawingList);
            rvFile.setVisibility(View.VISIBLE);
            rlEmpty.setVisibility(View.GONE);
        }

    }

    private void initCloudAdapter(){
        // The cloud adapter also starts empty; getCloudData fills it once the server answers.
        mCloudAdapter = new SelectCloudFileListAdapter(R.layout.item_file_list2, null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvFile.setLayoutManager(layoutManager);
        rvFile.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL));
        rvFile.setAdapter(mCloudAdapter);

        // Clicks are caught by a touch listener on the RecyclerView rather than the adapter's own
        // listener.
        rvFile.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Cloud cloud = (Cloud) adapter.getItem(position);
                // Folder clicks extend the path by the name plus a slash, for example "/a/" and
                // "b" give "/a/b/". Files go by type: "flag" only toasts, "file" goes to
                // downQyFile or downFile by account kind, and every other type is treated as a
                // shared link.
                if (cloud.getType().equals("dir")) {
                    if (CommonUtils.isFastDoubleClick()){
                        return;
                    }
                    mCloudRoot = mCloudRoot + cloud.getName() + "/";
                    getCloudData();
                }else {
                    if ("flag".equals(cloud.getType())) {
                        MyToast.showMiddle("协同图纸不支持分屏查看");
                    }else if (cloud.getType().equals("file")) {
                        if (MyApp.getApp().getCurrentUser().isQycloud()) {
                            downQyFile(cloud);
                        } else {
                            downFile(cloud);
                        }

                    }else {
                        downCloudLine(cloud);
                    }
                }

            }
        });
    }
    /**
     * 下载云链接
     * @param cloud
     */
    public void downCloudLine(Cloud cloud) {
        // The dialog blocks the screen until the link info request and any download it starts are
        // finished.
        final LoadingDialog loadingDialog=new LoadingDialog(mContext);
        loadingDialog.tip.setText("图纸加载中,请稍等...");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        // The link info is fetched by the entry's link id. Code 1 means success; 2, 5 and any
        // other code are shown as parameter error, expired link and missing link.
        Api.service().getCloudLinkInfo(cloud.getLinkID(), MyApp.getApp().getCurrentUser().getUserToken()).enqueue(new CB<CloudLink>() {
            @Override
            public void success(CloudLink cloudLink) {
                if (cloudLink.getCode() == 1) {
                    // The local copy lives at cloud directory plus current folder plus entry name;
                    // isInCloudDir rejects names that resolve outside the cloud directory, for
                    // example through "..".
                    File file = new File(TDevice.getCloudDir() + mCloudRoot,
                            cloud.getName());
                    if (!isInCloudDir(file)) {
                        loadingDialog.dismiss();
                        MyToast.showMiddle(getResources().getString(R.string.download_failed));
                        return;
                    }
                    // db 查询是否有缓存
                    Drawing dbDrawing = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                            .where(DrawingDao.Properties.Path.eq(file.getPath())).unique();

                    // With no cached record the server version is copied onto the entry first,
                    // because downByUrl reads it from there when building the new record.
                    if (dbDrawing == null){
                        cloud.setFileVer(cloudLink.getData().getFileVer());

                        downByUrl(cloudLink.getData().getDownloadurl(),cloud,loadingDialog);
                    }else {
                        // An empty cached version becomes "0" so the equals check below never runs
                        // on null.
                        if (TextUtils.isEmpty(dbDrawing.getFileVer())) {
                            dbDrawing.setFileVer("0");
                        }
                        // The cached copy is reused only when its version equals the server's and
                        // the file still exists; the download is skipped and the stored record is
                        // returned.
                        if (dbDrawing.getFileVer().equals(cloudLink.getData().getFileVer()) && file.exists())
                        {
                            loadingDialog.dismiss();
                            dbDrawing.setOpenTime(new Date());
                            DBManager.getInstance().getDaoSession().getDrawingDao().save(dbDrawing);
                            // sendBroadcast
                            Intent target = new Intent("com.melreza.minicad.action.file_update");
                            target.putExtra("type","recent_open");
                            mContext.sendBroadcast(target);

                            Intent intent = new Intent();
                            intent.putExtra("drawing",new Gson().toJson(dbDrawing));
                            setResult(RESULT_OK,intent);
                            finish();

                        }else { // 删除本地的,重新下载
                            // A stale copy is deleted before downloading again; its record is
                            // removed and the recent list refreshed only when the delete succeeds,
                            // but the download runs either way.
                            if (file.delete()) {

                                DBManager.getInstance().getDaoSession().delete(dbDrawing);
                                // sendBroadcast 更新最近的列表
                                Intent target = new Intent("com.melreza.minicad.action.file_update");
                                target.putExtra("type","recent_open");
                                mContext.sendBroadcast(target);

                            }
                            cloud.setFileVer(cloudLink.getData().getFileVer());

                            downByUrl(cloudLink.getData().getDownloadurl(),cloud,loadingDialog);

                        }
                    }
                }else if (cloudLink.getCode() == 2) { // failed
                    loadingDialog.dismiss();
                    MyToast.showMiddle("参数错误");

                }else if (cloudLink.getCode() == 5) { // failed  已失效
                    loadingDialog.dismiss();
                    MyToast.showMiddle("分享链接已过期");

                }else {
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
     * 下载协同图纸标记文件
     * @param cloud
     */
    private void downloadFlagFile(Cloud cloud){
        // Looks up a download URL by the entry id. Only code 1 continues, creating the dialog
        // there and handing it to downFlagByUrl; other codes end silently and request errors only
        // toast.
        Api.service().getDownLoadUrl(MyApp.getApp().getCurrentUser().getUserToken(),cloud.getId(),"android").enqueue(new CB<DownloadUrlBean>() {
            @Override
            public void success(DownloadUrlBean downloadUrlBean) {
                if (downloadUrlBean .getCode() == 1){ // success
                    String url = downloadUrlBean.getData().getUrl();

                    final LoadingDialog loadingDialog=new LoadingDialog(mContext);
                    loadingDialog.tip.setText("图纸加载中,请稍等...");
                    loadingDialog.show();
                    downFlagByUrl(url,cloud,loadingDialog);

                }
            }
            @Override
            public void error(AppError error) {
                MyToast.showMiddle(error.getError());
            }
        });
    }
    /**
     * Same download flow as downByUrl, but only the "flag" type is turned into a record and
     * returned.
     */
    private void downFlagByUrl(String url, Cloud cloud,LoadingDialog loadingDialog){
        Api.service().downFileCall(url).enqueue(new CB<ResponseBody>() {
            @Override
            public void success(ResponseBody responseBody) {
                if (responseBody == null) {
                    MyToast.show(R.string.tip_dwg_not_found);
                    loadingDialog.dismiss();
                    return;
                }
                File file = new File(TDevice.getCloudDir() + mCloudRoot,
                        cloud.getName());
                // Link types are saved under a fixed archive name in the current folder rather
                // than under their own name.
                if (cloud.getType().equals("link") || cloud.getType().equals("linkfile")) {
                    file = new File(TDevice.getCloudDir() + mCloudRoot, "xxx.zip");
                }
                if (!isInCloudDir(file)) {
                    loadingDialog.dismiss();
                    MyToast.showMiddle(getResources().getString(R.string.download_failed));
                    return;
                }
                // At the cloud root the file is created only when missing. In a subfolder the
                // parent folders are made first, and createNewFile simply returns false when the
                // file already exists.
                if (mCloudRoot.equals("/")) {
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    File file1 = new File(file.getParent());
                    if (!file1.exists()) {
                        file1.mkdirs();
                    }
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                InputStream is  = responseBody.byteStream();
                FileOutputStream fos = null;
                try {
                    // 以二进制流写入文件
                    fos = new FileOutputStream(file);

                    BufferedInputStream bis = new BufferedInputStream(is);
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        fos.flush();
                    }
                    fos.close();
                    bis.close();
                    is.close();
                    // The substituted path is stored back into mCloudRoot, so the record's link
                    // dir and any later listing use the token form of the folder name.
                    if (cloud.getType().equals("flag")) {
                        mCloudRoot = mCloudRoot.replace("团队协同云盘", "sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A");
                        Drawing drawing = new Drawing(file);
                        drawing.setCType("flag");
                        drawing.setKind(cloud.getKind());
                        drawing.setFileVer(cloud.getFileVer());
                        drawing.setLinkDIR(mCloudRoot + cloud.getName());
                        drawing.setCollect("y".equals(cloud.getCollect()) ? true : false);
                        // The account id is stored as a string because getLocalData compares it
                        // with the current user's id as a string.
                        drawing.setAccountID(MyApp.getApp().getCurrentUser().getId() + "");// 区分帐号
                        drawing.setLinkID(cloud.getId());
                        FileManager.insert(drawing);
                        drawing.setOpenTime(new Date());
                        DBManager.getInstance().getDaoSession().getDrawingDao().save(drawing);
                        // sendBroadcast 更新最近的列表
                        Intent target = new Intent("com.melreza.minicad.action.file_update");
                        target.putExtra("type", "recent_open");
                        mContext.sendBroadcast(target);
                        Intent intent = new Intent();
                        intent.putExtra("drawing",new Gson().toJson(drawing));
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                    // The dialog is dismissed after finish(); types other than "flag" are written
                    // to disk without producing a result.
                    loadingDialog.dismiss();
                } catch (IOException e) {
                    loadingDialog.dismiss();
                    MyToast.showMiddle(getResources().getString(R.string.download_failed));
                    TDevice.closeQuietly(fos);
                    TDevice.closeQuietly(is);
                    // A failed write deletes the partial file, so the next attempt does not see a
                    // damaged copy as cached.
                    file.delete();
                    e.printStackTrace();
                }
            }

            @Override
            public void error(AppError error) {
                Log.i("XXXXX", "error1");
                loadingDialog.dismiss();
                MyToast.showMiddle(error);
            }
        });
    }

    private void getCloudData(){
        // The folder being requested is kept so the success handler records exactly what it
        // showed, even if mCloudRoot has changed by then.
        final String requestedRoot = mCloudRoot;
        cloudFileCall = Api.service().cloudFile(mCloudRoot,
                MyApp.getApp().getCurrentUser().getUserToken(),
                SharedPreferencesManager.getSyncStatus(mContext));
        // 企业云用户改用企业云接口，并转换路径
        if (MyApp.getApp().getCurrentUser().isQycloud()) {
            // Enterprise listings take the folder without its trailing slash, for example "/a/b/"
            // becomes "/a/b", and "/" stays as is; the fixed folder name is then swapped for the
            // fixed token.
            String root = mCloudRoot;
            if (!root.equals("/")){
                root = root.substring(0,root.lastIndexOf("/"));
            }
            String path = root.replace("团队协同云盘", "sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A");
            cloudFileCall = Api.service().cloudQyFile(path,
                    MyApp.getApp().getCurrentUser().getUserToken(),
                    SharedPreferencesManager.getSyncStatus(mContext));
        }
            cloudFileCall.enqueue(new CB<List<Cloud>>() {
                @Override
                public void success(List<Cloud> cPrent) {
                    // Folders are placed ahead of all other entries, each group keeping the
                    // server's order.
                    List<Cloud> clouds = new ArrayList<>();
                    List<Cloud> folderList = new ArrayList<>();
                    List<Cloud> fileList = new ArrayList<>();
                    for (int i = 0; i < cPrent.size(); i++) {
                        if (cPrent.get(i).getType().equals("dir")) {
                            folderList.add(cPrent.get(i));
                        } else {
                            fileList.add(cPrent.get(i));
                        }
                    }
                    clouds.clear();
                    // The files are appended to the folder list and that list is shown; the first
                    // clouds list is discarded.
                    folderList.addAll(fileList);
                    clouds = folderList;

                    mCloudAdapter.setNewData(clouds);
                    // Updated only on success, so the error handler can return mCloudRoot to the
                    // folder that is actually on screen, undoing a folder step or back step whose
                    // listing failed.
                    mShownCloudRoot = requestedRoot;

                    rvFile.setVisibility(View.VISIBLE);
                    rlEmpty.setVisibility(View.GONE);

                }

                // On failure the list on screen is left as it was, and mCloudRoot returns to the
                // folder that list shows.
                @Override
                public void error(AppError error) {
                    // Example: opening "b" from "/a/" sets mCloudRoot to "/a/b/"; if that request
                    // fails it goes back to "/a/".
                    mCloudRoot = mShownCloudRoot;
                    MyToast.showMiddle(error);
                }
            });


    }
    /**
     * Standard accounts: the info request reports the current version and a URL for the file; a
     * matching cached copy is returned at once, otherwise the file is downloaded by downByUrl.
     */
    public void downFile(final Cloud cloud) {
        final LoadingDialog loadingDialog=new LoadingDialog(mContext);
        loadingDialog.tip.setText("加载中,请稍等...");
        loadingDialog.show();

        // 判断是否有下好的图纸   是否是图纸最新版本

        String pathStr = mCloudRoot + cloud.getName();

        // The server path is current folder plus name, for example "/a/" and "x.dwg" give
        // "/a/x.dwg".
        downLoadCall = Api.service().downFileInfo(pathStr,
                MyApp.getApp().getCurrentUser().getUserToken());
        downLoadCall.enqueue(new CB<ResCode>() {
            @Override
            public void success(ResCode resCode) {
                // Only code 1 carries data; any other code ends with a toast and the dialog
                // dismissed.
                if (resCode.getCode() == 1) {
                    File file = new File(TDevice.getCloudDir() + mCloudRoot,
                            cloud.getName());
                    if (!isInCloudDir(file)) {
                        MyToast.showMiddle("图纸打开失败,请重试");
                        loadingDialog.dismiss();
                        return;
                    }
                    // db 查询是否有缓存
                    Drawing dbDrawing = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                            .where(DrawingDao.Properties.Path.eq(file.getPath())).unique();

                    if (dbDrawing == null){
                        cloud.setFileVer(resCode.getData().getVer());

                        downByUrl(resCode.getData().getUrl(),cloud,loadingDialog);
                    }else {
                        if (TextUtils.isEmpty(dbDrawing.getFileVer())) {
                            dbDrawing.setFileVer("0");
                        }
                        // Same cache rule as for links: equal versions and an existing file return
                        // the stored record without a download.
                        if (dbDrawing.getFileVer().equals(resCode.getData().getVer()) && file.exists())
                        {
                            loadingDialog.dismiss();
                            dbDrawing.setOpenTime(new Date());
                            DBManager.getInstance().getDaoSession().getDrawingDao().save(dbDrawing);
                            // sendBroadcast
                            Intent target = new Intent("com.melreza.minicad.action.file_update");
                            target.putExtra("type","recent_open");
                            mContext.sendBroadcast(target);

                            Intent intent = new Intent();
                            intent.putExtra("drawing",new Gson().toJson(dbDrawing));
                            setResult(RESULT_OK,intent);
                            finish();

                        }else { // 删除本地的,重新下载
                            // The record is removed only if the stale file was deleted, and the
                            // download is then started with the server version set on the entry.
                            if (file.delete()) {

                                DBManager.getInstance().getDaoSession().delete(dbDrawing);
                                // sendBroadcast 更新最近的列表
                                Intent target = new Intent("com.melreza.minicad.action.file_update");
                                target.putExtra("type","recent_open");
                                mContext.sendBroadcast(target);

                            }
                            cloud.setFileVer(resCode.getData().getVer());

                            downByUrl(resCode.getData().getUrl(),cloud,loadingDialog);

                        }
                    }

                } else {
                    MyToast.showMiddle("图纸打开失败,请重试");
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void error(AppError error) {
                loadingDialog.dismiss();
                MyToast.show(error);
            }
        });
    }
    /**
     * Enterprise accounts: the fixed folder name in the path is replaced by the fixed token before
     * the request, and the same cache and download steps follow as in downFile.
     */
    public void downQyFile(final Cloud cloud) {
        final LoadingDialog loadingDialog=new LoadingDialog(mContext);
        loadingDialog.tip.setText("图纸加载中,请稍等...");
        loadingDialog.show();

        String pathStr = mCloudRoot + cloud.getName();
        pathStr = pathStr.replace("团队协同云盘", "sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A");
        // kind 不为空的情况下, 添加 qy 参数
        String type = "";
        // The "qy" type is sent only when the substituted path contains the token and the entry
        // has a kind; otherwise an empty type goes out.
        if (pathStr.contains("sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A")) {
            if (!TextUtils.isEmpty(cloud.getKind())) {
                type = "qy";
            }
        }
        // 添加参数 type
        Call downFileCall = Api.service().downQyFile(pathStr,type,
                MyApp.getApp().getCurrentUser().getUserToken());

        downFileCall.enqueue(new CB<ResCode>() {
            @Override
            public void success(ResCode resCode) {
                // Code 1 continues to the cache check; 2, 3 and other codes map to parameter
                // error, file not found and download failed.
                if (resCode.getCode() == 1) {
                    File file = new File(TDevice.getCloudDir() + mCloudRoot,
                            cloud.getName());
                    if (!isInCloudDir(file)) {
                        loadingDialog.dismiss();
                        MyToast.showMiddle("下载失败");
                        return;
                    }
                    // db 查询是否有缓存
                    Drawing dbDrawing = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                            .where(DrawingDao.Properties.Path.eq(file.getPath())).unique();

                    if (dbDrawing == null) {
                        cloud.setFileVer(resCode.getData().getVer());
                        downByUrl(resCode.getData().getUrl(), cloud, loadingDialog);
                    } else {
                        if (TextUtils.isEmpty(dbDrawing.getFileVer())) {
                            dbDrawing.setFileVer("0");
                        }
                        if (dbDrawing.getFileVer().equals(resCode.getData().getVer()) && file.exists()) {
                            loadingDialog.dismiss();
                            dbDrawing.setOpenTime(new Date());
                            DBManager.getInstance().getDaoSession().getDrawingDao().save(dbDrawing);
                            // sendBroadcast
                            Intent target = new Intent("com.melreza.minicad.action.file_update");
                            target.putExtra("type","recent_open");
                            mContext.sendBroadcast(target);

                            Intent intent = new Intent();
                            intent.putExtra("drawing",new Gson().toJson(dbDrawing));
                            setResult(RESULT_OK,intent);
                            finish();


                        } else { // 删除本地的,重新下载
                            if (file.delete()) {
                                DBManager.getInstance().getDaoSession().delete(dbDrawing);
                                // sendBroadcast 更新最近的列表
                                Intent target = new Intent("com.melreza.minicad.action.file_update");
                                target.putExtra("type","recent_open");
                                mContext.sendBroadcast(target);
                            }
                            cloud.setFileVer(resCode.getData().getVer());
                            downByUrl(resCode.getData().getUrl(), cloud, loadingDialog);
                        }

                    }
                } else if (resCode.getCode() == 2) {
                    loadingDialog.dismiss();
                    MyToast.showMiddle("参数错误");
                } else if (resCode.getCode() == 3) {
                    loadingDialog.dismiss();
                    MyToast.showMiddle("文件不存在");
                } else {
                    loadingDialog.dismiss();
                    MyToast.showMiddle("下载失败");
                }

            }

            @Override
            public void error(AppError error) {
                loadingDialog.dismiss();
                MyToast.show(error);
            }
        });
    }
    /**
     * Shared downloader for plain files and shared links: it writes the body under the cloud
     * directory, then builds the record for "file" entries or passes link archives to unZipFile.
     */
    private void downByUrl(String url,final Cloud cloud,LoadingDialog loadingDialog){
        Api.service().downFileCall(url).enqueue(new CB<ResponseBody>() {
            @Override
            public void success(ResponseBody responseBody) {
                if (responseBody == null) {
                    MyToast.show(R.string.tip_dwg_not_found);
                    loadingDialog.dismiss();
                    return;
                }
                // The target is rebuilt from mCloudRoot when the body arrives, so it names the
                // folder current at that moment.
                File file = new File(TDevice.getCloudDir() + mCloudRoot,
                        cloud.getName());
                if (cloud.getType().equals("link") || cloud.getType().equals("linkfile")) {
                    file = new File(TDevice.getCloudDir() + mCloudRoot, "xxx.zip");
                }
                if (!isInCloudDir(file)) {
                    loadingDialog.dismiss();
                    MyToast.showMiddle(getResources().getString(R.string.download_failed));
                    return;
                }
                if (mCloudRoot.equals("/")) {
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    File file1 = new File(file.getParent());
                    if (!file1.exists()) {
                        file1.mkdirs();
                    }
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                InputStream is  = responseBody.byteStream();
                FileOutputStream fos = null;
                try {
                    // 以二进制流写入文件
                    fos = new FileOutputStream(file);

                    BufferedInputStream bis = new BufferedInputStream(is);
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        fos.flush();
                    }
                    fos.close();
                    bis.close();
                    is.close();
                    // For "file" entries the record takes the version set on the entry by the
                    // caller, the token-substituted link dir, the collect flag ("y" means true)
                    // and the account id, then is returned and the screen closes.
                    if (cloud.getType().equals("file")) {
                            mCloudRoot = mCloudRoot.replace("团队协同云盘", "sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A");
                            Drawing drawing = new Drawing(file);
                            drawing.setCType("file");
                            drawing.setKind(cloud.getKind());
                            drawing.setFileVer(cloud.getFileVer());
                            drawing.setLinkDIR(mCloudRoot + cloud.getName());
                            drawing.setCollect("y".equals(cloud.getCollect()) ? true : false);
                            drawing.setAccountID(MyApp.getApp().getCurrentUser().getId() + "");// 区分帐号
                            FileManager.insert(drawing);
                            drawing.setOpenTime(new Date());
                            DBManager.getInstance().getDaoSession().getDrawingDao().save(drawing);
                            // sendBroadcast 更新最近的列表
                            Intent target = new Intent("com.melreza.minicad.action.file_update");
                            target.putExtra("type", "recent_open");
                            mContext.sendBroadcast(target);

                            Intent intent = new Intent();
                            intent.putExtra("drawing",new Gson().toJson(drawing));
                            setResult(RESULT_OK,intent);
                            finish();
                    } else if (cloud.getType().equals("link") || cloud.getType().equals("linkfile")) {
                        unZipFile(file, cloud);
                    }
                    // The dialog is dismissed after finish() or the extraction; for other types
                    // the file is written and nothing is returned.
                    loadingDialog.dismiss();
                } catch (IOException e) {
                    loadingDialog.dismiss();
                    MyToast.showMiddle(getResources().getString(R.string.download_failed));
                    TDevice.closeQuietly(fos);
                    TDevice.closeQuietly(is);
                    file.delete();
                    e.printStackTrace();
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
     * Extracts a downloaded link archive and returns the drawing it holds as a new record.
     */
    private void unZipFile(File zipFile,Cloud cloud) {
        try {
            ZipFile zip =new ZipFile(zipFile.getPath());
            // Encrypted archives get a fixed password before any entry is read.
            if (zip.isEncrypted()) {
                zip.setPassword("ZIP_PASSWORD_PLACEHOLDER");
            }
            ZIPFile root = new ZIPFile();
            // Only drawing files, nested ZIP files and directory entries are added to the tree,
            // under trimmed names.
            for (int i = 0; i < zip.getFileHeaders().size(); i++) {
                FileHeader entry = (FileHeader) zip.getFileHeaders().get(i);
                if (FileManager.isDrawingFile(entry.getFileName())
                        || FileManager.isZIPFile(entry.getFileName())
                        || entry.isDirectory()) {
                    root.addFile(entry.getFileName().trim(), entry);
                }
            }
            // An archive with no usable entry is deleted and reported as a failed download.
            if (root.chirldren.isEmpty()) {
                if (zipFile.exists()) {
                    zipFile.delete();
                }
                MyToast.showMiddle(getResources().getString(R.string.download_failed));
                return;
            }
            // Only the first top-level child is used; its header is renamed to the entry name so
            // extractFile writes it as parent folder plus that name, the same path file1 points
            // to.
            ZIPFile child = (ZIPFile) root.chirldren.get(0);
            child.entity.setFileName(cloud.getName());
            File file1 = new File(zipFile.getParent(), cloud.getName());
            // If that target resolves outside the cloud directory the archive is deleted and
            // nothing is extracted or shown.
            if (!isInCloudDir(file1)) {
                if (zipFile.exists()) {
                    zipFile.delete();
                }
                return;
            }
            zip.extractFile(child.entity, zipFile.getParent());
            // The record keeps the link metadata (link id, share URL, source, remaining time)
            // needed to reopen the share; its link dir is the folder only, not folder plus name as
            // for "file" entries.
            Drawing drawing = new Drawing(file1);
            drawing.setCType(cloud.getType());
            drawing.setFileVer(cloud.getFileVer());
            drawing.setLinkID(cloud.getLinkID());// 链接分享 使用
            drawing.setLinkDIR(mCloudRoot);// 链接分享 使用
            drawing.setCollect("y".equals(cloud.getCollect()) ? true : false);
            drawing.setShareUrl(cloud.getShareUrl());// link 使用
            drawing.setCloudFrom(cloud.getShareFrom());// link 使用
            drawing.setShareRemainTime(cloud.getShareRemainTime());
            drawing.setAccountID(MyApp.getApp().getCurrentUser().getId() + "");// 区分帐号
            FileManager.insert(drawing);
            // The archive is deleted only after the record is stored, leaving just the extracted
            // drawing on disk.
            if (zipFile.exists()) {
                zipFile.delete();
            }

            drawing.setOpenTime(new Date());
            DBManager.getInstance().getDaoSession().getDrawingDao().save(drawing);
            // sendBroadcast 更新最近的列表
            Intent target = new Intent("com.melreza.minicad.action.file_update");
            target.putExtra("type", "recent_open");
            mContext.sendBroadcast(target);
            Intent intent = new Intent();
            intent.putExtra("drawing",new Gson().toJson(drawing));
            setResult(RESULT_OK,intent);
            finish();

        } catch (ZipException e) {
            // Any ZipException, from opening, the password or extraction, removes the archive and
            // shows a failed-download toast.
            if (zipFile.exists()) {
                zipFile.delete();
            }
            MyToast.showMiddle(getResources().getString(R.string.download_failed));
            e.printStackTrace();
        }
    }

    /**
     * Checks containment on canonical paths, which resolve ".." and symbolic links. The target
     * must start with the base plus a separator, so the cloud directory itself and siblings
     * sharing its prefix fail, for example base "/x/cloud" and target "/x/cloud2/a". An
     * IOException while resolving also gives false.
     */
    private boolean isInCloudDir(File file) {
        try {
            String base = new File(String.valueOf(TDevice.getCloudDir())).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick from the archive browser is relayed, with its drawing JSON passed
        // on unchanged; a cancelled browser leaves this screen open.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK){ // 选择zip 文件
            String dra = data.getStringExtra("drawing");
            Intent intent = new Intent();
            intent.putExtra("drawing",dra);
            setResult(RESULT_OK,intent);

            finish();

        }

    }

    /**
     * Supplies the layout that BaseActivity inflates before the bound views above are used.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_mult_open_select_file;
    }




}
