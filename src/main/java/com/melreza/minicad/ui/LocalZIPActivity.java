/*
 * Shows the drawings, nested ZIP archives and folders inside one ZIP archive as a browsable tree,
 * and extracts whatever the user picks. The archive path comes from the "file" extra or from the
 * intent's data URI. initData reads every entry header into a ZIPFile tree rooted at mZIPFile.
 * Taps and back presses move currentParent up and down that tree, and jumpTo swaps the adapter's
 * list to match. A picked drawing is extracted and then opened, or, in multOpen mode, returned as
 * a result; a nested archive opens in a new instance of this screen, which forwards its result
 * back up the chain.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.R;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.pojo.ZIPFile;
import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.utils.FileManager;
import com.melreza.minicad.utils.Unzip;
import com.melreza.minicad.widget.MyToast;
import com.melreza.minicad.widget.RecycleViewDivider;
import com.melreza.minicad.widget.TLog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class LocalZIPActivity extends BaseActivity {
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    private ZIPFile mZIPFile;
    /**
     * Archive reopened with the file-name charset chosen by isEnCode; every listing and extraction
     * goes through this one.
     */
    private ZipFile zf;
    /**
     * Opened first only so isEnCode can inspect raw entry names before the charset is set on zf.
     */
    private ZipFile zpf;
    private QuickAdapter<ZIPFile> adapter;
    private File file;
    private String mFile;
    /**
     * Tree level currently listed; onBackPressed compares it with the root to decide whether to
     * climb or leave.
     */
    private ZIPFile currentParent;
    /**
     * Archive file name, restored in the toolbar whenever the root level is shown again.
     */
    private String title;
    // sent by MultOpenSelectFileActivity: the extracted drawing goes back to it instead of opening
    private boolean multOpen;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_zip;
    }

    /**
     * Resolves the archive path before building the list, because initData at the end opens that
     * file.
     */
    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        multOpen = getIntent().getBooleanExtra("multOpen", false);
        mFile = getIntent().getStringExtra("file");
        if (!TextUtils.isEmpty(mFile)) {
            file = new File(mFile);
            title = file.getName();
            getSupportActionBar().setTitle(title);
        } else {
            Uri mImageUri = getIntent().getData();
            if (mImageUri != null) {
                // A content or file URI from another app is turned into a file path so zip4j can
                // open it as a File.
                mFile = DwgActivity.getRealFilePath(LocalZIPActivity.this, mImageUri);
                file = new File(mFile);
                title = file.getName();
                getSupportActionBar().setTitle(title);
            }
        }
        adapter = new QuickAdapter<ZIPFile>(R.layout.item_localsearch, null) {
            @Override
            protected void convert(ZViewHolder holder, ZIPFile zipFile) {
                if (FileManager.isRARFile(zipFile.name)) {
                    holder.setImageResource(R.id.icon, R.drawable.bg_rar);
                    holder.setText(R.id.title, zipFile.name);
                } else if (FileManager.isZIPFile(zipFile.name)) {
                    holder.setImageResource(R.id.icon, R.drawable.bg_zip);
                    holder.setText(R.id.title, zipFile.name);
                } else if (FileManager.isDrawingFile(zipFile.name)) {
                    holder.setImageResource(R.id.icon, R.drawable.bg_drawing);
                    holder.setText(R.id.title, zipFile.name);
                } else if (zipFile.isDir) {
                    holder.setImageResource(R.id.icon, R.drawable.filelist_folderimage);
                    holder.setText(R.id.title, zipFile.name);
                }
            }
        };
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                ZIPFile item = LocalZIPActivity.this.adapter.getItem(position);
                if (item.isDir) {
                    try {
                        // An encrypted archive is refused before any navigation; if the check
                        // itself throws, the error is only logged and the folder still opens.
                        if (zf.isEncrypted()) {//是否加密
                            MyToast.show(getResources().getString(R.string.encrypted));
                            return;
                        }
                    } catch (ZipException e) {
                        e.printStackTrace();
                    }
                    jumpTo(item);
                } else if (FileManager.isZIPFile(item.name)) {
                    File folderFile = new File(AppConfig.ZIP_FILE);
                    if (!folderFile.exists()) {
                        folderFile.mkdir();
                    }
                    // Each nested archive gets its own directory, named after the entry, under
                    // AppConfig.ZIP_FILE.
                    final File targetFile = new File(folderFile.getAbsolutePath() + "/" + item.name);
                    try {
                        TLog.e(targetFile.getAbsolutePath() + item.entity.getFileName());
                        if (zf.isEncrypted()) {//是否加密
                            MyToast.show(getResources().getString(R.string.encrypted));
                            return;
                        }
                        // Both the entry's short name and its full entry path must resolve inside
                        // the target directories, otherwise nothing is extracted.
                        if (!isInsideDir(folderFile, item.name) || !isInsideDir(targetFile, item.entity.getFileName())) {
                            MyToast.show(getResources().getString(R.string.file_error));
                            return;
                        }
                        zf.extractFile(item.entity, targetFile.getAbsolutePath());
                        // open the nested archive in a new instance of this screen
                        Intent intent = new Intent(LocalZIPActivity.this, LocalZIPActivity.class);
                        // The child screen is given the extracted path, which is the target
                        // directory plus the full entry name, so the inner archive's sub-folders
                        // are included.
                        intent.putExtra("file", targetFile.getAbsolutePath() + "/" + item.entity.getFileName());
                        // multOpen is passed down so a drawing chosen at any nesting depth can
                        // still be returned to the original caller.
                        intent.putExtra("multOpen", multOpen);
                        if (multOpen) {
                            // the picked drawing comes back through onActivityResult
                            startActivityForResult(intent, 1);
                        } else {
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (FileManager.isDrawingFile(item.name)) {
                    try {
                        if (zf.isEncrypted()) {//是否加密
                            MyToast.show(getResources().getString(R.string.encrypted));
                            return;
                        }

                        File drawingDir = new File(AppConfig.DRAWING_FILE);
                        // Both the display name and the full entry path are checked against the
                        // drawing directory before anything is written there.
                        if (!isInsideDir(drawingDir, item.name) || !isInsideDir(drawingDir, item.entity.getFileName())) {
                            MyToast.show(getResources().getString(R.string.file_error));
                            return;
                        }
                        File outputFile = new File(AppConfig.DRAWING_FILE, item.name);
                        // The entry is extracted under AppConfig.DRAWING_FILE using its full entry
                        // path, so the file to open depends on whether that path has a folder
                        // part.
                        zf.extractFile(item.entity, AppConfig.DRAWING_FILE);

                        // An entry such as "plans/a.dwg" has "/" at index 5, so
                        // DRAWING_FILE/plans/a.dwg is opened; a name with no folder part uses the
                        // short item name instead.
                        if (item.entity.getFileName().indexOf("/") > 0) {
                            File outputFil = new File(AppConfig.DRAWING_FILE, item.entity.getFileName());
                            open(outputFil);
                        } else {
                            open(outputFile);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        initData();
    }

    /**
     * In multOpen mode the drawing is recorded through FileManager.insert, sent back as Gson JSON
     * under "drawing", and this screen closes; otherwise FileManager.openDrawing opens it
     * directly.
     */
    private void open(File drawingFile) {
        Drawing drawing = new Drawing(drawingFile);
        if (multOpen) {
            FileManager.insert(drawing);
            Intent intent = new Intent();
            intent.putExtra("drawing", new Gson().toJson(drawing));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            FileManager.openDrawing(mContext, drawing);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the nested-archive child, so a drawing it returns is passed straight
        // up and this level closes too, unwinding the whole chain.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the prefix
     * test. Example: with base /data/d, the name "../x" resolves to /data/x, which does not start
     * with "/data/d/", so the result is false.
     */
    private static boolean isInsideDir(File baseDir, String name) throws IOException {
        String base = baseDir.getCanonicalPath();
        String path = new File(baseDir, name).getCanonicalPath();
        // A separator is appended before the prefix test so a sibling such as /data/dx does not
        // count as inside /data/d.
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * A level counts as the root when its children list equals the root's; the root shows the
     * archive name and any deeper level shows its own name.
     */
    private void jumpTo(ZIPFile zipFile) {
        currentParent = zipFile;
        if (!zipFile.chirldren.equals(mZIPFile.chirldren)) {
            getSupportActionBar().setTitle(zipFile.name);
        } else {
            getSupportActionBar().setTitle(title);
        }
        adapter.setNewData(zipFile.chirldren);
    }

    private void initData() {
        try {
            // Validity is checked before the charset probe, so a non-ZIP file only shows an error
            // toast and leaves the list empty.
            zpf = new ZipFile(file);
            if (!zpf.isValidZipFile()) {//文件是否有效
                MyToast.show(getResources().getString(R.string.file_error));
                return;
            }

            // An empty charset, which comes from an archive with no entries or a failed header
            // read, skips building the tree entirely.
            if (!TextUtils.isEmpty(isEnCode(zpf))) {
                zf = new ZipFile(file);
                zf.setFileNameCharset(isEnCode(zpf));
                mZIPFile = new ZIPFile();
                for (int i = 0; i < zf.getFileHeaders().size(); i++) {
                    FileHeader fileHeader = (FileHeader) zf.getFileHeaders().get(i);
                    // Only drawings, ZIP archives and directories go into the tree; all other
                    // entry types are left out of the listing.
                    if (FileManager.isDrawingFile(fileHeader.getFileName()) || FileManager.isZIPFile(fileHeader.getFileName()) || fileHeader.isDirectory()) {
                        // Names are trimmed before addFile places them in the tree.
                        mZIPFile.addFile(fileHeader.getFileName().trim(), fileHeader);
                    }

                }
                currentParent = mZIPFile;
                adapter.setNewData(mZIPFile.chirldren);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Picks the charset from the first entry name only: "GBK" when Unzip.isMessyCode flags that
     * name, "UTF-8" otherwise, and "" for an archive with no entries or when reading the headers
     * throws.
     */
    private String isEnCode(ZipFile zpf) {
        try {
            if (zpf.getFileHeaders().size() > 0) {
                FileHeader fileHeader = (FileHeader) zpf.getFileHeaders().get(0);
                if (Unzip.isMessyCode(fileHeader.getFileName())) {
                    return "GBK";
                } else {
                    return "UTF-8";
                }
            }
        } catch (ZipException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        try {
            if (!currentParent.chirldren.equals(mZIPFile.chirldren)) {
                currentParent = currentParent.getParentZIP();
                jumpTo(currentParent);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
