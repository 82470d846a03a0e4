/*
 * Builds and shows one page of local drawings, reacts to taps on its rows and rebuilds the list
 * when told to. initView sets the page type from the arguments, creates the adapter, attaches the
 * row listener and registers a broadcast receiver; onDestroyView unregisters the receiver. Each
 * refresh reads the database again through drawings(), puts catalog rows in front on the all_file
 * page, and replaces the adapter's data in place. All pages share the static flag: refresh sets
 * it, and onResume reloads only while it is clear. Taps are routed by row type: catalog rows and
 * folders go to openCatalog, archives to the ZIP or RAR viewer, and other drawings to
 * FileManager.openDrawing.
 */
package com.melreza.minicad.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.R;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.ui.FileListFragment;
import com.melreza.minicad.ui.LocalFileActivity;
import com.melreza.minicad.ui.LocalRARActivity;
import com.melreza.minicad.ui.LocalSearchActivity;
import com.melreza.minicad.ui.LocalZIPActivity;
import com.melreza.minicad.ui.MyLocalActivity;
import com.melreza.minicad.ui.SearchDrawActivity;
import com.melreza.minicad.ui.TencentActivity;
import com.melreza.minicad.utils.CommonUtils;
import com.melreza.minicad.utils.FileListHelper;
import com.melreza.minicad.utils.FileManager;
import com.melreza.minicad.widget.MyToast;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the local tab: "all_file" lists the sources (device, WeChat, QQ, other apps), then
 * the root folders and every drawing in the database; "recent_open" lists the drawings opened,
 * most recent first. The list is rebuilt on the LREFRESH, file-update and CLOUD broadcasts.
 * Tapping the search box opens SearchDrawActivity on the page's drawings.
 */
public class FileSwitchFragment extends HeaderViewPagerFragment {

    /**
     * Set once a page has loaded its list; MainActivity clears it when the cloud tab is chosen,
     * so the pages reload when they are shown again.
     */
    public static boolean flag = false;

    /**
     * The views are filled from the layout by id; ButterKnife cannot set private fields, so these
     * stay package-private.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R.id.ed_search)
    EditText edSearch;
    @BindView(R.id.ed_clear)
    ImageView edClear;
    @BindView(R.id.menu_more)
    ImageView menuMore;
    @BindView(R.id.search_close)
    TextView searchClose;

    /**
     * Either FileListFragment.ALL_FILE or RECENT_OPEN; it picks the rows drawings() returns and
     * whether refresh adds the catalog rows.
     */
    private String type;
    /**
     * Stays null until initView runs; refresh returns early while it is null, so an early call has
     * no effect.
     */
    private FileListHelper.DrawingListAdapter adapter;
    private BroadcastReceiver receiver;

