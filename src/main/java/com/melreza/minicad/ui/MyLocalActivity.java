/*
 * Lists local drawings: four fixed entry rows first, then folders found directly in the root
 * folder, then drawing files. Each rebuild runs in refresh(). It first inserts database rows for
 * root-folder entries not yet stored, then deletes rows whose file is gone, then splits the rest
 * into folders and drawings. A receiver for the "CLOUD" broadcast, registered in initView and
 * unregistered in onDestroy, runs the same rebuild. The adapter and the click handler both pick a
 * row's kind from its type (0 means folder or entry row) and its negative pid marker.
 */
package com.melreza.minicad.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.R;
import com.melreza.minicad.greendao.DrawingDao;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.common.DialogHelper;
import com.melreza.minicad.utils.CommonUtils;
import com.melreza.minicad.utils.DBManager;
import com.melreza.minicad.utils.FileManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import butterknife.BindView;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class MyLocalActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    /**
     * Held in a field so onDestroy can unregister it. It stays null until initView creates it, and
     * the null check in onDestroy relies on that.
     */
    private BroadcastReceiver receiver = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_local;
    }

    @Override
    public void initView() {
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here only because setSupportActionBar was called on
        // the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts with no data. refresh() later fills the adapter's own data list in place and
        // notifies the adapter.
        adapter = new Adapter(null);
        recyclerView.setAdapter(adapter);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter already limits delivery to "CLOUD", so this check only repeats that
                // rule before rebuilding the list.
                if (intent.getAction().equals("CLOUD")) {
                    refresh();
                }
            }
        };
        // Registered on mContext, so onDestroy must unregister it on the same context or the
        // receiver leaks.
        mContext.registerReceiver(receiver, new IntentFilter("CLOUD"));
        // The list is built once up front, and the receiver then keeps it current.
        refresh();
        registers();
    }

    Adapter adapter;

    /**
     * Example: the listing holds a root folder (pid -10), a nested folder (pid 5), drawing A, and
     * drawing B whose file was deleted. B's row is deleted, the nested folder is dropped, and the
     * adapter gets the 4 entry rows, the folder and A, which is 6 rows.
     */
    private void refresh() {
        // Runs first so folders and drawings newly found on disk get database rows before the list
        // is read.
        initFolder();
        List<Drawing> listAll = FileManager.getAllFiles();
        for (int i = 0; i < listAll.size(); i++) {
            File drawing = new File(listAll.get(i).getPath());
            if (!drawing.exists()) {
                DBManager.getInstance().getDaoSession().getDrawingDao().delete(listAll.get(i));
                // Removes the entry in place. The i-- keeps the index on the element that slid
                // into the freed slot, so no entry is skipped.
                listAll.remove(i);
                i--;
            }
        }
        List<Drawing> CatalogListAll = new ArrayList<>();
        List<Drawing> DrawingListAll = new ArrayList<>();
        // Type-0 entries are kept only when their pid is -10, which leaves nested folders out.
        // Every non-zero type entry is kept whatever its pid.
        for (int i = 0; i < listAll.size(); i++) {
            if (listAll.get(i).getType() == 0) {
                if (listAll.get(i).getPid() == -10) {  // 根目录下的文件夹
                    CatalogListAll.add(listAll.get(i));
                }
            } else {
                DrawingListAll.add(listAll.get(i));
            }
        }
        // Folders come before drawings, and each group keeps the order it had in the listing.
        List<Drawing> list = new ArrayList<>();
        list.addAll(CatalogListAll);
        list.addAll(DrawingListAll);

        // Entry rows are built in memory and not inserted here. Their path "catalog", zero length,
        // type 0 and pids -1 to -4 are the markers that convert() and onItemClick() read.
        Drawing device = new Drawing(new File(""));
        device.setName("我的设备");
        device.setPath("catalog");
        device.setLength(0L);
        device.setPid(-1L);
        device.setType(0);
        // Inserted at indexes 0 to 3 in turn. This puts the device row first, then the two rows
        // for TencentActivity, then the other-apps row.
        list.add(0, device);

        Drawing wx = new Drawing(new File(""));
        wx.setName("微信接收的图纸");
        wx.setPath("catalog");
        wx.setPid(-2L);
        wx.setLength(0L);
        wx.setType(0);
        list.add(1, wx);

        Drawing qq = new Drawing(new File(""));
        qq.setName("QQ接收的图纸");
        qq.setPath("catalog");
        qq.setPid(-3L);
        qq.setLength(0L);
        qq.setType(0);
        list.add(2, qq);

        Drawing other = new Drawing(new File(""));
        other.setName("来自其它应用的图纸");
        other.setPath("catalog");
        other.setPid(-4L);
        other.setLength(0L);
        other.setType(0);
        list.add(3, other);

        // Clears and refills the existing list instead of replacing it, then redraws every row.
        adapter.getData().clear();
        adapter.getData().addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds item_file_list rows. Rows are recycled, so every branch resets the title drawable and
     * background, and sets the icon and the arrow image, before it applies its own state.
     */
    private class Adapter extends QuickAdapter<Drawing> {

        Adapter(List<Drawing> data) {
            super(R.layout.item_file_list, data);
        }

        @Override
        protected void convert(ZViewHolder helper, Drawing item) {
            TextView titleTv = helper.getView(R.id.title);
            LinearLayout drawBox = helper.getView(R.id.draw_box);
            if (item.getType() == 0) {
                helper.setText(R.id.title, item.getName());
                // Clears a collect star that a recycled drawing row may still carry.
                titleTv.setCompoundDrawables(null, null, null, null);
                helper.setGone(R.id.icon, true);
                // Clears the bottom-line background that drawing rows set.
                drawBox.setBackground(null);
                // Each of pids -1 to -4 gets its own icon and the right arrow, with desc_box
                // flagged off. A type-0 item with any other pid keeps only its title and the
                // cleared styling, and refresh never adds such items.
                if (item.getPid() == -1) {
                    helper.setImageResource(R.id.icon, R.drawable.icon_phone);
                    helper.setImageResource(R.id.expand_activities_button, R.drawable.ic_arrow_right);
                    helper.setGone(R.id.desc_box, false);
                } else if (item.getPid() == -2) {
                    helper.setImageResource(R.id.icon, R.drawable.icon_wx);
                    helper.setImageResource(R.id.expand_activities_button, R.drawable.ic_arrow_right);
                    helper.setGone(R.id.desc_box, false);
                } else if (item.getPid() == -3) {
                    helper.setImageResource(R.id.icon, R.drawable.icon_qq);
                    helper.setImageResource(R.id.expand_activities_button, R.drawable.ic_arrow_right);
                    helper.setGone(R.id.desc_box, false);
                } else if (item.getPid() == -4) {
                    helper.setImageResource(R.id.icon, R.drawable.icon_others);
                    helper.setImageResource(R.id.expand_activities_button, R.drawable.ic_arrow_right);
                    helper.setGone(R.id.desc_box, false);
                } else if (item.getPid() == -10) {
                    Drawable dra = mContext.getResources().getDrawable(R.drawable.icon_index_collect_on);
                    // setCompoundDrawables draws nothing unless bounds are set, so the bounds are
                    // taken from the drawable's minimum size.
                    dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
                    titleTv.setCompoundDrawables(null, null, null, null);
                    if (item.getCollect()) {
                        titleTv.setCompoundDrawables(null, null, dra, null);
                    }
                    helper.setImageResource(R.id.icon, R.drawable.icon_folder);
                    helper.setGone(R.id.desc_box, true);
                    helper.setImageResource(R.id.expand_activities_button, R.drawable.icon_null);
                    helper.setText(R.id.date, FileManager.timeDesc(item.getCreateTime()));
                    helper.setGone(R.id.desc, false);
                    helper.setText(R.id.desc, "");
                }
            } else {
                helper.setGone(R.id.icon, true);
                helper.setGone(R.id.desc_box, true);
                helper.setGone(R.id.desc, true);
                drawBox.setBackground(getResources().getDrawable(R.drawable.a_bottom_file_line));

                Drawable dra = mContext.getResources().getDrawable(R.drawable.icon_index_collect_on);
                dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
                titleTv.setCompoundDrawables(null, null, null, null);
                if (item.getCollect()) {
                    titleTv.setCompoundDrawables(null, null, dra, null);
                }
                helper.setImageResource(R.id.icon, R.drawable.bg_drawing);
                helper.setImageResource(R.id.expand_activities_button, R.drawable.icon_null);
                helper.setText(R.id.title, item.getName());
                helper.setText(R.id.date, FileManager.timeDesc(item.getCreateTime()));
                helper.setText(R.id.desc, FileManager.sizeDesc(item.getLength()));
            }

        }
    }

    /**
     * Scans AppConfig.ROOT_FOLDER through FileManager.DRAWING_FLITER and returns early when the
     * folder is missing or the listing is empty. Each entry whose path has no database row is
     * inserted with pid -10 and takes the id that insert() returns.
     */
    private void initFolder() {
        File file = new File(AppConfig.ROOT_FOLDER);
        if (!file.exists()) {
            return;
        }
        File[] files = file.listFiles(FileManager.DRAWING_FLITER);
        // listFiles returns null on an I/O error or when the path is not a directory, so that case
        // is treated as an empty listing.
        List<File> listAll = Arrays.asList(files != null ? files : new File[]{});
        if (listAll.isEmpty()) {
            return;
        }
        for (int i = 0; i < listAll.size(); i++) {
            Drawing drawing = new Drawing(listAll.get(i));
            Drawing fileBean = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                    .where(DrawingDao.Properties.Path.eq(listAll.get(i).getPath())).unique();
            // A non-null result means the path is already stored, so running this on every refresh
            // does not insert a path twice.
            if (fileBean == null) {
                drawing.setPid(-10L);
                drawing.setId(DBManager.getInstance().getDaoSession().insert(drawing));
            }
        }
    }

    private void registers() {
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {

            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final Drawing item = (Drawing) adapter.getItem(position);
            }

            @Override
            public void onItemClick(final BaseQuickAdapter adapter, View view, final int position) {
                final Drawing dra = (Drawing) adapter.getItem(position);
                if (dra.getType() == 0) { // 目录
                    if (dra.getPid() == -1) {
                        startActivity(new Intent(mContext, LocalSearchActivity.class));
                    } else if (dra.getPid() == -2) {
                        Intent intent = new Intent(mContext, TencentActivity.class);
                        intent.putExtra("Dir", "WX");
                        startActivity(intent);
                    } else if (dra.getPid() == -3) {
                        Intent intent = new Intent(mContext, TencentActivity.class);
                        intent.putExtra("Dir", "QQ");
                        startActivity(intent);
                    } else if (dra.getPid() == -4) {
                        Intent intent = new Intent(mContext, TencentActivity.class);
                        intent.putExtra("Dir", "OTHER");
                        startActivity(intent);
                    } else if (dra.getPid() == -10) {
                        File file = new File(dra.getPath());
                        // The folder may have been removed since the list was built. In that case
                        // the click does nothing.
                        if (!file.exists()) {
                            return;
                        }
                        Intent intent = new Intent(mContext, LocalFileActivity.class);
                        intent.putExtra("Dir", dra.getPath());
                        intent.putExtra("Type", 0);
                        startActivity(intent);
                    }

                }
                else {
                    // Ignores the tap when it counts as a fast repeat, so a drawing is not opened
                    // twice.
                    if (CommonUtils.isFastDoubleClick()) {
                        return;
                    }
                    // When the drawing cannot be opened, a confirm dialog offers to remove it.
                    boolean success = FileManager.openDrawing(mContext, dra);
                    if (!success) {
                        DialogHelper.INSTANCE.showConfirmDialog(((Activity) mContext),
                                getString(R.string.tip_dwg_not_found),
                                getString(R.string.file_delete),
                                R.drawable.bg_red_conner8,
                                new Function0<Unit>() {
                                    @Override
                                    public Unit invoke() {
                                        // Deletes the database row and removes the list row at the
                                        // position captured when the row was clicked.
                                        DBManager.getInstance().getDaoSession().delete(dra);
                                        adapter.remove(position);
                                        return null;
                                    }
                                },
                                new Function0<Unit>() {
                                    @Override
                                    public Unit invoke() {
                                        // Cancelling leaves both the database and the list
                                        // unchanged.
                                        return null;
                                    }
                                });
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where initView never ran and no receiver exists.
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
    }
}
