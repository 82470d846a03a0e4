/*
 * Browses the device file system as a horizontal breadcrumb of ancestor folders above a vertical
 * list of the current folder's filtered entries, and jumpTo rebuilds both whenever the current
 * folder changes. Tapping an entry enters a folder, opens a RAR archive after an encryption check
 * or a ZIP archive in its own screen, and opens a drawing. When launched with type 1, tapping a
 * drawing or PDF instead returns its path as the activity result. The static pdfType chooses the
 * list filter, the file icon and whether the search menu appears. A broadcast receiver records a
 * drawing looked up by path, and onResume opens it after a one-second delay.
 */
package com.melreza.minicad.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.R;
import com.melreza.minicad.greendao.DrawingDao;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.utils.DBManager;
import com.melreza.minicad.utils.FileManager;
import com.melreza.minicad.utils.Unzip;
import com.melreza.minicad.widget.MyToast;
import com.melreza.minicad.widget.RecycleViewDivider;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import de.innosystec.unrar.Archive;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocalSearchActivity extends BaseActivity {

    /**
     * Top of navigation: back and the next button finish the screen here instead of climbing
     * higher, and the breadcrumb walk stops at this folder.
     */
    private static final File ROOT_DIR = new File("/mnt");
    /**
     * Static, so the value is shared by every instance; initView sets it from the "pdfType" extra.
     * 0 selects the drawing filter, the drawing icon and the search menu, and any other value
     * selects the PDF filter and icon.
     */
    private static int pdfType = 0;
    /**
     * Read from the "type" extra, default 0; when it is 1, drawing and PDF taps hand the path back
     * to the caller instead of opening the file.
     */
    private int type;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.head_recycle_view)
    public RecyclerView headRecycleView;
    @BindView(R.id.next)
    public TextView next;
    private QuickAdapter<File> adapter;
    private QuickAdapter<File> headAdapter;

    /**
     * Folder currently listed; initView sets it through jumpTo before any tap, so jump and
     * onBackPressed can dereference it.
     */
    private File currentParent;
    private BroadcastReceiver receiver = null;
    /**
     * Set by the receiver, then read and cleared in onResume so the drawing opens once.
     */
    private Drawing autoOpenFile; // 自动打开的文件

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_search;
    }

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Breadcrumb items show only the folder name; tapping one lists that ancestor directly.
        headAdapter = new QuickAdapter<File>(R.layout.item_localsearch_fxhorizontal_scrollview, null) {
            @Override
            protected void convert(ZViewHolder holder, File file) {
                holder.setText(R.id.title, file.getName());
            }
        };

        headRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        headRecycleView.setAdapter(headAdapter);
        headRecycleView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                jumpTo(headAdapter.getItem(position));
            }
        });

        // The icon is chosen by the first match: folder, RAR, ZIP, then any other file gets the
        // drawing or PDF icon according to pdfType.
        adapter = new QuickAdapter<File>(R.layout.item_localsearch, null) {
            @Override
            protected void convert(ZViewHolder holder, File file) {
                if (file.isDirectory()) {
                    holder.setImageResource(R.id.icon, R.drawable.filelist_folderimage);
                } else if (FileManager.isRARFile(file.getName())) {
                    holder.setImageResource(R.id.icon, R.drawable.bg_rar);
                } else if (FileManager.isZIPFile(file.getName())) {
                    holder.setImageResource(R.id.icon, R.drawable.bg_zip);
                } else {
                    if (pdfType == 0)
                        holder.setImageResource(R.id.icon, R.drawable.bg_drawing);
                    else
                        holder.setImageResource(R.id.icon, R.drawable.application_pdf);
                }
                holder.setText(R.id.title, file.getName());
            }
        };
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                File file = LocalSearchActivity.this.adapter.getItem(position);
                if (file.isDirectory()) {
                    jumpTo(file);
                    // jumpTo has just rebuilt the breadcrumb ending with the entered folder, so
                    // scrolling to its last item keeps the newest level visible.
                    headRecycleView.scrollToPosition(headAdapter.getData().size() - 1);
                } else if (FileManager.isRARFile(file.getName())) {
                    Archive archive = null;
                    try {
                        archive = new Archive(file);
                        // Only the first entry header is checked; if it is encrypted a toast
                        // appears, otherwise the archive opens in LocalRARActivity. Any exception
                        // while reading shows the file error toast, and the finally block closes
                        // the archive in both cases.
                        if (Unzip.isEncrypt(archive.nextFileHeader())) {
                            MyToast.show(getResources().getString(R.string.encrypted));
                        } else {
                            Intent intent = new Intent(LocalSearchActivity.this, LocalRARActivity.class);
                            intent.putExtra("file", file.getAbsolutePath());
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyToast.show(getResources().getString(R.string.file_error));
                    } finally {
                        if (archive != null) {
                            try {
                                archive.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (FileManager.isZIPFile(file.getName())) {
                    Intent intent = new Intent(LocalSearchActivity.this, LocalZIPActivity.class);
                    intent.putExtra("file", file.getAbsolutePath());
                    startActivity(intent);
                } else if (FileManager.isDrawingFile(file.getName())) {
                    if (type == 1) {
                        String path = new String(file.getPath());
                        Intent intent = new Intent();
                        intent.putExtra("tFile", path);
                        // Result code 1 with the "tFile" extra carries the chosen path back to the
                        // caller, and the screen closes.
                        setResult(1, intent);
                        finish();
                    } else {
                        FileManager.openDrawing(mContext, new Drawing(file));
                        // 最近图纸更新
                        Intent intent = new Intent("com.melreza.minicad.action.file_update");
                        intent.putExtra("type", "all_file");
                        mContext.sendBroadcast(intent);
                    }
                } else if (FileManager.isPDFFile(file.getName())) {
                    // PDF taps do nothing unless the screen was opened with type 1.
                    if (type == 1) {
                        // The limit is 1024 * 1024 * 10 = 10,485,760 bytes; a larger file shows a
                        // toast and the screen stays open for another choice.
                        if (new File(file.getPath()).length() > 1024 * 1024 * 10) {
                            MyToast.showMiddle("文件大于10M,请重新选择");
                            return;
                        } else {
                            String path = new String(file.getPath());
                            Intent intent = new Intent();
                            intent.putExtra("tFile", path);
                            setResult(1, intent);
                            finish();
                        }
                    }
                }
            }
        });
        // The extras are read before the first jumpTo, so the first listing already uses the
        // filter chosen by pdfType.
        type = getIntent().getIntExtra("type", 0);
        pdfType = getIntent().getIntExtra("pdfType", 0);
        // Starts at /mnt/sdcard when it exists as a directory, otherwise at ROOT_DIR.
        File file = new File("/mnt/sdcard");
        if (file != null && file.exists() && file.isDirectory())
            jumpTo(file);
        else
            jumpTo(ROOT_DIR);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Looks up the Drawing whose stored path equals the "path" extra; when no record
                // matches, any earlier pending drawing is dropped.
                if (action.equals("LDACTIVITY")) {
                    String path = intent.getStringExtra("path");
                    Drawing file = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                            .where(DrawingDao.Properties.Path.eq(path))
                            .unique();
                    if (file != null) {
                        autoOpenFile = file;
                    } else {
                        autoOpenFile = null;
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("LDACTIVITY");
        // Registered on mContext here and unregistered on the same context in onDestroy.
        mContext.registerReceiver(receiver, filter);
    }

    @OnClick(R.id.next)
    public void jump() {
        // Goes up one level by cutting the path at its last "/": /mnt/sdcard/dwg becomes
        // /mnt/sdcard. At ROOT_DIR the screen finishes instead.
        if (currentParent.equals(ROOT_DIR))
            finish();
        else
            jumpTo(new File(String.valueOf(currentParent).substring(0, String.valueOf(currentParent).lastIndexOf("/"))));
    }

    /**
     * 将指定的文件内容显示到屏幕上。
     * 如果该文件是路径，则列出该路径下所有的文件
     *
     * @param file 即将在列表中显示的文件或路径
     */
    private void jumpTo(File file) {
        this.currentParent = file;

        // listFiles returns null when the folder cannot be listed; that case becomes an empty list
        // below, so the screen shows no entries rather than failing.
        File[] currentFiles = currentParent.listFiles(pdfType == 0 ? FileManager.DRAWING_FLITER_IGNORE_HIDE_RAR : FileManager.PDF_FLITER_IGNORE_HIDE_RAR);

        List<File> files = Arrays.asList(currentFiles != null ? currentFiles : new File[]{});
        // Entries of the same kind compare by name ignoring case, and a folder compares greater
        // than a file, so files come first: a file "b.dwg" sorts before a folder "A". The list
        // wraps the array, so sorting it in place works.
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                boolean isDirectory1 = o1.isDirectory();
                boolean isDirectory2 = o2.isDirectory();
                if (isDirectory1 == isDirectory2) {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                } else {
                    return isDirectory1 ? 1 : -1;
                }
            }
        });
        // The adapter's own list is refilled in place and then notified, replacing the previous
        // folder's entries.
        adapter.getData().clear();
        adapter.getData().addAll(files);
        adapter.notifyDataSetChanged();

        initScrollView();
    }

    @Override
    public void onBackPressed() {
        // Back climbs one parent per press until ROOT_DIR, where the default back behaviour closes
        // the screen.
        if (!currentParent.equals(ROOT_DIR)) {
            currentParent = currentParent.getParentFile();
            jumpTo(currentParent);
        } else {
            super.onBackPressed();
        }
    }

    private void initScrollView() {
        List<File> data = new ArrayList<>();
        File file = currentParent;
        // Walks up the parents, inserting each at the front, so /mnt/sdcard/dwg yields [/mnt,
        // /mnt/sdcard, /mnt/sdcard/dwg]. The walk stops at ROOT_DIR, or at the file system root
        // for a folder outside it.
        do {
            data.add(0, file);
            if (file.equals(ROOT_DIR)) break;
            file = file.getParentFile();
        } while (file != null);
        headAdapter.getData().clear();
        headAdapter.getData().addAll(data);
        headAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.search:
                Intent intent = new Intent(this, LocalSearchDataActivity.class);
                // The last breadcrumb entry is the current folder, so the search starts there.
                List<File> data = headAdapter.getData();
                if (!data.isEmpty())
                    intent.putExtra("path", data.get(data.size() - 1).getAbsolutePath());
                startActivity(intent);
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search menu is only offered in drawing mode.
        if (pdfType == 0)
            getMenuInflater().inflate(R.menu.search, menu);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume writes "Dwg" = "LD" into the "file" preferences; commit writes
        // synchronously.
        SharedPreferences sp = mContext.getSharedPreferences("file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("Dwg", "LD");
        editor.commit();

        if (autoOpenFile != null) {
            // Re-reads the record by path so the latest stored data is opened, and clears
            // autoOpenFile so a later resume does not open it again. The Handler posts the open
            // 1000 ms later on the main thread.
            _autoOpenFile = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                    .where(DrawingDao.Properties.Path.eq(autoOpenFile.getPath()))
                    .unique();
            autoOpenFile = null;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    FileManager.openDrawing(mContext, _autoOpenFile);
                }
            }, 1000);
        }
    }

    /**
     * autoOpenFile is nulled before the delayed runnable runs, so the runnable reads the record
     * from this field.
     */
    private Drawing _autoOpenFile;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null)
            mContext.unregisterReceiver(receiver);
    }

}
