/*
 * Searches for drawings by file name under a start folder and lists the hits. The start folder
 * comes from the "path" extra when it names an existing directory, else external storage.
 * Submitting a query runs searchFile on an AsyncTask behind a non-cancelable progress dialog, then
 * replaces the list and shows a snackbar when nothing matched. Tapping a hit opens a RAR archive
 * after an encryption check, a ZIP archive or a drawing, and closing the search view clears the
 * results.
 */
package com.melreza.minicad.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.melreza.minicad.R;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.utils.FileManager;
import com.melreza.minicad.utils.Unzip;
import com.melreza.minicad.widget.MyToast;
import com.melreza.minicad.widget.RecycleViewDivider;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import de.innosystec.unrar.Archive;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalSearchDataActivity extends BaseActivity implements SearchView.OnQueryTextListener,
        SearchView.OnCloseListener {
    private File currentDir = null;
    private SearchView searchView;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    private QuickAdapter<File> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_search_data;
    }

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String path = getIntent().getStringExtra("path");
        if (path != null) {
            currentDir = new File(path);
            // A path that is missing or not a directory falls back to external storage below.
            if (!currentDir.isDirectory() || !currentDir.exists()) {
                currentDir = null;
            }
        }
        if (currentDir == null) currentDir = Environment.getExternalStorageDirectory();

        adapter = new QuickAdapter<File>(R.layout.item_localsearch, null) {
            @Override
            protected void convert(ZViewHolder holder, File file) {
                // The icon is chosen by the first match: RAR, drawing, ZIP, then the folder icon
                // for anything else.
                if (FileManager.isRARFile(file.getName())) {
                    holder.setImageResource(R.id.icon, R.drawable.bg_rar);
                } else if (FileManager.isDrawingFile(file.getName())) {
                    holder.setImageResource(R.id.icon, R.drawable.bg_drawing);
                } else if (FileManager.isZIPFile(file.getName())) {
                    holder.setImageResource(R.id.icon, R.drawable.bg_zip);
                } else {
                    holder.setImageResource(R.id.icon, R.drawable.filelist_folderimage);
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
                File file = LocalSearchDataActivity.this.adapter.getItem(position);
                // Same first-header encryption check as the browser screen, but a read failure is
                // only printed, with no toast.
                if (FileManager.isRARFile(file.getName())) {
                    Archive archive = null;
                    try {
                        archive = new Archive(file);
                        if (Unzip.isEncrypt(archive.nextFileHeader())) {
                            MyToast.show(getResources().getString(R.string.encrypted));
                        } else {
                            Intent intent = new Intent(LocalSearchDataActivity.this, LocalRARActivity.class);
                            intent.putExtra("file", file.getAbsolutePath());
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
                    Intent intent = new Intent(LocalSearchDataActivity.this, LocalZIPActivity.class);
                    intent.putExtra("file", file.getAbsolutePath());
                    startActivity(intent);
                } else if (FileManager.isDrawingFile(file.getName())) {
                    openFile(file);
                }
            }
        });
    }

    /**
     * maxDepth counts folder levels including this one, and 0 or less returns an empty list. The
     * filter keeps readable folders and drawing files whose names contain key, matched
     * case-sensitively. Folders are searched with the reduced depth, so maxDepth 1 lists only this
     * folder's matching files. An unlistable folder yields an empty list, and hits keep listFiles
     * order without sorting.
     */
    public static List<File> searchFile(File file, final String key, int maxDepth) {
        if (maxDepth <= 0) return Collections.emptyList();
        maxDepth--;
        List<File> files = new ArrayList<>();
        File[] fs = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.isDirectory() && pathname.canRead())
                    return true;
                String name = pathname.getName();
                return (name.contains(key) && FileManager.isDrawingFile(name));
            }
        });
        if (fs == null) return Collections.emptyList();
        for (File f : fs) {
            if (f.isFile()) {
                files.add(f);
            } else {
                files.addAll(searchFile(f, key, maxDepth));
            }
        }
        return files;
    }

    private void openFile(File file) {
        FileManager.openDrawing(this, new Drawing(file));
    }

    /**
     * 查询监听
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_view, menu);

        MenuItem searchItem = menu.findItem(R.id.search_view);
        // The search field is expanded as soon as the menu is built, so it is open when the screen
        // appears.
        searchView = (SearchView) searchItem.getActionView();

        searchView.setQueryHint(getString(R.string.hint_search_key_words));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        searchView.setOnQueryTextListener(this);
        searchView.onActionViewExpanded();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    public boolean onClose() {
        // Clears the results and re-expands the field so it stays open; returning false lets the
        // SearchView run its default close handling.
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        searchView.onActionViewExpanded();
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Typing does nothing; a search runs only on submit.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The dialog blocks interaction until onPostExecute dismisses it, since it cannot be
        // cancelled.
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(getString(R.string.loading));
        dialog.show();
        dialog.setCancelable(false);
        searchView.clearFocus();
        new AsyncTask<String, Void, List<File>>() {
            @Override
            protected List<File> doInBackground(String... params) {
                // Depth 10 covers the start folder and nine nested levels below it.
                return searchFile(currentDir, params[0], 10);
            }

            @Override
            protected void onPostExecute(List<File> files) {
                adapter.getData().clear();
                adapter.getData().addAll(files);
                adapter.notifyDataSetChanged();
                if (files.isEmpty()) {
                    // Duration 0 is Snackbar.LENGTH_LONG.
                    Snackbar.make(searchView, R.string.tip_no_file_found, 0).show();
                }
                dialog.dismiss();
            }
        }.execute(query);
        return false;
    }
}
