/*
 * Lists drawing or PDF files found in one of three receive folders under Android/data, and lets
 * the user either return a file's path to the caller or open it in DwgActivity. initView reads the
 * "Dir", "type" and "pdfType" extras, picks the folder and starts the scan. An AsyncTask walks the
 * folder through DocumentFile on a pool thread and fills the shared list. Its completion callback
 * calls refresh on the main thread, which copies the list into the adapter. The static mode fields
 * are read by the adapter, the task and the click handler.
 */
package com.melreza.minicad.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.provider.DocumentFile;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.melreza.minicad.R;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.pojo.PathUri;
import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.utils.CommonUtils;
import com.melreza.minicad.utils.FileManager;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.MyToast;
import com.melreza.minicad.widget.RecycleViewDivider;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TencentNewActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    Adapter adapter;
    /**
     * Static, so every instance shares the values last read in initView; the static Adapter reads
     * pdfType through this.
     */
    private static String dir;
    /**
     * A value of 1 makes a tap return the file's path as a result; any other value opens the file
     * for viewing.
     */
    private static int selectType;//选择文件传值用
    /**
     * Any value other than 0 is treated as PDF by both the scan filter and the row icon.
     */
    private static int pdfType;//1.PDF   0.dwg
    private String WX_NDIR = "/mnt/sdcard/Android/data/com.tencent.mm/MicroMsg/Download";
    private String WORK_DIR_A = "/mnt/sdcard/Android/data/com.tencent.wework/";
    private String QQ_DIR = "/mnt/sdcard/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv";
    private String TIM_DIR = "/mnt/sdcard/Android/data/com.tencent.mobileqq/Tencent/TIMfile_recv";
    private String QQ_CASH = "/mnt/sdcard/Android/data/com.tencent.mobileqq/cache/share/";
    private String WX_DIR = "/mnt/sdcard/Tencent/MicroMsg/Download";
    private String WORK_DIR = "/mnt/sdcard/Tencent/WeixinWork/filecache";
    /**
     * Set in initView from the "Dir" extra; the scan turns it into the DocumentFile it starts
     * from.
     */
    private String mPath;
    /**
     * Filled on the scan thread and read by refresh only after onPostExecute, so the two never use
     * it at the same time.
     */
    private List<PathUri> list=new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tencent;
    }

    @Override
    public void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL));
        adapter = new Adapter(null);
        recyclerView.setAdapter(adapter);
        registerOperate();
        // The extras must be stored before the scan starts, since the task reads dir and pdfType;
        // "Dir" must be present because equals is called on it.
        dir = getIntent().getStringExtra("Dir");
        selectType = getIntent().getIntExtra("type", 0);
        pdfType = getIntent().getIntExtra("pdfType", 0);
        // Each recognised key picks a receive folder and a title; "OTHER" uses the second receive
        // folder under the same package as "QQ".
        if (dir.equals("WX")) {
            mPath = this.WX_NDIR;
            toolbarTitle.setText("微信接收的文件");
        } else if (dir.equals("QQ")) {
            mPath = this.QQ_DIR;
            toolbarTitle.setText("QQ接收的文件");
        } else if (dir.equals("OTHER")) {
            mPath = this.TIM_DIR;
            toolbarTitle.setText("其它软件的文件");
        }
        sacnFile();
    }

    private void refresh() {
        // The empty layout is shown only when the scan found no file.
        if(list.isEmpty()){
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            emptyLayout.setVisibility(View.GONE);
        }
        // Clearing and refilling the adapter's own list keeps the adapter on the same list object,
        // and notifyDataSetChanged then redraws every row.
        adapter.getData().clear();
        adapter.getData().addAll(list);
        adapter.notifyDataSetChanged();
    }

    private void registerOperate() {
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item's Uri is turned into a file path through TDevice before either branch,
                // because both the result and the viewer use a path.
                PathUri d = (PathUri) adapter.getItem(position);
                String string = TDevice.getRealFilePath(mContext,d.getUri());
                Log.i("XXXXX","路径"+string);
                // In selection mode, files over 10 * 1024 * 1024 = 10485760 bytes are refused with
                // a toast, so 10485760 passes and 10485761 does not. Otherwise the path goes back
                // under "tFile" with result code 1, and the screen closes.
                if (selectType == 1) {
                    if (d.getLength() > 10 * 1024 * 1024) {
                        MyToast.showMiddle("文件大于10M,请重新选择");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("tFile",string);
                    setResult(1, intent);
                    finish();
                    return;
                }
                // Only the viewing path is guarded against a quick second tap; selection finishes
                // the activity on the first tap.
                if (CommonUtils.isFastDoubleClick()) {//防止快速点击两次
                    return;
                }
                // The drawing is built from the resolved path, not the content Uri, and is handed
                // to DwgActivity as the "drawing" extra.
                Drawing drawing = new Drawing(new File(string));
                Intent intent = new Intent(mContext, DwgActivity.class);
                intent.putExtra("drawing", drawing);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.search:
                if(dir.equals("WX")){

                }else if(dir.equals("QQ")){

                }else if(dir.equals("OTHER")){

                }
                break;
            // Home falls through to default; every item returns true, so the event counts as
            // handled.
            case android.R.id.home:
                finish();
            default:break;
        }
        return true;
    }

    /**
     * A static nested class, so it has no link to the activity and reads only the static pdfType.
     */
    private static class Adapter extends QuickAdapter<PathUri> {
        Adapter(List<PathUri> data) {
            super(R.layout.item_file_list3, data);
        }

        @Override
        protected void convert(ZViewHolder holder, PathUri item) {
            // With pdfType 0 the row shows the drawing icon; any other value shows the PDF icon.
            if(pdfType==0){
                holder.setImageResource(R.id.icon, R.drawable.bg_drawing);
            }else{
                holder.setImageResource(R.id.icon, R.drawable.application_pdf);
            }
            // getModifyTime is divided by 1000 before timeDesc, which turns DocumentFile's
            // millisecond time into seconds; for example, 1500000 becomes 1500.
            holder.setText(R.id.title, item.getName())
                    .setText(R.id.desc, FileManager.timeDesc(item.getModifyTime()/1000) + "   " + FileManager.sizeDesc(item.getLength()));
        }
    }
    private void sacnFile(){
        // The dialog stays up until the task's callback dismisses it, whether the scan found files
        // or ended early.
        LoadingDialog loadingDialog=new LoadingDialog(mContext);
        loadingDialog.show();
        ScanLargeFiles scanLargeFiles=new ScanLargeFiles(new OnScanLargeFilesListener() {
            @Override
            public void onScanCompleted() {
                refresh();
                loadingDialog.dismiss();
            }
        });
        // THREAD_POOL_EXECUTOR runs this scan alongside other AsyncTasks instead of queuing it
        // behind them on the default serial executor.
        scanLargeFiles.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    public interface OnScanLargeFilesListener {
        void onScanCompleted();
    }

    /**
     * An inner class, so the background work reads mPath, mContext and list from the activity that
     * started it.
     */
    private class ScanLargeFiles extends AsyncTask<Void, String, String> {
        OnScanLargeFilesListener mOnScanLargeFilesListener;

        public ScanLargeFiles(OnScanLargeFilesListener onScanLargeFilesListener) {
            this.mOnScanLargeFilesListener = onScanLargeFilesListener;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(Void... voids) {
            File mFile = new File(mPath);
            // The scan path is converted to a storage-access tree document, and the walk below
            // finds folders by name starting from it.
            DocumentFile documentFile = getDoucmentFile(mContext,mFile.getAbsolutePath());
            // Folder names walked below Android/data: package, then sub folder, then receive folder
            String tencent = "";
            String tencentAPK="";
            String downPath="";
            // The three folder names follow the "Dir" value. "QQ" and "OTHER" share the package
            // and sub folder and differ only in the receive folder; any other value, including
            // "WX", gets the third set.
            if(dir.equals("QQ")){
                tencent="com.tencent.mobileqq";
                tencentAPK="Tencent";
                downPath="QQfile_recv";
            }else if(dir.equals("OTHER")){
                tencent="com.tencent.mobileqq";
                tencentAPK="Tencent";
                downPath="TIMfile_recv";
            }else{
                tencent="com.tencent.mm";
                tencentAPK="MicroMsg";
                downPath="Download";
            }
            // When the resolved document is not a directory, nothing is listed and the list is
            // left as it was.
            if (documentFile.isDirectory()) {
                try {
                    DocumentFile[] documentFiles0 = documentFile.listFiles();
                    int length0 = documentFiles0.length;
                    DocumentFile fileQQ=null;
                    // Each of the three lookups keeps the first child whose name matches exactly
                    // and stops there. If none matches, the variable stays null, and the exception
                    // from the next listFiles call is caught below, which ends the scan.
                    for (int i0 = 0; i0 < length0; i0++) {
                        DocumentFile file0 = documentFiles0[i0];
                        if(file0.getName().equals(tencent)){
                            fileQQ=file0;
                            break;
                        }
                    }
                    DocumentFile[] documentFiles1 = fileQQ.listFiles();
                    int length1 = documentFiles1.length;
                    DocumentFile fileT=null;
                    for (int i = 0; i < length1; i++) {
                        DocumentFile file1 = documentFiles1[i];
                        if(file1.getName().equals(tencentAPK)){
                            fileT=file1;
                            break;
                        }
                    }
                    DocumentFile[] documentFiles2 = fileT.listFiles();
                    int length2 = documentFiles2.length;
                    DocumentFile fT=null;
                    for (int i = 0; i < length2; i++) {
                        DocumentFile file1 = documentFiles2[i];
                        if(file1.getName().equals(downPath)){
                            fT=file1;
                            break;
                        }
                    }
                    DocumentFile[] documentFiles = fT.listFiles();
                    int length = documentFiles.length;
                    // Only the direct children of the receive folder are checked; subfolders are
                    // not entered.
                    for (int i = 0; i < length; i++) {
                        DocumentFile file = documentFiles[i];
                        // Zero-byte entries are skipped before the type check, so empty drawings
                        // or PDFs never appear.
                        if(file.length()==0){
                            continue;
                        }
                        if (file.isFile()) {
                            // With pdfType 0, names accepted by FileManager.isDrawingFile are
                            // kept; any other value keeps PDF names.
                            if(pdfType==0){
                                if(FileManager.isDrawingFile(file.getName())){
                                    list.add(new PathUri(file.getName(),file.getUri(),file.lastModified(),file.length()));
                                }
                            }else{
                                if (FileManager.isPDFFile(file.getName())) {
                                    list.add(new PathUri(file.getName(),file.getUri(),file.lastModified(),file.length()));
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    // Any failure during the walk returns at once and skips the sort. Files added
                    // before the failure stay in the list and are still shown, because
                    // onPostExecute still runs.
                    return null;
                }
                // Sorts ascending by modification time, so the oldest file comes first: times 300,
                // 100, 200 come out as 100, 200, 300.
                list.sort(new Comparator<PathUri>() {
                    @Override
                    public int compare(PathUri pathUri, PathUri t1) {
                        return Long.compare(pathUri.getModifyTime(), t1.getModifyTime());
                    }
                });
            }

            // The result is always null; onPostExecute does not use its argument.
            return null;
        }

        @Override
        protected void onPostExecute(String folderDescriptor) {
            // onPostExecute runs on the main thread, so the listener can update views.
            if (this.mOnScanLargeFilesListener != null) {
                this.mOnScanLargeFilesListener.onScanCompleted();
            }
        }
    }
    /**
     * Builds a document Uri in the external storage provider's tree rooted at
     * primary:Android/data. A trailing slash is cut, the "/storage/emulated/0/" prefix is removed
     * and each remaining slash is encoded as %2F. For example,
     * "/storage/emulated/0/Android/data/a/b/" becomes the document id
     * "primary%3AAndroid%2Fdata%2Fa%2Fb".
     */
    public static DocumentFile getDoucmentFile(Context context,String filePath) {
        if (filePath.endsWith("/")) {
            filePath = filePath.substring(0, filePath.length() - 1);
        }
        String baseFolder = filePath.replace("/storage/emulated/0/", "");
        String originalDirectory = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata/document/primary%3A" + baseFolder.replace("/", "%2F");
        return DocumentFile.fromTreeUri(context, Uri.parse(originalDirectory));
    }
}
