/*
 * Shows a RAR archive on local storage as a folder tree and extracts the entry the user taps.
 * initView reads the extras and sets up the list. initData then opens the archive, builds a tree
 * of RARArchive nodes from its folder, drawing and ZIP headers, and shows the root through jumpTo.
 * currentParent records the folder on screen: taps move it down through jumpTo, and onBackPressed
 * moves it up through getParentRAR. extract reads from the archive field, which stays open until
 * onDestroy. In multOpen mode a picked drawing is returned to the caller as the result, whether it
 * was tapped here or picked in a nested ZIP and relayed by onActivityResult.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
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
import com.melreza.minicad.pojo.RARArchive;
import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.utils.FileManager;
import com.melreza.minicad.widget.MyToast;
import com.melreza.minicad.widget.RecycleViewDivider;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import de.innosystec.unrar.Archive;
import de.innosystec.unrar.rarfile.FileHeader;

/**
 * RAR browser, the twin of LocalZIPActivity: lists the folders, drawings and ZIP files inside the
 * archive named by the "file" extra. A drawing is extracted into DRAWING_FILE and opened, or, with
 * "multOpen", handed back to the caller as "drawing" (Gson JSON). A ZIP inside is extracted into
 * ZIP_FILE and opened in LocalZIPActivity.
 */
public class LocalRARActivity extends BaseActivity {
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    /**
     * Root node of the tree built in initData; jumpTo compares against it to choose the toolbar
     * title.
     */
    private RARArchive mRARArchive;
    /**
     * Folder node now listed. It stays null until the first jumpTo, so back then just closes the
     * screen.
     */
    private RARArchive currentParent;
    private QuickAdapter<RARArchive> adapter;
    private File file;
    // kept open while the screen shows, so the listed headers can be extracted
    private Archive archive;
    /**
     * Archive file name, shown in the toolbar whenever the root is listed.
     */
    private String title;
    private boolean multOpen;

