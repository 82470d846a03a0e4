/*
 * Lets the user pick a drawing and reports the choice by broadcast, with the action chosen by the
 * selectType extra. refresh builds the list from stored drawings (none when selectType is 2),
 * removes entries whose files are gone, and prepends four source rows marked by path "catalog" and
 * negative pids; allFiles keeps that list for the search box to filter. Tapping a stored drawing
 * broadcasts its path or the Drawing itself and finishes. Tapping a source row opens another
 * picker with request code 1, and onActivityResult forwards its result the same way. selectType
 * must be read before refresh runs, since the list contents and every broadcast depend on it.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.melreza.minicad.R;
import com.melreza.minicad.greendao.DrawingDao;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.utils.CommonUtils;
import com.melreza.minicad.utils.DBManager;
import com.melreza.minicad.utils.FileManager;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.RecycleViewDivider;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectFileActivity extends BaseActivity implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {


    /**
     * Filled by SelectFileActivity_ViewBinding from the layout returned by getLayoutId.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;

    private MenuItem addItem;
    private SearchView searchView;

    Adapter adapter;

    /**
     * Full list from the last refresh, source rows included; null until refresh runs, which makes
     * searchAllDrawing do nothing.
     */
    private List<Drawing> allFiles;

    /**
     * Mode from the intent extra, default 1. Mode 2 shows only source rows and asks pickers for
     * pdfType 1. Mode 6 replies on GETFRAMEPATH, modes 9 and 10 on GETFILEPATH and
     * GETEQUIPMENTPATH, and any other value on GETTRANSPATH.
     */
    private int selectType = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_file;
    }


    @Override
    public void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // In mode 6, leaving through the toolbar still broadcasts GETFRAMEPATH with an
                // empty tFile before finishing; onKeyDown does the same for the back key.
                if (selectType == 6) {
                    Intent intentFrame = new Intent("GETFRAMEPATH");
                    intentFrame.putExtra("tFile", "");
                    mContext.sendBroadcast(intentFrame);
                }
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, 0));
        adapter = new Adapter(null);
        recyclerView.setAdapter(adapter);
        // Read before refresh and before any click can happen, since both branch on selectType.
        selectType = getIntent().getIntExtra("selectType", 1);
        register();
        refresh();
    }

    public void refresh() {
        List<Drawing> records = null;


        // Mode 2 skips stored drawings, leaving just the four source rows.
        if (selectType == 2) {
            records = new ArrayList<>();
        } else {
            records = FileManager.getAllFiles(DrawingDao.Properties.Id, false);
        }

        adapter.getData().clear();
        // Drops each record whose file no longer exists from both the database and the list, so
        // records must be modifiable. i-- rechecks the same index after a removal: with [a
        // missing, b], a is removed at i=0, i becomes -1 then 0, and b is checked next instead of
        // being skipped.
        for (int i = 0; i < records.size(); i++) {
            File f = new File(records.get(i).getPath());
            if (!f.exists()) {
                DBManager.getInstance().getDaoSession().getDrawingDao().delete(records.get(i));
                records.remove(i);
                i--;
            }
        }

        // Source rows are recognised later only by path "catalog" and pid: -1 phone, -2 the WX
        // directory, -3 the QQ directory, -4 other software. register and Adapter.convert both
        // branch on these pids, and their length is 0.
        Drawing catalogP = new Drawing(new File(""));
        catalogP.setName(getString(R.string.phone_catalog));
        catalogP.setPath("catalog");
        catalogP.setLength(0L);
        catalogP.setPid(-1L);

        // Fixed indexes 0 to 3 keep the source rows at the top in this order, ahead of every
        // stored drawing.
        records.add(0, catalogP);


        Drawing catalogW = new Drawing(new File(""));
        catalogW.setName(getString(R.string.wx_catalog));
        catalogW.setPath("catalog");
        catalogW.setPid(-2L);
        catalogW.setLength(0L);

        records.add(1, catalogW);

        Drawing catalogQ = new Drawing(new File(""));
        catalogQ.setName(getString(R.string.qq_catalog));
        catalogQ.setPath("catalog");
        catalogQ.setPid(-3L);
        catalogQ.setLength(0L);

        records.add(2, catalogQ);

        Drawing catalogOtther = new Drawing(new File(""));
        catalogOtther.setName("其它软件的图纸");
        catalogOtther.setPath("catalog");
        catalogOtther.setPid(-4L);
        catalogOtther.setLength(0L);

        records.add(3, catalogOtther);

        // Copies into the adapter's own list, so allFiles stays a separate list that
        // searchAllDrawing can refill the adapter from after clearing it.
        adapter.getData().addAll(records);
        allFiles = records;
        adapter.notifyDataSetChanged();
    }

    private void register() {

        // Handles taps on whole rows through onItemClick; child-view clicks are ignored.
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Drawing drawing = ((Drawing) adapter.getItem(position));
                // Source rows open a second picker with request code 1 and type 1, and mode 2 also
                // passes pdfType 1. The chosen path comes back through onActivityResult.
                if (drawing.getPid() == -1L) {
                    Intent i = new Intent(mContext, LocalSearchActivity.class);
                    i.putExtra("type", 1);
                    if (selectType == 2) {

                        i.putExtra("pdfType", 1);
                    }
                    startActivityForResult(i, 1);
                } else if (drawing.getPid() == -2L) {
                    // Rows -2 to -4 share TencentActivity and differ only in the Dir extra.
                    Intent i = new Intent(mContext, TencentActivity.class);
                    i.putExtra("Dir", "WX");
                    i.putExtra("type", 1);
                    if (selectType == 2) {

                        i.putExtra("pdfType", 1);
                    }
                    startActivityForResult(i, 1);

                } else if (drawing.getPid() == -3L) {
                    Intent i = new Intent(mContext, TencentActivity.class);
                    i.putExtra("Dir", "QQ");
                    i.putExtra("type", 1);
                    if (selectType == 2) {

                        i.putExtra("pdfType", 1);
                    }
                    startActivityForResult(i, 1);

                } else if (drawing.getPid() == -4L) {
                    Intent i = new Intent(mContext, TencentActivity.class);
                    i.putExtra("Dir", "OTHER");
                    i.putExtra("type", 1);
                    if (selectType == 2) {

                        i.putExtra("pdfType", 1);
                    }
                    startActivityForResult(i, 1);

                } else {
                    // A second tap within the guard interval is ignored, so the broadcast and
                    // finish happen once.
                    if (CommonUtils.isFastDoubleClick()) {
                        return;
                    }
                    Intent intent = null;
                    // Modes 9 and 10 send the Drawing object with an empty tFile; other modes send
                    // only the path string.
                    if (selectType == 9 || selectType == 10) {
                        intent = new Intent(selectType == 9 ? "GETFILEPATH" : "GETEQUIPMENTPATH");
                        intent.putExtra("tFile", "");
                        intent.putExtra("drawing", drawing);
                        mContext.sendBroadcast(intent);
                    } else if (selectType == 6) {
                        String tFile = new String(drawing.getPath());
                        Intent intentFrame = new Intent("GETFRAMEPATH");
                        intentFrame.putExtra("tFile", tFile);
                        mContext.sendBroadcast(intentFrame);
                    } else {
                        String tFile = new String(drawing.getPath());
                        intent = new Intent("GETTRANSPATH");
                        intent.putExtra("tFile", tFile);
                        mContext.sendBroadcast(intent);
                    }
                    // Finishes after any direct file pick, whatever the mode.
                    finish();
                }

            }

            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }


        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked: any non-null data for request code 1 is forwarded and the
        // screen finishes, while with no data the user stays on this screen.
        if (requestCode == 1 && data != null) {
            String tFile = data.getStringExtra("tFile");
            Intent intent = null;
            if (selectType == 9 || selectType == 10) {
                intent = new Intent(selectType == 9 ? "GETFILEPATH" : "GETEQUIPMENTPATH");
                intent.putExtra("tFile", tFile);
                // Here the path is known but no Drawing is, so drawing is sent as an empty string,
                // the reverse of the direct-tap case.
                intent.putExtra("drawing", "");
                mContext.sendBroadcast(intent);
            } else if (selectType == 6) {
                Intent intentFrame = new Intent("GETFRAMEPATH");
                intentFrame.putExtra("tFile", tFile);
                mContext.sendBroadcast(intentFrame);
            } else {
                intent = new Intent("GETTRANSPATH");
                intent.putExtra("tFile", tFile);
                mContext.sendBroadcast(intent);
            }
            finish();
        }

    }

    /**
     * Binds item_file_list1 rows in two shapes: source rows show a name and one source icon picked
     * by pid, and file rows show name, collect state, and a size and date line.
     */
    private static class Adapter extends QuickAdapter<Drawing> {

        Adapter(List<Drawing> data) {
            super(R.layout.item_file_list1, data);
        }

        @Override
        protected void convert(ZViewHolder holder, Drawing item) {
            // Source rows hide the file icon and description and leave only the icon that matches
            // their pid.
            if (item.getPath() == "catalog") {

                holder.setVisible(R.id.icon, false);
                holder.setVisible(R.id.on_icon, false);
                holder.setVisible(R.id.off_icon, false);
                holder.setVisible(R.id.expand_activities_button, false);
                holder.setVisible(R.id.expand_activities_right, false);
                holder.setVisible(R.id.expand_null, true);
                holder.setVisible(R.id.desc, false);
                holder.setText(R.id.title, item.getName());
                holder.setVisible(R.id.icon_other_cad, false);
                if (item.getPid() == -1L) {
                    holder.setVisible(R.id.icon_phone, true);
                    holder.setVisible(R.id.icon_wx, false);
                    holder.setVisible(R.id.icon_qq, false);
                } else if (item.getPid() == -2L) {
                    holder.setVisible(R.id.icon_phone, false);
                    holder.setVisible(R.id.icon_wx, true);
                    holder.setVisible(R.id.icon_qq, false);
                } else if (item.getPid() == -3L) {
                    holder.setVisible(R.id.icon_phone, false);
                    holder.setVisible(R.id.icon_wx, false);
                    holder.setVisible(R.id.icon_qq, true);
                } else if (item.getPid() == -4L) {
                    holder.setVisible(R.id.icon_other_cad, true);
                    holder.setVisible(R.id.icon_phone, false);
                    holder.setVisible(R.id.icon_wx, false);
                    holder.setVisible(R.id.icon_qq, false);
                    holder.setVisible(R.id.icon_phone, false);
                    holder.setVisible(R.id.icon_wx, false);
                    holder.setVisible(R.id.icon_qq, false);
                }
            } else {
                holder.setVisible(R.id.more, false);
                View collect = (View) holder.getView(R.id.collect);
                // The collect view's selected state mirrors the drawing's collect flag.
                collect.setSelected(item.getCollect());
                holder.setVisible(R.id.icon_phone, false);
                holder.setVisible(R.id.icon_wx, false);
                holder.setVisible(R.id.icon_qq, false);
                holder.setVisible(R.id.desc, true);
                holder.setVisible(R.id.icon, true);
                holder.setVisible(R.id.expand_activities_button, false);
                holder.setVisible(R.id.expand_activities_right, false);
                holder.setVisible(R.id.icon_other_cad, false);
                holder.setVisible(R.id.expand_null, true);
                // The description joins the size text and the last-open date with three spaces.
                holder.setText(R.id.title, item.getName())
                        .setText(R.id.desc, FileManager.sizeDesc(item.getLength()) + "   " +

                                FileManager.dateDesc(item.getOpenTime()));
            }

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cloud, menu);

        // The search action's view filters the list as its text changes, and its max width is the
        // screen width so it can span the toolbar.
        final MenuItem item = menu.findItem(R.id.search);
        searchView = (SearchView) item.getActionView();
        searchView.setQueryHint(getString(R.string.hint_search_key_words));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        searchView.setMaxWidth((int) TDevice.getScreenWidth());

        // The add action of the shared menu is hidden on this screen.
        addItem = menu.findItem(R.id.add);
        addItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in mode 6 broadcasts an empty GETFRAMEPATH before the default key handling closes
        // the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (selectType == 6) {
                Intent intentFrame = new Intent("GETFRAMEPATH");
                intentFrame.putExtra("tFile", "");
                mContext.sendBroadcast(intentFrame);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onClose() {


        // Returning false lets SearchView apply its default close behaviour.
        return false;
    }

    private void searchAllDrawing(String keyword) {

        List<Drawing> drawingList = new ArrayList<>();
        // Nothing to filter before the first refresh.
        if (allFiles == null) {
            return;
        }
        // An empty query restores the full list, source rows included.
        if (TextUtils.isEmpty(keyword)) {
            drawingList = allFiles;
        } else {
            for (Drawing w : allFiles) {
                // Matches by substring as typed, fully upper-cased or fully lower-cased, which is
                // not a general case-insensitive match: keyword "ab" matches "xABy" and "xaby" but
                // not "xAby". Source rows are filtered by their names too.
                if (w.getName().contains(keyword) || w.getName().contains(keyword.toUpperCase()) || w.getName().contains(keyword.toLowerCase())) {
                    drawingList.add(w);
                }

            }
        }
        // The empty layout shows only when nothing matches.
        if (drawingList.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        adapter.getData().clear();
        adapter.getData().addAll(drawingList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting only drops focus from the search field, since filtering already ran on each
        // change; returning false keeps the default handling.
        searchView.clearFocus();
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        searchAllDrawing(newText);
        return false;
    }
}