    /**
     * The type goes into the arguments Bundle so that it is still there when Android recreates the
     * fragment.
     */
    public static FileSwitchFragment getInstance(String type) {
        FileSwitchFragment f = new FileSwitchFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_file_switch;
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    protected void initView(View view) {
        // If the arguments or the key are missing, the page falls back to ALL_FILE.
        type = getArguments() == null ? FileListFragment.ALL_FILE : getArguments().getString("type", FileListFragment.ALL_FILE);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts with an empty list; refresh later clears this same list and refills
        // it.
        adapter = new FileListHelper.DrawingListAdapter(R.layout.item_file_switch, new ArrayList<Drawing>(), type);
        recyclerView.setAdapter(adapter);
        edSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
        menuMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MyLocalActivity.class));
            }
        });
        // The row listener is attached before the first refresh, so rows can be tapped as soon as
        // they appear.
        registers();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refresh();
            }
        };
        IntentFilter filter = new IntentFilter(AppConfig.LRefresh);
        filter.addAction(AppConfig.FileUpdateAction);
        filter.addAction(AppConfig.CLOUD);
        // The receiver is registered on mContext, so onDestroyView has to unregister it from the
        // same context; otherwise it would outlive the view.
        mContext.registerReceiver(receiver, filter);
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is shared by every page. Once any page has refreshed, the others skip the
        // reload on resume until the flag is cleared again.
        if (!flag) {
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        // Setting the receiver to null means a second onDestroyView does not try to unregister it
        // twice.
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroyView();
    }

    /**
     * ed_clear only empties the search text; search_close also takes focus away from the field.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ed_clear:
                edSearch.setText("");
                break;
            case R.id.search_close:
                edSearch.setText("");
                edSearch.clearFocus();
                break;
        }
    }

    /**
     * The drawings this page shows, without the source rows and headers.
     */
    private List<Drawing> drawings() {
        // Recent entries of type 0 (folders) are dropped. On the all-files page, a record whose
        // path no longer exists is skipped, only folders with pid -10 are kept, and all other
        // files are kept.
        List<Drawing> list = new ArrayList<>();
        if (FileListFragment.RECENT_OPEN.equals(type)) {
            for (Drawing drawing : FileManager.getRecentFiles()) {
                if (drawing.getType() != 0) {
                    list.add(drawing);
                }
            }
        } else {
            List<Drawing> folders = new ArrayList<>();
            for (Drawing drawing : FileManager.getAllFiles(com.melreza.minicad.greendao.DrawingDao.Properties.Id, false)) {
                if (!new File(drawing.getPath()).exists()) {
                    continue;
                }
                if (drawing.getType() == 0) {
                    if (drawing.getPid() == -10) {
                        folders.add(drawing);
                    }
                } else {
                    list.add(drawing);
                }
            }
            // Root folders go in front of files and keep their database order; for example,
            // [fileA, rootX, fileB, rootY] becomes [rootX, rootY, fileA, fileB].
            list.addAll(0, folders);
        }
        return list;
    }

    private void refresh() {
        if (adapter == null) {
            return;
        }
        // The flag is set even when the list turns out empty.
        flag = true;
        List<Drawing> list = drawings();
        if (FileListFragment.ALL_FILE.equals(type)) {
            // Five catalog rows take indices 0 to 4, ahead of the folders and drawings. openSearch
            // calls drawings() directly, so search never sees these rows.
            list.add(0, catalog("我的设备", -1));
            list.add(1, catalog("微信接收的图纸", -2));
            list.add(2, catalog("QQ接收的图纸", -3));
            list.add(3, catalog("来自其它应用的图纸", -4));
            Drawing header = catalog("全部图纸", -999);
            list.add(4, header);
        }
        // The all_file page always holds its five catalog rows, so the empty layout can only
        // appear on other pages.
        emptyLayout.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        // The adapter's own list is rebuilt in place, and a full notify then redraws every row.
        adapter.getData().clear();
        adapter.getData().addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Makes a row that is not a real file: type 0 with the path "catalog". openCatalog dispatches
     * on its negative pid. The -999 header matches no case there, so tapping it does nothing.
     */
    private static Drawing catalog(String name, long pid) {
        Drawing drawing = new Drawing();
        drawing.setName(name);
        drawing.setPath("catalog");
        drawing.setPid(pid);
        drawing.setType(0);
        return drawing;
    }

    private void openSearch() {
        Intent intent = new Intent(mContext, SearchDrawActivity.class);
        intent.putExtra("_type", type);
        // The list is read from the database again rather than taken from the adapter. The extra
        // has to be an ArrayList of Parcelables.
        intent.putParcelableArrayListExtra("list", new ArrayList<>(drawings()));
        startActivity(intent);
    }

    private void registers() {
        // One listener handles both taps on child views and taps on whole rows.
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Drawing drawing = (Drawing) adapter.getItem(position);
                // Of the child views, only the expand button has an action: it opens the details
                // popup.
                if (view.getId() == R.id.expand_activities_button) {
                    detail(drawing);
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Drawing drawing = (Drawing) adapter.getItem(position);
                // A second tap that comes too soon is ignored, so the same target cannot be opened
                // twice.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // The order matters. Type 0 rows (catalogs and folders) are handled first, then
                // ZIP or RAR archives by path, and only then an ordinary open, with a toast if
                // that open fails.
                if (drawing.getType() == 0) {
                    openCatalog(drawing);
                } else if (FileManager.isZIPFile(drawing.getPath()) || FileManager.isRARFile(drawing.getPath())) {
                    Intent intent = new Intent(mContext, FileManager.isZIPFile(drawing.getPath())
                            ? LocalZIPActivity.class : LocalRARActivity.class);
                    intent.putExtra("file", drawing.getPath());
                    startActivity(intent);
                } else if (!FileManager.openDrawing(mContext, drawing)) {
                    MyToast.show(R.string.tip_dwg_not_found);
                }
            }
        });
    }

    private void openCatalog(Drawing drawing) {
        Intent intent = null;
        // The pid is cast to int for the switch. -1 opens the device search; -2, -3 and -4 open
        // TencentActivity with Dir set to WX, QQ or OTHER; -10 and -100 open a folder. Any other
        // pid leaves intent null.
        switch ((int) drawing.getPid()) {
            case -1:
                intent = new Intent(mContext, LocalSearchActivity.class);
                break;
            case -2:
                intent = new Intent(mContext, TencentActivity.class);
                intent.putExtra("Dir", "WX");
                break;
            case -3:
                intent = new Intent(mContext, TencentActivity.class);
                intent.putExtra("Dir", "QQ");
                break;
            case -4:
                intent = new Intent(mContext, TencentActivity.class);
                intent.putExtra("Dir", "OTHER");
                break;
            case -10:
            case -100:
                // A folder opens only if its path is still a directory; otherwise the tap does
                // nothing.
                if (new File(drawing.getPath()).isDirectory()) {
                    intent = new Intent(mContext, LocalFileActivity.class);
                    intent.putExtra("Dir", drawing.getPath());
                    intent.putExtra("Type", 0);
                }
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * The details popup: kind, size and place of a drawing or folder.
     */
    private void detail(Drawing drawing) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_file_detail, null);
        builder.setView(view);
        // The dialog is shown before its fields are set. It displays this same inflated view, so
        // the text set below still appears.
        final AlertDialog dialog = builder.show();
        ((TextView) view.findViewById(R.id.title)).setText(drawing.getName());
        ((TextView) view.findViewById(R.id.tv_local)).setText(drawing.getPath());
        // Folders hide the size box. Files show their size from sizeDesc and a kind worked out
        // from the file name.
        if (drawing.getType() == 0) {
            ((ImageView) view.findViewById(R.id.icon)).setImageResource(R.drawable.icon_folder);
            view.findViewById(R.id.size_box).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.tv_type)).setText("文件夹");
        } else {
            ((ImageView) view.findViewById(R.id.icon)).setImageResource(R.drawable.bg_drawing);
            view.findViewById(R.id.size_box).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv_size)).setText(FileManager.sizeDesc(drawing.getLength()));
            ((TextView) view.findViewById(R.id.tv_type)).setText(FileManager.filterDrawType(drawing.getName()));
        }
        // The back button needs the shown dialog to dismiss it, which is why dialog is final.
        view.findViewById(R.id.detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