    @Override
    protected int getLayoutId() {
        // Shares its layout with the ZIP browser; the binding needs recycler_view and toolbar in
        // it.
        return R.layout.activity_local_zip;
    }

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        multOpen = getIntent().getBooleanExtra("multOpen", false);
        String mFile = getIntent().getStringExtra("file");
        // A missing or empty path ends the screen before the adapter or the archive are touched.
        if (TextUtils.isEmpty(mFile)) {
            MyToast.show(getResources().getString(R.string.file_error));
            finish();
            return;
        }
        file = new File(mFile);
        title = file.getName();
        getSupportActionBar().setTitle(title);
        adapter = new QuickAdapter<RARArchive>(R.layout.item_localsearch, null) {
            @Override
            protected void convert(ZViewHolder holder, RARArchive rar) {
                // The icon is chosen in order: a folder first, then a ZIP by name. Any other entry
                // gets the drawing icon, since initData keeps only folders, drawings and ZIPs.
                if (rar.isDir) {
                    holder.setImageResource(R.id.icon, R.drawable.filelist_folderimage);
                } else if (FileManager.isZIPFile(rar.name)) {
                    holder.setImageResource(R.id.icon, R.drawable.bg_zip);
                } else {
                    holder.setImageResource(R.id.icon, R.drawable.bg_drawing);
                }
                holder.setText(R.id.title, rar.name);
            }
        };
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener's own adapter parameter shadows the field, so the field is reached
                // through LocalRARActivity.this.
                RARArchive item = LocalRARActivity.this.adapter.getItem(position);
                if (item.isDir) {
                    jumpTo(item);
                } else if (FileManager.isZIPFile(item.name)) {
                    // The output folders are created on first use.
                    File folderFile = new File(AppConfig.ZIP_FILE);
                    if (!folderFile.exists()) {
                        folderFile.mkdirs();
                    }
                    // The ZIP is written under the name returned by FileManager.toNotExitFitle,
                    // while a drawing further down goes to its plain entry name inside
                    // DRAWING_FILE; multOpen is forwarded so the ZIP screen knows to return a
                    // pick.
                    File target = extract(item, FileManager.toNotExitFitle(new File(folderFile, item.name)));
                    if (target != null) {
                        Intent intent = new Intent(LocalRARActivity.this, LocalZIPActivity.class);
                        intent.putExtra("file", target.getAbsolutePath());
                        intent.putExtra("multOpen", multOpen);
                        if (multOpen) {
                            // the picked drawing comes back through onActivityResult
                            startActivityForResult(intent, 1);
                        } else {
                            startActivity(intent);
                        }
                    }
                } else if (FileManager.isDrawingFile(item.name)) {
                    File drawingDir = new File(AppConfig.DRAWING_FILE);
                    if (!drawingDir.exists()) {
                        drawingDir.mkdirs();
                    }
                    File target = extract(item, new File(drawingDir, item.name));
                    // A null result means extract has already shown a toast, so nothing more
                    // happens.
                    if (target == null) {
                        return;
                    }
                    Drawing drawing = new Drawing(target);
                    if (multOpen) {
                        // The drawing is recorded through FileManager.insert before it is
                        // serialized into the "drawing" extra and the screen closes with
                        // RESULT_OK.
                        FileManager.insert(drawing);
                        Intent intent = new Intent();
                        intent.putExtra("drawing", new Gson().toJson(drawing));
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        FileManager.openDrawing(mContext, drawing);
                    }
                }
            }
        });
        initData();
    }

    /**
     * Writes one entry to target. Returns null (after a toast) when the entry is encrypted or
     * cannot be read.
     */
    private File extract(RARArchive item, File target) {
        // An entry with no header gets the same encrypted message.
        if (item.entity == null || item.entity.isEncrypted()) {
            MyToast.show(getResources().getString(R.string.encrypted));
            return null;
        }
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(target);
            // Streams the entry's bytes from the archive that initData opened.
            archive.extractFile(item.entity, os);
            return target;
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write deletes the partial file, so no truncated drawing or ZIP is left at
            // target.
            target.delete();
            MyToast.show(getResources().getString(R.string.file_error));
            return null;
        } finally {
            // Runs after either return; close errors are ignored because the outcome is already
            // decided.
            try {
                if (os != null) os.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Records the node so onBackPressed can climb from it; setNewData replaces the whole list with
     * that node's direct children.
     */
    private void jumpTo(RARArchive rar) {
        currentParent = rar;
        if (rar != mRARArchive) {
            getSupportActionBar().setTitle(rar.name);
        } else {
            getSupportActionBar().setTitle(title);
        }
        adapter.setNewData(rar.chirldren);
    }

    private void initData() {
        try {
            // The Archive is stored in the field before the checks, so onDestroy can close it even
            // on the encrypted path.
            archive = new Archive(file);
            // For an encrypted archive no tree is built and jumpTo is never reached, so the list
            // stays empty and currentParent stays null.
            if (archive.isEncrypted()) {
                MyToast.show(getResources().getString(R.string.encrypted));
                return;
            }
            mRARArchive = new RARArchive();
            // Headers are read one after another until nextFileHeader returns null.
            FileHeader fh = archive.nextFileHeader();
            while (fh != null) {
                // rar names use "\" between folders
                String name = (fh.isUnicode() && fh.getFileNameW() != null && fh.getFileNameW().length() > 0
                        ? fh.getFileNameW() : fh.getFileNameString()).trim().replace('\\', '/');
                // The Unicode name is used when the header is marked Unicode and the name is
                // non-empty; otherwise the plain name string is used. For example, " docs\a\b "
                // becomes "docs/a/b". Only entries that pass this filter reach addFile, each with
                // its slash-separated name and header.
                if (fh.isDirectory() || FileManager.isDrawingFile(name) || FileManager.isZIPFile(name)) {
                    mRARArchive.addFile(name, fh);
                }
                fh = archive.nextFileHeader();
            }
            // Shows the root once every header has been read.
            jumpTo(mRARArchive);
        } catch (Exception e) {
            e.printStackTrace();
            MyToast.show(getResources().getString(R.string.file_error));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the nested LocalZIPActivity. Its RESULT_OK data is passed on unchanged, so
        // a drawing picked inside a ZIP inside this RAR reaches the first caller. A cancel leaves
        // this screen open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed so it climbs folders like the back key; true is
        // returned for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The field is null when the Archive constructor threw, which is why it is checked
            // first.
            if (archive != null) archive.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void onBackPressed() {
        // Inside a subfolder, back lists the parent folder. At the root, before any jumpTo, or
        // when no parent is set, the screen closes as usual.
        if (currentParent != null && currentParent != mRARArchive && currentParent.getParentRAR() != null) {
            jumpTo(currentParent.getParentRAR());
        } else {
            super.onBackPressed();
        }
    }
}
