/*
 * Browses a directory tree under the root passed in the "Dir" extra, listing folders first and
 * then the files accepted by FileManager.DRAWING_FILTER. The same screen also acts as a
 * destination picker when the "Type" extra asks to move, copy, save as or extract the record
 * passed in "my_draw", or as a file picker that answers through a broadcast. jumpTo is the hub: it
 * sets currentParent, gives each listed path a greenDAO Drawing record, sorts by the shared
 * localSort keys, fills the list and currentFiles, and rebuilds the breadcrumb through
 * initScrollView. The dialogs for sorting, row actions, bulk selection, name clashes, renaming and
 * cloud upload change files or records, then call jumpTo(currentParent) or broadcast
 * "LOCALREFRESH"/"LREFRESH" so this and other screens reload. initView must run before any jumpTo,
 * because it creates the adapters and sort entries that jumpTo reads.
 */
package com.melreza.minicad.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.greendao.DrawingDao;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.Cloud;
import com.melreza.minicad.pojo.CloudShareUrl;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.pojo.FileSelect;
import com.melreza.minicad.pojo.MyCloud;
import com.melreza.minicad.pojo.SIDBean;
import com.melreza.minicad.pojo.Sort;
import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.InviteDrawDialogHelper2;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.ui.dialog.common.DialogHelper;
import com.melreza.minicad.utils.CommonUtils;
import com.melreza.minicad.utils.DBManager;
import com.melreza.minicad.utils.FileManager;
import com.melreza.minicad.utils.ShareManager;
import com.melreza.minicad.utils.SharedPreferencesManager;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.utils.Unrar;
import com.melreza.minicad.utils.Unzip;
import com.melreza.minicad.widget.MyCheckBox;
import com.melreza.minicad.widget.MyToast;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

import butterknife.BindView;
import butterknife.OnClick;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * 查看本地文件
 */
public class LocalFileActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.head_recycleView)
    public RecyclerView headRecycleView;
    @BindView(R.id.empty_layout)
    public LinearLayout emptyLayout;
    /**
     * Shows the label of the active sort key; fileDesc's checkbox handlers and every jumpTo call
     * rewrite it, so it stays in step with localSort.
     */
    @BindView(R.id.date_aes)
    TextView dateAes;
    /**
     * Hidden by initView in every mode other than plain browsing (shiftType 0), together with the
     * other browse-only controls.
     */
    @BindView(R.id.nav_box)
    LinearLayout navBox;
    /**
     * shiftTip, folderBox, shiftHere and shiftBox form the destination bar that initView shows
     * whenever shiftType is not 0; the text of shiftHere names the pending action, and tapping it
     * runs shiftHere().
     */
    @BindView(R.id.shift_tip)
    TextView shiftTip;
    @BindView(R.id.folder_box)
    LinearLayout folderBox;
    @BindView(R.id.shift_here)
    TextView shiftHere;
    @BindView(R.id.shift_box)
    LinearLayout shiftBox;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    /**
     * Main list of the current directory; its data is replaced wholesale by jumpTo, folders first,
     * then files.
     */
    private QuickAdapter<Drawing> adapter;
    /**
     * Breadcrumb of directories from ROOT_DIR down to currentParent, rebuilt by initScrollView
     * after every jumpTo.
     */
    private QuickAdapter<File> headAdapter;
    /**
     * Directory now shown; it is assigned only inside jumpTo, and it is the parent used for new
     * folders, moves, copies, extraction targets and renames.
     */
    private File currentParent;

    private Drawing autoOpenFile;
    private Drawing _autoOpenFile;

    /**
     * Listens for "LOCALREFRESH" so that other code, including this activity's own move and copy
     * paths, can make it reload currentParent; it is registered at the end of initView and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = null;

    /**
     * Replaced in initView by the "Dir" extra; onBackPressed and initScrollView compare against it
     * with equals, so it marks the top level the user can climb to.
     */
    private File ROOT_DIR = new File("");

    /**
     * Read from the "Type" extra; it sets the bar text in initView, decides what a row tap does
     * and whether the row menu opens, and picks the branch taken in shiftHere.
     */
    private int shiftType = 0;//0：浏览  1：移动  2：复制  3：另存为  4：解压  负数：选择文件
    /**
     * Record being moved, copied, saved or extracted, read from the "my_draw" extra; shiftHere
     * does nothing while it is null.
     */
    private Drawing dra = null;

    /**
     * Breadcrumb position drawn in the highlight colour; initScrollView sets it to the last entry,
     * which is currentParent.
     */
    private int lastIndex = 0;

    /**
     * Three sort keys indexed 0 time, 1 name, 2 size; isSortName marks the active key and
     * isSrotDesc its direction. Because the list is static, it is shared by every instance in the
     * process, so a chosen order carries over to the next time this screen opens.
     */
    private static List<Sort> localSort = new ArrayList<>();
    /**
     * Adapter of the bulk-selection dialog; it is created anew on each fileControl call and read
     * by the selection listeners and updateBootom.
     */
    DialogAdapter dialogAdapter = null;

    /**
     * One selection flag per dialogAdapter row, matched by index; fileRefresh rebuilds it at the
     * same size as currentFiles, so the two lists must be refreshed together.
     */
    private List<FileSelect> fileSelectList = null;
    /**
     * Count of checked rows in the bulk dialog; updateBootom and the share button use it to decide
     * what is allowed.
     */
    private int selectNum = 0;
    private boolean isSelectAll = false;//判断是否已经全选

    /**
     * Snapshot of the last listing made by jumpTo; fileRefresh copies it into the bulk dialog, so
     * the dialog shows the same rows as the main list.
     */
    private List<Drawing> currentFiles = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_file;
    }

    @Override
    protected void initView() {
        // The up arrow is handled in onOptionsItemSelected, where it closes the screen rather than
        // going up one folder.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The "Dir" extra is required: File(String) throws NullPointerException on a null path, so
        // launching without it fails here.
        ROOT_DIR = new File(getIntent().getStringExtra("Dir"));
        shiftType = getIntent().getIntExtra("Type", 0);
        dra = getIntent().getParcelableExtra("my_draw");

        // Adds time as the active key, plus name and size entries whose direction flag starts
        // true. These three appends are the only writes that give localSort its entries, and every
        // index 0 to 2 used later depends on them.
        localSort.add(new Sort(true, false));
        localSort.add(new Sort(false, true));
        localSort.add(new Sort(false, true));

        // Starts with the root folder's name; a non-zero shiftType overwrites it below with the
        // action name, except in picker mode, where the root name stays.
        toolbarTitle.setText(ROOT_DIR.getName());

        SharedPreferencesManager.setDrawIsOpen(mContext, false);

        // Every mode other than 0 shows the destination bar and hides the browse-only navigation.
        // Negative types hide the hint and folder controls too, because picking a file needs no
        // destination.
        if (shiftType != 0) {
            shiftTip.setVisibility(View.VISIBLE);
            navBox.setVisibility(View.GONE);
            folderBox.setVisibility(View.VISIBLE);
            shiftBox.setVisibility(View.VISIBLE);
            if (shiftType == 1) {
                shiftTip.setText("将所选文件移动到此路径");
                shiftHere.setText("移动到此");
                toolbarTitle.setText("移动");
            } else if (shiftType == 2) {
                shiftTip.setText("将所选文件复制到此路径");
                shiftHere.setText("复制到此");
                toolbarTitle.setText("复制");
            } else if (shiftType == 3) {
                shiftTip.setText("将所选文件另存到此路径");
                shiftHere.setText("另存到此");
                toolbarTitle.setText("另存");
            } else if (shiftType < 0) {
                shiftTip.setVisibility(View.GONE);
                navBox.setVisibility(View.GONE);
                folderBox.setVisibility(View.GONE);
            } else if (shiftType == 4) {
                shiftTip.setText("将所选压缩包解压到此路径");
                shiftHere.setText("解压到此");
                toolbarTitle.setText("解压");
            }
        }
        // Breadcrumb row binder: it compares its own adapter position with lastIndex to decide
        // between the highlighted and the plain colours and backgrounds.
        headAdapter = new QuickAdapter<File>(R.layout.item_localfile_fxhorizontal_scrollview, null) {
            @Override
            protected void convert(ZViewHolder helper, File item) {
                int position = helper.getAdapterPosition();
                helper.setText(R.id.title, item.getName());
                if (position == lastIndex){
                    helper.setTextColor(R.id.title, Color.parseColor("#2976E1"));
                    helper.setBackgroundRes(R.id.title, R.drawable.bg_folder_on_radius);
                }else {
                    helper.setTextColor(R.id.title, Color.parseColor("#888FAA"));
                    helper.setBackgroundRes(R.id.title, R.drawable.bg_folder_off_radius);
                }
            }
        };
        headRecycleView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        headRecycleView.setAdapter(headAdapter);
        // Tapping a breadcrumb entry lists that directory; jumpTo then rebuilds the breadcrumb, so
        // the tapped entry becomes the last, highlighted one and the entries after it disappear.
        headRecycleView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                File file = headAdapter.getItem(position);
                jumpTo(file);


            }
        });

        // Row binder for the main list: type 0 is a folder with no description line, RAR and ZIP
        // paths get the archive icon, and anything else gets the drawing icon, with "time   size"
        // text for non-folders.
        adapter = new QuickAdapter<Drawing>(R.layout.item_file_list, null) {
            @Override
            protected void convert(ZViewHolder helper, Drawing item) {
                if (item.getType() == 0) {
                    helper.setImageResource(R.id.icon, R.drawable.filelist_folderimage);
                    helper.setGone(R.id.desc_box, false);
                } else if (FileManager.isRARFile(item.getPath()) || FileManager.isZIPFile(item.getPath())) {
                    helper.setImageResource(R.id.icon, R.drawable.icon_compressed_file);
                    helper.setGone(R.id.desc_box, true);
                    helper.setText(R.id.desc, FileManager.timeDesc(item.getCreateTime()) + "   " + FileManager.sizeDesc(item.getLength()));
                } else {
                    helper.setImageResource(R.id.icon, R.drawable.bg_drawing);
                    helper.setGone(R.id.desc_box, true);
                    helper.setText(R.id.desc, FileManager.timeDesc(item.getCreateTime()) + "   " + FileManager.sizeDesc(item.getLength()));
                }

                // The collect icon is cleared first because rows are recycled; without that reset,
                // a row that once showed a collected item would keep the icon.
                TextView title = helper.getView(R.id.title);
                Drawable collecteDra = mContext.getResources().getDrawable(R.drawable.icon_index_collect_on);
                collecteDra.setBounds(0, 0, collecteDra.getMinimumWidth(), collecteDra.getMinimumHeight());
                title.setCompoundDrawables(null, null, null, null);
                if (item.getCollect()) {
                    title.setCompoundDrawables(null, null, collecteDra, null);
                }
                helper.setText(R.id.title, item.getName());

                // Registers the row's menu button so that clicks on it reach
                // onSimpleItemChildClick below instead of onItemClick.
                helper.addOnClickListener(R.id.expand_activities_button);
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {//条目中的按钮
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Drawing draw = (Drawing) LocalFileActivity.this.adapter.getItem(position);
                // The row menu opens only in browse mode; in move, copy, save-as, extract or
                // picker modes the button does nothing.
                if (view.getId() == R.id.expand_activities_button) {
                    if (shiftType == 0) {//不是移动复制另存
                        detailDialog(draw);
                    }
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {//条目
                Drawing draw = (Drawing) LocalFileActivity.this.adapter.getItem(position);
                // Quick repeated taps are dropped here, before any navigation, so one tap cannot
                // open a drawing or folder twice.
                if (CommonUtils.isFastDoubleClick()) return;
                // Opening a folder lists it and scrolls the breadcrumb to its end, where jumpTo
                // has just put the new folder.
                if (draw.getType() == 0) {
                    jumpTo(new File(draw.getPath()));
                    headRecycleView.scrollToPosition(headAdapter.getData().size() - 1);
                } else if (FileManager.isDrawingFile(draw.getName())) {
                    // In browse mode a drawing opens directly. Picker modes send a broadcast that
                    // a waiting screen receives: -1 sends the whole Drawing with an empty "tFile",
                    // while -2 and -3 send only the path under different actions. Any negative
                    // type then finishes with RESULT_OK.
                    if (shiftType == 0) {//0：不是移动
                        FileManager.openDrawing(mContext, draw);
                    } else if (shiftType < 0) {
                        if (shiftType == -1) {
                            Intent intent1 = new Intent("GETFILEPATH");
                            intent1.putExtra("tFile", "");
                            intent1.putExtra("drawing", draw);
                            mContext.sendBroadcast(intent1);
                        } else if (shiftType == -2) {
                            Intent intent1 = new Intent("GETFRAMEPATH");
                            intent1.putExtra("tFile", draw.getPath());
                            mContext.sendBroadcast(intent1);
                        } else if (shiftType == -3) {
                            Intent intent1 = new Intent("GETTRANSPATH");
                            intent1.putExtra("tFile", draw.getPath());
                            mContext.sendBroadcast(intent1);
                        }
                        setResult(RESULT_OK);
                        finish();
                    }
                } else if (FileManager.isRARFile(draw.getPath()) || FileManager.isZIPFile(draw.getPath())) {
                    Intent intent1;
                    if (FileManager.isZIPFile(draw.getPath())) {
                        intent1 = new Intent(mContext, LocalZIPActivity.class);
                    } else {
                        intent1 = new Intent(mContext, LocalRARActivity.class);
                    }
                    intent1.putExtra("file", draw.getPath());
                    intent1.putExtra("copy", false);
                    mContext.startActivity(intent1);
                }
            }
        });

        // Lists the root first, which sets currentParent before the receiver below can call
        // jumpTo(currentParent).
        jumpTo(ROOT_DIR);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String actionStr = intent.getAction();
                // Any "LOCALREFRESH" broadcast, including those this activity sends after a move
                // or copy, re-lists the directory currently shown.
                if (actionStr.equals("LOCALREFRESH")) {
                    jumpTo(currentParent);
                }
            }
        };

        mContext.registerReceiver(receiver, new IntentFilter("LOCALREFRESH"));
    }

    /**
     * Both folder buttons lead to the same input dialog, so the two layout ids are interchangeable
     * here.
     */
    @OnClick({R.id.create_folder, R.id.new_folder, R.id.file_control, R.id.shift_here, R.id.date_aes})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.date_aes:
                fileDesc();
                break;
            case R.id.create_folder://xinjianwenjianjia
                createFolder();
                break;
            case R.id.new_folder:
                createFolder();
                break;
            case R.id.shift_here:
                shiftHere();
                break;
            case R.id.file_control:
                fileControl();
                break;
        }
    }

    /**
     * Bottom sheet for choosing the sort key and its direction. Each choice updates the static
     * localSort, then calls jumpTo(currentParent) so the list re-sorts at once while the sheet
     * stays open.
     */
    private void fileDesc() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.MyDialog2);
        View v = LayoutInflater.from(mContext).inflate(R.layout.popup_file_desc, null);
        builder.setView(v);
        final AlertDialog d = builder.create();
        d.show();
        d.getWindow().setGravity(Gravity.BOTTOM);
        d.getWindow().setBackgroundDrawable(null);
        d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final CheckBox time_check = (CheckBox) v.findViewById(R.id.time_check);
        final CheckBox name_check = (CheckBox) v.findViewById(R.id.name_check);
        final CheckBox size_check = (CheckBox) v.findViewById(R.id.size_check);
        final TextView timeDesc = (TextView) v.findViewById(R.id.time_desc);
        final TextView nameDesc = (TextView) v.findViewById(R.id.name_desc);
        final TextView sizeDesc = (TextView) v.findViewById(R.id.size_desc);

        // Only the active key gets the check drawable and a visible direction label; the others
        // show a transparent drawable so the text stays aligned.
        time_check.setCompoundDrawablesWithIntrinsicBounds(localSort.get(0).isSortName() ? R.drawable.icon_index_check : R.drawable.icon_48_transparent, 0, 0, 0);
        name_check.setCompoundDrawablesWithIntrinsicBounds(localSort.get(1).isSortName() ? R.drawable.icon_index_check : R.drawable.icon_48_transparent, 0, 0, 0);
        size_check.setCompoundDrawablesWithIntrinsicBounds(localSort.get(2).isSortName() ? R.drawable.icon_index_check : R.drawable.icon_48_transparent, 0, 0, 0);
        if (localSort.get(0).isSortName()) {
            timeDesc.setVisibility(View.VISIBLE);
        }
        if (localSort.get(1).isSortName()) {
            nameDesc.setVisibility(View.VISIBLE);
        }
        if (localSort.get(2).isSortName()) {
            sizeDesc.setVisibility(View.VISIBLE);
        }

        // The label pair is chosen from isSrotDesc, with the time test inverted compared with name
        // and size, so the same flag value shows opposite wording for time. Change the handlers
        // below in step with this block.
        if (!localSort.get(0).isSrotDesc()) {
            timeDesc.setText("最近优先");
        } else {
            timeDesc.setText("最远优先");
        }
        if (localSort.get(1).isSrotDesc()) {
            nameDesc.setText("A-Z");
        } else {
            nameDesc.setText("Z-A");
        }
        if (localSort.get(2).isSrotDesc()) {
            sizeDesc.setText("从小到大");
        } else {
            sizeDesc.setText("从大到小");
        }

        // Picking a key clears the other two flags, so exactly one key is active; jumpTo checks
        // time, then name, then size and sorts by the first key that is set.
        time_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                localSort.get(0).setSortName(true);
                localSort.get(1).setSortName(false);
                localSort.get(2).setSortName(false);
                timeDesc.setVisibility(View.VISIBLE);
                nameDesc.setVisibility(View.GONE);
                sizeDesc.setVisibility(View.GONE);
                dateAes.setText("时间");

                updateSort(time_check, name_check, size_check, localSort);

                jumpTo(currentParent);
            }
        });
        timeDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the direction label flips only that key's flag. The active key stays the
                // same, so the re-listing keeps the key and reverses the order.
                localSort.get(0).setSrotDesc(!localSort.get(0).isSrotDesc());
                if (!localSort.get(0).isSrotDesc()) {
                    timeDesc.setText("最近优先");
                } else {
                    timeDesc.setText("最远优先");
                }
                jumpTo(currentParent);
            }
        });
        name_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                localSort.get(0).setSortName(false);
                localSort.get(1).setSortName(true);
                localSort.get(2).setSortName(false);
                timeDesc.setVisibility(View.GONE);
                nameDesc.setVisibility(View.VISIBLE);
                sizeDesc.setVisibility(View.GONE);
                dateAes.setText("名称");

                updateSort(time_check, name_check, size_check, localSort);

                jumpTo(currentParent);
            }
        });
        nameDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                localSort.get(1).setSrotDesc(!localSort.get(1).isSrotDesc());
                if (localSort.get(1).isSrotDesc()) {
                    nameDesc.setText("A-Z");
                } else {
                    nameDesc.setText("Z-A");
                }
                jumpTo(currentParent);
            }
        });
        size_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                localSort.get(0).setSortName(false);
                localSort.get(1).setSortName(false);
                localSort.get(2).setSortName(true);
                timeDesc.setVisibility(View.GONE);
                nameDesc.setVisibility(View.GONE);
                sizeDesc.setVisibility(View.VISIBLE);
                dateAes.setText("大小");

                updateSort(time_check, name_check, size_check, localSort);

                jumpTo(currentParent);
            }
        });
        sizeDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                localSort.get(2).setSrotDesc(!localSort.get(2).isSrotDesc());
                if (localSort.get(2).isSrotDesc()) {
                    sizeDesc.setText("从小到大");
                } else {
                    sizeDesc.setText("从大到小");
                }
                jumpTo(currentParent);
            }
        });

        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
    }

    /**
     * Redraws the three check marks from localSort after a key change; it reads the list it is
     * given, which in every call here is the static localSort.
     */
    private void updateSort(CheckBox time_check, CheckBox name_check, CheckBox size_check, List<Sort> localSort) {
        time_check.setCompoundDrawablesWithIntrinsicBounds(localSort.get(0).isSortName() ? R.drawable.icon_index_check : R.drawable.icon_48_transparent, 0, 0, 0);
        name_check.setCompoundDrawablesWithIntrinsicBounds(localSort.get(1).isSortName() ? R.drawable.icon_index_check : R.drawable.icon_48_transparent, 0, 0, 0);
        size_check.setCompoundDrawablesWithIntrinsicBounds(localSort.get(2).isSortName() ? R.drawable.icon_index_check : R.drawable.icon_48_transparent, 0, 0, 0);
    }

    /**
     * Carries out the pending action in the folder now shown, using the record from "my_draw".
     * Moves and copies finish at once on success or go to jiaohuDialog on a name clash; save-as
     * hands over to SaveAsActivity; extraction runs here and then closes the screen.
     */
    private void shiftHere() {
        if (dra != null) {
            //判断文件夹有无同名文件
            File saF = new File(dra.getPath());
            // Destination is currentParent plus the record's name; with java.io.File, a child that
            // starts with "/" is still resolved inside the parent, giving
            // "<currentParent>/<name>".
            if (shiftType == 1) {//移动
                File saT = new File(currentParent, "/" + dra.getName());
                // Moving a file onto its own path counts as success without touching the disk or
                // the database; for example, dra at /root/a/x.dwg with currentParent /root/a gives
                // equal paths.
                if (saF.getPath().equals(saT.getPath())) {
                    MyToast.showMiddle("操作成功");
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
                // An occupied destination is never overwritten here; the clash dialog asks whether
                // to replace the file, keep both or cancel.
                if (saT.exists()) {
                    jiaohuDialog(1, dra, saF, saT);
                } else {
                    // When moveFileCompat returns false, nothing is shown and the screen stays
                    // open on the same folder.
                    if (TDevice.moveFileCompat(saF, saT)) {
                        MyToast.showMiddle("操作成功");
                        setResult(RESULT_OK);
                        // The moved file gets a fresh record with pid -101 that carries over the
                        // collect and open metadata. save comes before delete, so the database is
                        // never left without a record for the file.
                        Drawing drawing = new Drawing(saT);
                        drawing.setPid(-101L);
                        drawing.setCollect(dra.getCollect());
                        drawing.setCollectTime(dra.getCollectTime());
                        drawing.setOpenTime(dra.getOpenTime());
                        DBManager.getInstance().getDaoSession().getDrawingDao().save(drawing);
                        DBManager.getInstance().getDaoSession().getDrawingDao().delete(dra);
                        // "LOCALREFRESH" reaches this activity's own receiver and "LREFRESH" other
                        // listeners; both go out before finish.
                        sendBroadcast(new Intent("LOCALREFRESH"));
                        sendBroadcast(new Intent("LREFRESH"));
                        finish();
                    }
                }
            } else if (shiftType == 2) {//复制
                File saT = new File(currentParent, "/" + dra.getName());
                // Copying into the folder the file already sits in is treated as done, so no
                // duplicate is made.
                if (saF.getPath().equals(saT.getPath())) {//同一个文件夹 不进行复制操作
                    MyToast.showMiddle("操作成功");
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
                if (saT.exists()) {
                    jiaohuDialog(2, dra, saF, saT);
                } else {
                    if (TDevice.copyFile(dra.getPath(), saT.getPath())) {
                        setResult(RESULT_OK);
                        MyToast.showMiddle("操作成功");
                        // A copy gets its own record with pid -101 but no collect or open
                        // metadata, and the source record is left alone.
                        Drawing drawing = new Drawing(saT);
                        drawing.setPid(-101L);
                        DBManager.getInstance().getDaoSession().getDrawingDao().save(drawing);
                        sendBroadcast(new Intent("LOCALREFRESH"));
                        sendBroadcast(new Intent("LREFRESH"));
                        finish();
                    }
                }
            } else if (shiftType == 3) {//另存为
                // Save-as is handed to SaveAsActivity with request code 2; onActivityResult closes
                // this screen only when that activity returns RESULT_OK.
                Intent intent = new Intent(mContext, SaveAsActivity.class);
                intent.putExtra("my_draw", dra);
                intent.putExtra("my_path", currentParent.getPath());
                intent.putExtra("file_child", 1);
                intent.putExtra("shift_type", 0);
                startActivityForResult(intent, 2);
            } else if (shiftType == 4) {//解压
                // RESULT_OK is set before extracting, so that unrar or unzip can replace it with
                // RESULT_CANCELED on failure before the finish below.
                setResult(RESULT_OK);
                if (FileManager.isRARFile(dra.getPath())) {
                    unrar(new File(dra.getPath()));
                } else if (FileManager.isZIPFile(dra.getPath())) {
                    unzip(new File(dra.getPath()));
                }

                finish();
            }
        }
    }

    /**
     * Extracts a RAR archive into a new folder under currentParent named after the archive without
     * its last extension, for example plans.rar into <currentParent>/plans. It then records that
     * folder with pid -10 and broadcasts "LREFRESH"; any exception lands in the catch, which
     * reports failure and sets RESULT_CANCELED.
     */
    private void unrar(File rarFile) {
        LoadingDialog ldialog = new LoadingDialog(this);
        ldialog.tip.setText("解压中...");
        ldialog.show();
        File extractDir = null;
        try {
            File fo = currentParent;
            if (!fo.exists()) {
                fo.mkdirs();
            }
            // Only the last dot is cut, so "a.b.rar" gives "a.b"; a name with no dot is used
            // whole.
            int pindex = rarFile.getName().lastIndexOf(".");
            String zName = rarFile.getName();
            if (pindex != -1) zName = rarFile.getName().substring(0, pindex);
            String min = currentParent.getPath() + "/" + zName;
            File f2 = new File(min);
            // When a file or folder of that name already exists, FileManager.getUniqueFileName
            // supplies a different path, so the archive is extracted into a new folder instead of
            // into existing contents.
            if (f2.exists()) {
                min = FileManager.getUniqueFileName(min);
                f2 = new File(min);
            }
            // extractDir is set only when mkdirs actually created the folder, so the catch block
            // deletes nothing that existed before this call.
            if (f2.mkdirs()) {
                extractDir = f2;
            }

            // Extraction runs synchronously on the calling thread while the loading dialog is
            // showing; its exceptions go to the catch below.
            Unrar.unrarFile(rarFile, f2);
            Drawing drawing = new Drawing(f2);
            drawing.setPid(-10L);
            drawing.setCreateTime(new Date());
            DBManager.getInstance().getDaoSession().getDrawingDao().save(drawing);

            sendBroadcast(new Intent("LREFRESH"));

            ldialog.dismiss();
            MyToast.showMiddle("解压成功");
        } catch (Exception e) {
            e.printStackTrace();
            if (extractDir != null) {
                extractDir.delete();
            }
            ldialog.dismiss();
            setResult(RESULT_CANCELED);
            MyToast.showMiddle("解压失败");
        }

    }

    /**
     * Same flow as unrar but for ZIP archives through Unzip.upZipFile, and this method also
     * finishes the activity itself on success.
     */
    private void unzip(File zipFile) {
        LoadingDialog ldialog = new LoadingDialog(this);
        ldialog.tip.setText("解压中...");
        ldialog.show();
        File extractDir = null;
        try {

            File fo = currentParent;
            if (!fo.exists()) {
                fo.mkdir();
            }
            int pindex = zipFile.getName().lastIndexOf(".");
            String zName = zipFile.getName();
            if (pindex != -1) zName = zipFile.getName().substring(0, pindex);
            String min = currentParent.getPath() + "/" + zName;
            File f2 = new File(min);
            if (f2.exists()) {
                min = FileManager.getUniqueFileName(min);
                f2 = new File(min);
            }
            if (f2.mkdirs()) {
                extractDir = f2;
            }

            // The target is passed as the path string min, which names the same folder as f2.
            Unzip.upZipFile(zipFile, min, false);
            Drawing drawing = new Drawing(f2);
            drawing.setPid(-10L);
            drawing.setCreateTime(new Date());
            DBManager.getInstance().getDaoSession().getDrawingDao().save(drawing);

            sendBroadcast(new Intent("LREFRESH"));

            ldialog.dismiss();
            MyToast.showMiddle("解压成功");
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            if (extractDir != null) {
                extractDir.delete();
            }
            ldialog.dismiss();
            setResult(RESULT_CANCELED);
            MyToast.showMiddle("解压失败");
        }
    }

    /**
     * 文件控制
     */
    private void fileControl() {
        // Full-screen dialog for picking several rows of the current listing to share or delete.
        // It assigns the tv* fields that fileRefresh, updateBootom and DialogAdapter read, so they
        // must be set before fileRefresh runs below.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.MyDialog);
        View v = LayoutInflater.from(mContext).inflate(R.layout.popup_file_control, null);
        builder.setView(v);
        // Not cancelable, so the back key does not close it; it closes only through the cancel
        // button.
        builder.setCancelable(false);
        AlertDialog file_control_dialog = builder.create();
        file_control_dialog.show();
        file_control_dialog.getWindow().setBackgroundDrawable(null);
        file_control_dialog.getWindow().setLayout((int) (ViewGroup.LayoutParams.MATCH_PARENT), (int) ViewGroup.LayoutParams.MATCH_PARENT);

        isSelectAll = false;

        tvNum = (TextView) v.findViewById(R.id.tv_num);
        tvSelect = (TextView) v.findViewById(R.id.tv_select);
        tvShare = (TextView) v.findViewById(R.id.tv_share);
        tvDelRecord = (TextView) v.findViewById(R.id.tv_del_record);
        tvDelete = (TextView) v.findViewById(R.id.tv_delete);
        tvDelRecord.setVisibility(View.GONE);
        // This local recyclerView and emptyLayout belong to the dialog and hide the activity
        // fields of the same names; fileRefresh receives these dialog views.
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        LinearLayout emptyLayout = (LinearLayout) v.findViewById(R.id.empty_layout);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        dialogAdapter = new DialogAdapter(R.layout.item_file_list2, null);
        recyclerView.setAdapter(dialogAdapter);

        // Starts with every row unchecked and copies currentFiles, the listing jumpTo made last,
        // into the dialog.
        fileRefresh(recyclerView, emptyLayout);

        //取消
        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                file_control_dialog.dismiss();
            }
        });

        //全选
        v.findViewById(R.id.tv_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select-all sets every flag and makes the count equal the row count; pressing
                // again clears them all. notifyDataSetChanged then re-binds the rows, and their
                // checkboxes follow fileSelectList.
                if (!isSelectAll) {
                    for (int i = 0; i < fileSelectList.size(); i++) {
                        fileSelectList.get(i).setSelect(true);
                    }
                    isSelectAll = true;
                    selectNum = dialogAdapter.getItemCount();
                    tvNum.setText("已选择（" + dialogAdapter.getItemCount() + "）");
                    tvSelect.setText("取消全选");
                    dialogAdapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < fileSelectList.size(); i++) {
                        fileSelectList.get(i).setSelect(false);
                    }
                    isSelectAll = false;
                    selectNum = 0;
                    tvNum.setText("已选择（0）");
                    tvSelect.setText("全选");
                    dialogAdapter.notifyDataSetChanged();
                }

                updateBootom(selectNum);
            }
        });

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing acts only when exactly one row is checked; it looks for the first
                // checked index and skips archives without any message.
                if (selectNum == 1) {
                    for (int i = 0; i < fileSelectList.size(); i++) {
                        if (fileSelectList.get(i).isSelect()) {
                            Drawing m_draw = dialogAdapter.getItem(i);
                            //压缩包不分享
                            if (!FileManager.isZIPFile(m_draw.getPath()) && !FileManager.isRARFile(m_draw.getPath())) {
                                shareFile(m_draw);
                            }

                            break;
                        }
                    }
                }
            }
        });

        // The clear-record button has no action here, and fileControl hides it when the dialog
        // opens.
        tvDelRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only after confirmation. Folders are removed only if they still
                // exist on disk; plain files are removed with File.delete. A row and its database
                // record go only when the disk delete reports success.
                DialogHelper.INSTANCE.showConfirmDialog((Activity) mContext, "确认要删除文件吗？", new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        //从后往前删除，避免移除条目后下标错位
                        for (int i = fileSelectList.size() - 1; i >= 0; i--) {
                            // Walking from the end means that removing row i from the adapter does
                            // not shift the lower indices still to be visited, so
                            // fileSelectList.get(j) keeps matching dialogAdapter.getItem(j) for
                            // every j below i.
                            if (fileSelectList.get(i).isSelect()) {
                                Drawing fileDb = dialogAdapter.getItem(i);
                                if (fileDb.getType() == 0) {//文件夹
                                    File file = new File(fileDb.getPath());
                                    if (file.exists()) {
                                        boolean isDelete = TDevice.deleteDirectory(file.getPath());
                                        if (isDelete) {
                                            dialogAdapter.remove(i);
                                            DBManager.getInstance().getDaoSession().delete(fileDb);
                                            mContext.sendBroadcast(new Intent("LREFRESH"));
                                        }
                                    }
                                } else {
                                    File file = new File(fileDb.getPath());
                                    boolean isDelete = file.delete();
                                    if (isDelete) {
                                        dialogAdapter.remove(i);
                                        DBManager.getInstance().getDaoSession().delete(fileDb);
                                        mContext.sendBroadcast(new Intent("LREFRESH"));
                                    }
                                }
                            }
                        }

                        // Re-lists the folder to refresh currentFiles first, then rebuilds the
                        // dialog rows and selection flags from that new listing, so the two lists
                        // line up again.
                        jumpTo(currentParent);
                        fileRefresh(recyclerView, emptyLayout);
                        return null;
                    }
                }, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        return null;
                    }
                });
            }
        });
    }

    /**
     * 分享文件
     */
    private void shareFile(Drawing drawing) {
        // Records whose CType is "flag" are shared as a link fetched from the server using the
        // user token and the record's link id; every other record is shared as the local file
        // itself.
        if ("flag".equals(drawing.getCType())) {
            LoadingDialog ldialog = new LoadingDialog(mContext);
            ldialog.tip.setText("图纸发送中,请稍等...");
            ldialog.show();
            Api.service().getShareUrlBySId(MyApp.getApp().getCurrentUser().getUserToken(), drawing.getLinkID(), "android").enqueue(new CB<SIDBean>() {
                @Override
                public void success(final SIDBean sIdBean) {
                    ldialog.dismiss();
                    // The same text, the sender's name, the drawing name and the URL, feeds the
                    // two message options and the clipboard option; the sync-link option builds
                    // its own message from the URL and name.
                    String shareUrl = MyApp.getApp().getCurrentUser().getName() + "发送了一张图纸给你，打开与他一起协同CAD：" + drawing.getName() + "  " + sIdBean.getUrl();

                    // Offers four targets in this order: a sync link, shareNewUrl with type 1,
                    // shareNewUrl with type 2, and copying the text to the clipboard.
                    InviteDrawDialogHelper2.INSTANCE.showDialog(LocalFileActivity.this, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            ShareManager.shareSyncLink(
                                    sIdBean.getUrl(),
                                    drawing.getName(),
                                    MyApp.getApp().getCurrentUser().getName() + "发送了一张图纸给你，打开与他一起协同CAD"
                            );
                            return null;
                        }
                    }, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            ShareManager.shareNewUrl(LocalFileActivity.this, shareUrl, 1);
                            return null;
                        }
                    }, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            ShareManager.shareNewUrl(LocalFileActivity.this, shareUrl, 2);
                            return null;
                        }
                    }, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("Label", shareUrl);
                            cmb.setPrimaryClip(clipData);
                            MyToast.showMiddle("链接生成成功，已复制到剪切板");
                            return null;
                        }
                    });
                }

                @Override
                public void error(AppError e) {
                    // On a request error the loading dialog is closed and no share dialog appears.
                    MyToast.showMiddle("分享失败");
                    ldialog.dismiss();
                }
            });
        } else {
            ShareManager.shareFile(LocalFileActivity.this, new File(drawing.getPath()));
        }
    }

    /**
     * Resets the bulk dialog to match currentFiles: it toggles the empty view, clears the
     * selection state and labels, and rebuilds fileSelectList with one unchecked flag per row, so
     * index i of both lists means the same file.
     */
    private void fileRefresh(RecyclerView rv, LinearLayout el) {
        if (currentFiles.isEmpty()) {
            el.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
        } else {
            el.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
        }

        isSelectAll = false;
        selectNum = 0;
        tvNum.setText("已选择（0）");
        tvSelect.setText("全选");
        updateBootom(0);

        // A new list is built instead of the old one being cleared, so row listeners that read the
        // field afterwards see the new, matching flags.
        fileSelectList = new ArrayList<>();
        for (int i = 0; i < currentFiles.size(); i++) {
            FileSelect fileSelect = new FileSelect();
            fileSelect.setSelect(false);
            fileSelectList.add(fileSelect);
        }
        // The adapter's own data list is refilled by copying the elements, so later jumpTo calls
        // that replace currentFiles do not change the dialog rows until the next refresh.
        dialogAdapter.getData().clear();
        dialogAdapter.getData().addAll(currentFiles);
        dialogAdapter.notifyDataSetChanged();
    }

    /**
     * Row binder for the bulk dialog: it shows the icon, collect mark, name, date and size, and
     * wires each checkbox to its index in fileSelectList.
     */
    private class DialogAdapter extends QuickAdapter<Drawing> {

        public DialogAdapter(int layoutResId, List<Drawing> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(ZViewHolder helper, final Drawing item) {
            // The position is captured at bind time and used by the checkbox listener to find its
            // entry in fileSelectList.
            final int pos = helper.getAdapterPosition();
            if (item.getType() == 0) {
                helper.setImageResource(R.id.icon, R.drawable.icon_folder);
            } else if (FileManager.isRARFile(item.getPath()) || FileManager.isZIPFile(item.getPath())) {
                helper.setImageResource(R.id.icon, R.drawable.icon_compressed_file);
            } else {
                helper.setImageResource(R.id.icon, R.drawable.bg_drawing);
            }
            final TextView title = (TextView) helper.getView(R.id.title);
            MyCheckBox ibutton = (MyCheckBox) helper.getView(R.id.expand_activities_button);
            // The listener is replaced before setChecked runs below, so a callback fired while
            // restoring a recycled row writes this row's own index with the value that index
            // already holds.
            ibutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isB) {
                    // The count is rebuilt from scratch on each change, because the old value may
                    // be stale after select-all or a refresh; for example, with 3 rows and 2
                    // checked, checking the third gives 3.
                    selectNum = 0;//必须置零
                    if (isB) {
                        fileSelectList.get(pos).setSelect(true);
                        for (int i = 0; i < fileSelectList.size(); i++) {
                            if (fileSelectList.get(i).isSelect()) {
                                selectNum++;
                            }
                        }

                        // When the rebuilt count equals the row count, the select-all state turns
                        // on, so the next press of the select-all button clears everything.
                        if (selectNum == dialogAdapter.getItemCount()) {//如果全部item被选中，这底部‘全选’也要被勾选
                            isSelectAll = true;
                            tvSelect.setText("取消全选");
                        }
                    } else {
                        fileSelectList.get(pos).setSelect(false);
                        for (int i = 0; i < fileSelectList.size(); i++) {
                            if (fileSelectList.get(i).isSelect()) {
                                selectNum++;
                            }
                        }
                        isSelectAll = false;
                        tvSelect.setText("全选");
                    }
                    tvNum.setText("已选择 (" + selectNum + "）");

                    updateBootom(selectNum);
                }
            });

            // The size check keeps a bind that runs before fileRefresh has filled the flags from
            // indexing an empty list.
            if (fileSelectList.size() > 0) {
                if (fileSelectList.get(pos).isSelect()) {
                    ibutton.setChecked(true);
                } else {
                    ibutton.setChecked(false);
                }
            }

            //收藏
            Drawable collecteDra = mContext.getResources().getDrawable(R.drawable.icon_index_collect_on);
            collecteDra.setBounds(0, 0, collecteDra.getMinimumWidth(), collecteDra.getMinimumHeight());
            title.setCompoundDrawables(null, null, null, null);
            if (item.getCollect()) {
                title.setCompoundDrawables(null, null, collecteDra, null);
            }

            helper.setText(R.id.title, item.getName());
            helper.setText(R.id.date, FileManager.timeDesc(item.getCreateTime()));
            helper.setText(R.id.desc, FileManager.sizeDesc(item.getLength()));
        }
    }

    /**
     * Bottom-bar views of the bulk dialog, assigned in fileControl and reused by fileRefresh,
     * DialogAdapter and updateBootom.
     */
    private TextView tvNum,
            tvSelect,
            tvShare,
            tvDelRecord,
            tvDelete;

    /**
     * Sets the icons and colours of the bulk dialog's bottom bar from the number of checked rows:
     * 0 turns everything off, 1 depends on the checked row, and more than 1 turns sharing off but
     * clear-record and delete on.
     */
    private void updateBootom(int selectNum) {
        Drawable share, delRecord, delete;
        if (selectNum == 0) {
            share = mContext.getResources().getDrawable(R.drawable.icon_index_share_off);
            share.setBounds(0, 0, share.getMinimumWidth(), share.getMinimumHeight());
            delRecord = mContext.getResources().getDrawable(R.drawable.icon_index_delrecord_off);
            delRecord.setBounds(0, 0, delRecord.getMinimumWidth(), delRecord.getMinimumHeight());
            delete = mContext.getResources().getDrawable(R.drawable.icon_index_del_off);
            delete.setBounds(0, 0, delete.getMinimumWidth(), delete.getMinimumHeight());

            tvShare.setTextColor(getResources().getColor(R.color.textGrayGray));
            tvDelRecord.setTextColor(getResources().getColor(R.color.textGrayGray));
            tvDelete.setTextColor(getResources().getColor(R.color.textGrayGray));
        } else if (selectNum == 1) {
            Drawing dr = null;
            for (int i = 0; i < fileSelectList.size(); i++) {
                if (fileSelectList.get(i).isSelect()) {
                    dr = dialogAdapter.getItem(i);
                    break;
                }
            }
            if (dr != null) {
                if (dr.getType() == 0) {//文件夹
                    share = mContext.getResources().getDrawable(R.drawable.icon_index_share_off);
                    share.setBounds(0, 0, share.getMinimumWidth(), share.getMinimumHeight());
                    delRecord = mContext.getResources().getDrawable(R.drawable.icon_index_delrecord_off);
                    delRecord.setBounds(0, 0, delRecord.getMinimumWidth(), delRecord.getMinimumHeight());
                    delete = mContext.getResources().getDrawable(R.drawable.icon_index_del_on);
                    delete.setBounds(0, 0, delete.getMinimumWidth(), delete.getMinimumHeight());

                    tvShare.setTextColor(getResources().getColor(R.color.textGrayGray));
                    tvDelRecord.setTextColor(getResources().getColor(R.color.textGrayGray));
                    tvDelete.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    if (FileManager.isRARFile(dr.getPath()) || FileManager.isZIPFile(dr.getPath())) {
                        share = mContext.getResources().getDrawable(R.drawable.icon_index_share_off);
                        tvShare.setTextColor(getResources().getColor(R.color.textGrayGray));
                    } else {
                        share = mContext.getResources().getDrawable(R.drawable.icon_index_share_on);
                        tvShare.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                    share.setBounds(0, 0, share.getMinimumWidth(), share.getMinimumHeight());
                    delRecord = mContext.getResources().getDrawable(R.drawable.icon_index_delrecord_on);
                    delRecord.setBounds(0, 0, delRecord.getMinimumWidth(), delRecord.getMinimumHeight());
                    delete = mContext.getResources().getDrawable(R.drawable.icon_index_del_on);
                    delete.setBounds(0, 0, delete.getMinimumWidth(), delete.getMinimumHeight());

                    tvDelRecord.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tvDelete.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            } else {
                // If no checked row is found despite a count of one, the three drawables stay null
                // and the calls below clear the icons, leaving the text colours unchanged.
                share = null;
                delRecord = null;
                delete = null;
            }
        } else {
            share = mContext.getResources().getDrawable(R.drawable.icon_index_share_off);
            share.setBounds(0, 0, share.getMinimumWidth(), share.getMinimumHeight());
            delRecord = mContext.getResources().getDrawable(R.drawable.icon_index_delrecord_on);
            delRecord.setBounds(0, 0, delRecord.getMinimumWidth(), delRecord.getMinimumHeight());
            delete = mContext.getResources().getDrawable(R.drawable.icon_index_del_on);
            delete.setBounds(0, 0, delete.getMinimumWidth(), delete.getMinimumHeight());

            tvShare.setTextColor(getResources().getColor(R.color.textGrayGray));
            tvDelRecord.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvDelete.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        // Drawables go on the top side and rely on the setBounds calls above, because
        // setCompoundDrawables does not size them itself.
        tvShare.setCompoundDrawables(null, share, null, null);
        tvDelRecord.setCompoundDrawables(null, delRecord, null, null);
        tvDelete.setCompoundDrawables(null, delete, null, null);
    }

    /**
     * Resolves a name clash at the destination of a move (type 1) or a copy (any other type). The
     * confirm button replaces the existing file, the ok button writes to another name next to it,
     * and cancel closes the picker with RESULT_OK without changing anything.
     */
    private void jiaohuDialog(final int type, final Drawing dra, final File saF, final File saT) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View v = LayoutInflater.from(mContext).inflate(R.layout.popup_my_tip, null);
        builder.setView(v);
        final AlertDialog d = builder.create();
        d.show();
        d.getWindow().setBackgroundDrawable(null);
        // The dialog's width is three quarters of the screen width as reported by TDevice; its
        // height wraps the content.
        d.getWindow().setLayout((int) (TDevice.getScreenWidth() * 3f / 4f), (int) ViewGroup.LayoutParams.WRAP_CONTENT);
        d.getWindow().setBackgroundDrawable(null);
        d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ((TextView) v.findViewById(R.id.content)).setText(saF.getName());
        v.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {//替换
            @Override
            public void onClick(View view) {
                d.dismiss();
                // Replacing first deletes the record for the destination path and then the
                // destination file itself. The move or copy runs only if that file delete
                // succeeds; otherwise the dialog just closes.
                if (saT.exists()) {
                    Drawing drawing = DBManager.getInstance().getDaoSession().getDrawingDao()
                            .queryBuilder().where(DrawingDao.Properties.Path.eq(saT.getPath())).unique();
                    if (drawing != null) {
                        DBManager.getInstance().getDaoSession().getDrawingDao().delete(drawing);
                    }
                    // The record has already been removed before the file delete; when the delete
                    // fails, the existing file stays on disk without its record until a jumpTo
                    // lists it and makes a new one.
                    if (saT.delete()) {
                        if (type == 1) {
                            if (TDevice.moveFileCompat(saF, saT)) {
                                MyToast.showMiddle("操作成功");
                                setResult(RESULT_OK);
                                Drawing drawing1 = new Drawing(saT);
                                drawing1.setPid(-101L);
                                drawing1.setCollect(dra.getCollect());
                                drawing1.setCollectTime(dra.getCollectTime());
                                drawing1.setOpenTime(dra.getOpenTime());
                                DBManager.getInstance().getDaoSession().getDrawingDao().save(drawing1);
                                DBManager.getInstance().getDaoSession().getDrawingDao().delete(dra);
                                sendBroadcast(new Intent("LOCALREFRESH"));
                                sendBroadcast(new Intent("LREFRESH"));
                                finish();
                            }
                        } else {
                            if (TDevice.copyFile(dra.getPath(), saT.getPath())) {
                                MyToast.showMiddle("操作成功");
                                setResult(RESULT_OK);
                                Drawing drawing1 = new Drawing(saT);
                                drawing1.setPid(-101L);
                                DBManager.getInstance().getDaoSession().getDrawingDao().save(drawing1);
                                sendBroadcast(new Intent("LOCALREFRESH"));
                                sendBroadcast(new Intent("LREFRESH"));
                                finish();
                            }
                        }

                    }
                }

            }
        });
        v.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {//保留
            @Override
            public void onClick(View view) {
                d.dismiss();
                // The destination comes from FileManager.toNotExitFitle applied to the clashing
                // path inside currentParent, and both files are kept.
                File f = FileManager.toNotExitFitle(new File(currentParent, "/" + dra.getName()));
                if (type == 1) {
                    if (TDevice.moveFileCompat(saF, f)) {
                        MyToast.showMiddle("操作成功");
                        setResult(RESULT_OK);
                        Drawing drawing = new Drawing(f);
                        drawing.setPid(-101L);
                        drawing.setCollect(dra.getCollect());
                        drawing.setCollectTime(dra.getCollectTime());
                        drawing.setOpenTime(dra.getOpenTime());
                        DBManager.getInstance().getDaoSession().getDrawingDao().save(drawing);
                        DBManager.getInstance().getDaoSession().getDrawingDao().delete(dra);
                        sendBroadcast(new Intent("LOCALREFRESH"));
                        sendBroadcast(new Intent("LREFRESH"));
                        finish();
                    }
                } else {
                    if (TDevice.copyFile(dra.getPath(), f.getPath())) {
                        MyToast.showMiddle("操作成功");
                        setResult(RESULT_OK);
                        Drawing drawing = new Drawing(f);
                        drawing.setPid(-101L);
                        DBManager.getInstance().getDaoSession().getDrawingDao().save(drawing);
                        sendBroadcast(new Intent("LOCALREFRESH"));
                        sendBroadcast(new Intent("LREFRESH"));
                        finish();
                    }
                }

            }
        });
        // Cancel still reports RESULT_OK and closes the picker.
        v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                d.dismiss();
                finish();
            }
        });
    }

    //文件详情
    private void detailDialog(final Drawing dra) {
        // Bottom sheet of actions for one row, shaped by its type. Folders show only the actions
        // that apply to folders; files add share, upload, move and copy; archives swap share,
        // details, upload and copy for the extract action.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.MyDialog2);
        View v = LayoutInflater.from(mContext).inflate(R.layout.popup_file_more, null);
        builder.setView(v);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(null);
        TextView titleText = v.findViewById(R.id.title);
        titleText.setText(dra.getName());
        // For folders the sheet configures tv_store's collect icon and text even though it was
        // just hidden; the collect toggle the user can tap is tv_collect, set up in the file
        // branch.
        if (dra.getType() == 0) {
            ImageView i = v.findViewById(R.id.icon);
            i.setImageResource(R.drawable.icon_folder);
            v.findViewById(R.id.share_box).setVisibility(View.GONE);

            v.findViewById(R.id.tv_store).setVisibility(View.GONE);
            v.findViewById(R.id.tv_upcloud).setVisibility(View.GONE);
            v.findViewById(R.id.tv_move).setVisibility(View.GONE);
            v.findViewById(R.id.tv_copy).setVisibility(View.GONE);

            TextView descText = v.findViewById(R.id.desc);
            descText.setText(FileManager.timeDesc(dra.getCreateTime()));

            TextView i2 = (TextView) v.findViewById(R.id.tv_store);
            Drawable collecteDra = mContext.getResources().getDrawable(R.drawable.icon_index_store_off);
            collecteDra.setBounds(0, 0, collecteDra.getMinimumWidth(), collecteDra.getMinimumHeight());
            i2.setCompoundDrawables(collecteDra, null, null, null);
            i2.setText("收藏");
            if (dra.getCollect()) {
                Drawable collecteDra2 = mContext.getResources().getDrawable(R.drawable.icon_index_store_on);
                collecteDra2.setBounds(0, 0, collecteDra2.getMinimumWidth(), collecteDra2.getMinimumHeight());
                i2.setCompoundDrawables(collecteDra2, null, null, null);
                i2.setText("取消收藏");
            }
        } else {
            ImageView i = v.findViewById(R.id.icon);
            i.setImageResource(R.drawable.bg_drawing);
            v.findViewById(R.id.share_box).setVisibility(View.VISIBLE);

            v.findViewById(R.id.tv_store).setVisibility(View.GONE);
            v.findViewById(R.id.tv_upcloud).setVisibility(View.VISIBLE);
            v.findViewById(R.id.tv_move).setVisibility(View.VISIBLE);
            v.findViewById(R.id.tv_copy).setVisibility(View.VISIBLE);

            TextView descText = v.findViewById(R.id.desc);
            descText.setText(FileManager.timeDesc(dra.getCreateTime()) + "  " + FileManager.sizeDesc(dra.getLength()));

            TextView i2 = (TextView) v.findViewById(R.id.tv_collect);
            Drawable collecteDra = mContext.getResources().getDrawable(R.drawable.icon_collect_off);
            collecteDra.setBounds(0, 0, collecteDra.getMinimumWidth(), collecteDra.getMinimumHeight());
            i2.setCompoundDrawables(null, collecteDra, null, null);
            i2.setText("收藏");
            if (dra.getCollect()) {
                Drawable collecteDra2 = mContext.getResources().getDrawable(R.drawable.icon_collect_on);
                collecteDra2.setBounds(0, 0, collecteDra2.getMinimumWidth(), collecteDra2.getMinimumHeight());
                i2.setCompoundDrawables(null, collecteDra2, null, null);
                i2.setText("取消收藏");
            }

            // Archives start from the file layout and then have details, share, upload and copy
            // hidden and extract shown, so the checks run in that order.
            if (FileManager.isRARFile(dra.getPath()) || FileManager.isZIPFile(dra.getPath())) {
                ImageView i3 = v.findViewById(R.id.icon);
                i3.setImageResource(R.drawable.icon_compressed_file);
                v.findViewById(R.id.share_box).setVisibility(View.GONE);
                v.findViewById(R.id.tv_detail).setVisibility(View.GONE);
                v.findViewById(R.id.tv_upcloud).setVisibility(View.GONE);
                v.findViewById(R.id.tv_copy).setVisibility(View.GONE);
                v.findViewById(R.id.tv_decompress).setVisibility(View.VISIBLE);
            }
        }
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Extract, move and copy each open LocalDirActivity with the record and a Type of 4, 1 or
        // 2; those values match the shiftType modes this activity reads from its own "Type" extra.
        v.findViewById(R.id.tv_decompress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, LocalDirActivity.class);
                intent.putExtra("my_draw", dra);
                intent.putExtra("Type", 4);
                startActivity(intent);
            }
        });
        v.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ShareManager.shareFile(LocalFileActivity.this, new File(dra.getPath()));
            }
        });
        // The collect toggle sets the record's pid to -101 whatever its type, writes it with
        // updateInTx, re-lists the folder and broadcasts "LREFRESH"; turning collect on also
        // stamps the collect time.
        v.findViewById(R.id.tv_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (dra.getCollect()) {
                    dra.setPid(-101L);
                    dra.setCollect(false);
                    DBManager.getInstance().getDaoSession().getDrawingDao().updateInTx(dra);
                    jumpTo(currentParent);
                    Intent intent = new Intent("LREFRESH");
                    mContext.sendBroadcast(intent);
                } else {
                    dra.setPid(-101L);
                    dra.setCollect(true);
                    dra.setCollectTime(new Date());
                    DBManager.getInstance().getDaoSession().getDrawingDao().updateInTx(dra);
                    jumpTo(currentParent);
                    Intent intent = new Intent("LREFRESH");
                    mContext.sendBroadcast(intent);
                }
            }
        });
        // Upload mode 0 sends the file to the user's cloud root with no sharing step.
        v.findViewById(R.id.tv_upcloud).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                upLoad(dra, 0);
            }
        });
        v.findViewById(R.id.tv_move).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, LocalDirActivity.class);
                intent.putExtra("my_draw", dra);
                intent.putExtra("Type", 1);
                startActivity(intent);
            }
        });
        v.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, LocalDirActivity.class);
                intent.putExtra("my_draw", dra);
                intent.putExtra("Type", 2);
                startActivity(intent);
            }
        });
        v.findViewById(R.id.tv_rename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                renameFile(dra);
            }
        });
        // Details dialog: folders hide the size row, while any non-folder is labelled "DWG"
        // regardless of its extension. Its back button reopens this action sheet for the same
        // record.
        v.findViewById(R.id.tv_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.MyDialog2);
                View v = LayoutInflater.from(mContext).inflate(R.layout.popup_file_detail, null);
                builder.setView(v);
                builder.setCancelable(false);
                final AlertDialog m_dialog = builder.create();
                m_dialog.show();
                m_dialog.getWindow().setGravity(Gravity.BOTTOM);
                m_dialog.getWindow().setBackgroundDrawable(null);
                m_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                if (dra.getType() == 0) {
                    ImageView i = v.findViewById(R.id.icon);
                    i.setImageResource(R.drawable.icon_folder);
                    v.findViewById(R.id.size_box).setVisibility(View.GONE);
                    TextView tv = v.findViewById(R.id.tv_type);
                    tv.setText("文件夹");
                } else {
                    ImageView i = v.findViewById(R.id.icon);
                    i.setImageResource(R.drawable.bg_drawing);
                    v.findViewById(R.id.size_box).setVisibility(View.VISIBLE);
                    TextView size = v.findViewById(R.id.tv_size);
                    size.setText(FileManager.sizeDesc(dra.getLength()));
                    TextView tv = v.findViewById(R.id.tv_type);
                    tv.setText("DWG");
                }

                TextView title = v.findViewById(R.id.title);
                title.setText(dra.getName());
                TextView local = v.findViewById(R.id.tv_local);
                local.setText(dra.getPath());

                v.findViewById(R.id.detail_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        m_dialog.dismiss();
                        detailDialog(dra);
                    }
                });
            }
        });
        // After confirmation, folders are removed with TDevice.deleteDirectory and files with
        // File.delete. The record is dropped, the folder re-listed and a toast shown only when
        // that delete reports success.
        v.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                DialogHelper.INSTANCE.showConfirmDialog((Activity) mContext, "确认要删除文件吗？", new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        if (dra.getType() == 0) {
                            boolean isDelete = TDevice.deleteDirectory(dra.getPath());
                            if (isDelete) {
                                DBManager.getInstance().getDaoSession().getDrawingDao().delete(dra);
                                sendBroadcast(new Intent("LREFRESH"));
                                jumpTo(currentParent);
                                MyToast.showMiddle("删除成功");
                            }
                        } else {
                            File f = new File(dra.getPath());
                            boolean isDelete = f.delete();
                            if (isDelete) {
                                DBManager.getInstance().getDaoSession().getDrawingDao().delete(dra);
                                sendBroadcast(new Intent("LREFRESH"));
                                jumpTo(currentParent);
                                MyToast.showMiddle("删除成功");
                            }
                        }
                        return null;
                    }
                }, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Share sheet for one record: perm 0 hides share_box. The app buttons first check that the
     * matching package is installed and then call upLoad with modes 1, 2 or 3; copy-link uses mode
     * -1, and sending the file skips the cloud.
     */
    private void shareDialog(final Drawing dra) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.MyDialog2);
        View v = LayoutInflater.from(mContext).inflate(R.layout.popup_file_share, null);
        builder.setView(v);
        final AlertDialog m_dialog = builder.create();
        m_dialog.show();
        m_dialog.getWindow().setGravity(Gravity.BOTTOM);
        m_dialog.getWindow().setBackgroundDrawable(null);
        m_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final LinearLayout share_box = (LinearLayout) v.findViewById(R.id.share_box);
        if (dra.getPerm() == 0) {
            share_box.setVisibility(View.GONE);
        }

        v.findViewById(R.id.share_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_dialog.dismiss();
                boolean isAppInstalled = TDevice.isAPPAlive(LocalFileActivity.this, "com.tencent.mm");
                if (!isAppInstalled) {
                    MyToast.showMiddle("请先安装微信");
                } else {
                    upLoad(dra, 1);
                }

            }
        });
        v.findViewById(R.id.share_dd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_dialog.dismiss();
                boolean isAppInstalled = TDevice.isAPPAlive(LocalFileActivity.this, "com.alibaba.android.rimet");
                if (!isAppInstalled) {
                    MyToast.showMiddle("请先安装钉钉");
                } else {
                    upLoad(dra, 2);
                }

            }
        });
        v.findViewById(R.id.share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_dialog.dismiss();
                boolean isAppInstalled = TDevice.isAPPAlive(LocalFileActivity.this, "com.tencent.mobileqq");
                if (!isAppInstalled) {
                    MyToast.showMiddle("请先安装QQ");
                } else {
                    upLoad(dra, 3);
                }

            }
        });
        v.findViewById(R.id.share_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upLoad(dra, -1);
                m_dialog.dismiss();
            }
        });
        v.findViewById(R.id.share_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_dialog.dismiss();
                ShareManager.shareFile(LocalFileActivity.this, new File(dra.getPath()));
            }
        });
        v.findViewById(R.id.detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_dialog.dismiss();
            }
        });
    }

    /**
     * Holds the most recent upload request, reassigned on each attempt by the barrier action in
     * upLoad.
     */
    Call upFileCall = null;//上传
    /**
     * Name used for the upload; upLoad sets it to the local name and the cloud listing may replace
     * it before the barrier action reads it.
     */
    private String upName = null;

    /**
     * Uploads a record's file to the cloud root. stype 0 is a plain upload; otherwise a share link
     * is then requested, copied for -1 or passed to shareNewUrl as stype - 1 (stype 2 gives 1).
     * The root is listed first so a clashing name can be changed before the upload starts.
     */
    private void upLoad(final Drawing dra, final int stype) {
        if (!MyApp.getApp().isLogin()) {
            MyToast.showMiddle("请先登录");
            return;
        }
        // A missing local file shows R.string.not_file and makes no request; not being logged in
        // stops earlier with its own toast.
        final File upfile = new File(dra.getPath());
        if (!upfile.exists()) {
            MyToast.show(R.string.not_file);
        } else {
            upName = upfile.getName();
            final LoadingDialog ldialog = new LoadingDialog(mContext);
            if (stype == 0) {
                ldialog.tip.setText("图纸上传中，请稍等...");
            } else {
                ldialog.tip.setText("正在生成图纸链接，请稍等...");
            }
            // The loading dialog cannot be cancelled, so it stays until one of the callbacks below
            // dismisses it.
            ldialog.setCancelable(false);
            ldialog.setCanceledOnTouchOutside(false);
            ldialog.show();

            // With one party, the first await trips the barrier at once and runs this action on
            // the thread that called await, here the listing callback, so the upload starts only
            // after upName may have been changed.
            final CyclicBarrier barrier = new CyclicBarrier(1, new Runnable() {
                @Override
                public void run() {
                    RequestBody requestBody1 = RequestBody.create(MediaType.parse("multipart/form-data"), upfile);
                    MultipartBody.Part file = MultipartBody.Part.createFormData("file", upName, requestBody1);
                    MultipartBody.Part parent_dir = MultipartBody.Part.createFormData("parent_dir", "/");
                    MultipartBody.Part up_token = MultipartBody.Part.createFormData("usertoken", MyApp.getApp().getCurrentUser().getUserToken());
                    MultipartBody.Part kind = MultipartBody.Part.createFormData("kind", "");
                    MultipartBody.Part newname = MultipartBody.Part.createFormData("newname", upName);
                    MultipartBody.Part force = MultipartBody.Part.createFormData("force", "no");

                    // The up2 call is built first and then replaced by upQy for users whose
                    // isQycloud is true; only the call left in upFileCall is sent.
                    upFileCall = Api.service().up2(file, parent_dir, up_token, newname, force);
                    if (MyApp.getApp().getCurrentUser().isQycloud()) {
                        upFileCall = Api.service().upQy(file, parent_dir, kind, newname, force, up_token);
                    }
                    upFileCall.enqueue(new CB<MyCloud>() {
                        @Override
                        public void success(final MyCloud cloud) {//上传成功
                            // Response codes handled: 1 success, 2 no space left, 3 a file of the
                            // same name already exists in the cloud, and any other value a generic
                            // failure whose wording depends on stype.
                            if (cloud.getCode() == 1) {
                                if (stype == 0) {//上传到云端
                                    MyToast.show("上传成功", 1500, R.drawable.icon_success, Gravity.CENTER);
                                    mContext.sendBroadcast(new Intent("CLOUD"));
                                    ldialog.dismiss();
                                } else {//社交分享
                                    final String file_name = cloud.getData().getName();
                                    // The share link is requested for the name the server reports
                                    // for the upload, since upName may differ from the local name;
                                    // the record's perm value is sent as a string.
                                    Api.service().shareCloudFile(String.valueOf(dra.getPerm()), "/" + file_name, MyApp.getApp().getCurrentUser().getId(), "mobile_see_cloud", "").enqueue(new CB<CloudShareUrl>() {
                                        @Override
                                        public void success(final CloudShareUrl url) {
                                            if (url.getCode() == 1) {
                                                // The clipboard text or share message is
                                                // "<name>链接:<url>"; for example, stype 3 passes it
                                                // to shareNewUrl with type 2.
                                                final String shareUrl = file_name + "链接:" + url.getUrl();
                                                if (stype == -1) {//复制
                                                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                                    if (!TextUtils.isEmpty(shareUrl)) {
                                                        cmb.setText(shareUrl);
                                                        MyToast.showMiddle("复制成功");
                                                    }
                                                } else {
                                                    ShareManager.shareNewUrl(LocalFileActivity.this, shareUrl, stype - 1);
                                                }

                                                mContext.sendBroadcast(new Intent("CLOUD"));
                                            } else {
                                                if (stype == 1) {
                                                    MyToast.showMiddle("分享失败,请重试");
                                                } else {
                                                    MyToast.showMiddle("复制失败,请重试");
                                                }
                                            }
                                            ldialog.dismiss();
                                        }

                                        @Override
                                        public void error(AppError e) {
                                            ldialog.dismiss();
                                            MyToast.show(e);
                                        }
                                    });
                                }
                            } else if (cloud.getCode() == 2) {//云端已满或空间不足
                                // Members whose cloud is full get a notice only; other users get a
                                // dialog that can open MyServiceActivity to add space.
                                if (MyApp.getApp().getCurrentUser().isCadseeVip()) {//是会员却空间不足
                                    DialogHelper
                                        .INSTANCE
                                        .showImageDialog((Activity) mContext, R.drawable.icon_cloud_full, "云盘空间已满，请先清理云盘", "确定", new Function0<Unit>() {
                                            @Override
                                            public Unit invoke() {
                                                return null;
                                            }
                                        });
                                } else {//免费用户空间不足
                                    DialogHelper
                                        .INSTANCE
                                        .showImageDialog((Activity) mContext, R.drawable.icon_cloud_full, "免费空间不足，开通会员扩充容量", "云盘扩容", "取消",
                                            new Function0<Unit>() {
                                                @Override
                                                public Unit invoke() {
                                                    Intent intent = new Intent((Activity) mContext, MyServiceActivity.class);
                                                    startActivity(intent);
                                                    return null;
                                                }
                                            }, new Function0<Unit>() {
                                                @Override
                                                public Unit invoke() {
                                                    return null;
                                                }
                                            });
                                }
                                ldialog.dismiss();
                            } else if (cloud.getCode() == 3) {
                                MyToast.showMiddle("云盘已存在同名文件");
                                ldialog.dismiss();
                            } else {
                                if (stype == 0) {
                                    MyToast.showMiddle("上传失败");
                                } else {
                                    MyToast.showMiddle("分享失败");
                                }
                                ldialog.dismiss();
                            }
                        }

                        @Override
                        public void error(AppError e) {
                            ldialog.dismiss();
                            MyToast.showMiddle(e);
                        }
                    });
                }
            });

            // The root listing uses cloudQyFile instead of cloudFile when isQycloud is true,
            // mirroring the upload call choice in the barrier action.
            Call<List<Cloud>> listCall = Api.service().cloudFile("/", MyApp.getApp().getCurrentUser().getUserToken(), SharedPreferencesManager.getSyncStatus(mContext));
            if (MyApp.getApp().getCurrentUser().isQycloud()) {
                listCall = Api.service().cloudQyFile("/", MyApp.getApp().getCurrentUser().getUserToken(), SharedPreferencesManager.getSyncStatus(mContext));
            }
            listCall.enqueue(new CB<List<Cloud>>() {
                @Override
                public void success(List<Cloud> clouds) {
                    // A null listing still triggers the upload, with upName left as the local file
                    // name.
                    if (clouds == null) {
                        try {
                            barrier.await();
                        } catch (BrokenBarrierException | InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        //去掉.ini文件
                        if (clouds.size() > 0) {
                            // Removes only the first entry whose name ends in ".ini" and stops
                            // scanning after it.
                            for (int i = 0; i < clouds.size(); i++) {
                                if (clouds.get(i).getName().endsWith(".ini")) {
                                    clouds.remove(i);
                                    break;
                                }
                            }
                        }
                        if (clouds.size() > 0) {
                            List<Cloud> dirs = new ArrayList<>();
                            List<Cloud> files = new ArrayList<>();
                            for (int i = 0; i < clouds.size(); i++) {
                                if (clouds.get(i).getType().equals("dir")) {
                                    dirs.add(clouds.get(i));
                                } else {
                                    files.add(clouds.get(i));
                                }
                            }

                            // Only non-directory entries are compared with the local name, so a
                            // folder with the same name does not make FileManager.toNotNameFitle
                            // rename the upload.
                            if (!files.isEmpty()) {
                                upName = FileManager.toNotNameFitle(dra.getName(), files);
                            }

                            try {
                                barrier.await();
                            } catch (BrokenBarrierException | InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                barrier.await();
                            } catch (BrokenBarrierException | InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void error(AppError e) {
                    // If the listing fails, the upload never starts; the dialog closes and the
                    // error is shown.
                    ldialog.dismiss();
                    MyToast.showMiddle(e);
                }
            });
        }
    }

    /**
     * Asks for a name and creates that folder directly inside currentParent. Its record with pid
     * -100 is inserted only when no record has that path, then the folder is re-listed. An
     * existing folder of that name only shows a toast.
     */
    private void createFolder() {
        DialogHelper
            .INSTANCE
            .showInputDialog((Activity) mContext, "新建文件夹", "", "输入名称", "新建", new Function1<String, Unit>() {
                @Override
                public Unit invoke(String s) {
                    File folder = new File(currentParent, s);
                    if (!folder.exists()) {
                        folder.mkdir();
                        Drawing drawing = new Drawing(folder);
                        drawing.setPid(-100L);
                        // Checking by path avoids a second record for a path that already has one;
                        // jumpTo would otherwise find this path through unique(), which expects at
                        // most one match.
                        Drawing dra = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder().where(DrawingDao.Properties.Path.eq(drawing.getPath()))
                            .unique();
                        if (dra == null) {//数据库中没有该路径时才保存
                            long save_id = DBManager.getInstance().getDaoSession().insert(drawing);
                            drawing.setId(save_id);
                        }
                        jumpTo(currentParent);
                    } else {
                        MyToast.showMiddle("文件夹已存在！");
                    }
                    return null;
                }
            }, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    return null;
                }
            });
    }

    /**
     * Renames a row inside currentParent. For files the extension is hidden while editing and
     * added back on confirm; folders are renamed to the text exactly as typed.
     */
    private void renameFile(final Drawing dra) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.InputDialog);
        View f_view = LayoutInflater.from(mContext).inflate(R.layout.popup_tip, null);
        builder.setView(f_view);
        LinearLayout box = (LinearLayout) f_view.findViewById(R.id.box);
        box.setLayoutParams(new LinearLayout.LayoutParams((int) (TDevice.getScreenWidth() * 3f / 4f), ViewGroup.LayoutParams.WRAP_CONTENT));
        final AlertDialog f_dialog = builder.show();
        f_dialog.getWindow().setBackgroundDrawable(null);
        f_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView title = f_view.findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText("重命名");
        TextView tip = f_view.findViewById(R.id.tip);
        tip.setVisibility(View.GONE);
        ImageView img_tip = f_view.findViewById(R.id.img_tip);
        img_tip.setVisibility(View.GONE);
        LinearLayout rename_folder = f_view.findViewById(R.id.rename_folder);
        rename_folder.setVisibility(View.VISIBLE);
        final TextView btn_confirm = f_view.findViewById(R.id.btn_confirm);
        final EditText edText = f_view.findViewById(R.id.ed_folder_name);
        edText.setFocusable(true);
        edText.setFocusableInTouchMode(true);
        edText.requestFocus();
        edText.setText(dra.getName());
        // Type 1 shows the name without its last extension, for example "plan.dwg" shows "plan"; a
        // name without a dot is shown whole because the cut index becomes the full length.
        if (dra.getType() == 1) {
            String upName = dra.getName();
            int pIndex = upName.lastIndexOf(".");
            if (pIndex == -1) pIndex = upName.length();
            edText.setText(upName.substring(0, pIndex));
        }
        edText.setSelection(edText.length());
        edText.setHint("请输入文件名称");
        TDevice.setEditTextInhibitInputSpeChat(edText);
        btn_confirm.setText("确定");
        TextView btn_cancel = f_view.findViewById(R.id.btn_cancel);
        btn_cancel.setText("取消");

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                f_dialog.dismiss();
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Folder renames get a new record with pid -100 that keeps the collect and open
                // metadata; the old record is deleted only after renameTo succeeds.
                if (dra.getType() == 0) {
                    File file2 = new File(currentParent, edText.getText().toString());
                    File file = new File(dra.getPath());
                    boolean isrename = file.renameTo(file2);
                    if (isrename) {
                        DBManager.getInstance().getDaoSession().getDrawingDao().delete(dra);
                        Drawing drawing = new Drawing(file2);
                        drawing.setPid(-100L);
                        drawing.setCollect(dra.getCollect());
                        drawing.setCollectTime(dra.getCollectTime());
                        drawing.setOpenTime(dra.getOpenTime());
                        DBManager.getInstance().getDaoSession().getDrawingDao().insert(drawing);
                        sendBroadcast(new Intent("LREFRESH"));
                        jumpTo(currentParent);
                        f_dialog.dismiss();
                    } else {
                        f_dialog.dismiss();
                        MyToast.showMiddle("发送错误");
                    }
                } else {
                    // The original extension, including its dot, is put back on the typed text:
                    // typing "site" for "plan.dwg" gives "site.dwg", and a name without a dot gets
                    // no suffix.
                    String uupName = dra.getName();
                    int upIndex = uupName.lastIndexOf(".");
                    String fuuupName = uupName.substring((upIndex == -1) ? uupName.length() : upIndex);
                    File renameFile = new File(currentParent, edText.getText() + fuuupName);
                    File file = new File(dra.getPath());
                    // The existence check refuses to replace another file; when renameTo returns
                    // false, the dialog stays open with no message.
                    if (!renameFile.exists()) {
                        //将本地文件重命名
                        boolean isrename = file.renameTo(renameFile);
                        if (isrename) {
                            // The record is updated in place, keeping its id and collect state,
                            // with the new name, absolute path and pid -101.
                            dra.setPid(-101L);
                            dra.setName(renameFile.getName());
                            dra.setPath(renameFile.getAbsolutePath());
                            DBManager.getInstance().getDaoSession().getDrawingDao().save(dra);
                            sendBroadcast(new Intent("LREFRESH"));
                            jumpTo(currentParent);
                            f_dialog.dismiss();
                        }
                    } else {
                        MyToast.showMiddle("重命名失败,该文件目录下已存在同名文件");
                        f_dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Lists a directory, gives each entry a database record and fills the main list, sorted by the
     * active key with folders always ahead of files. It also sets currentParent, currentFiles and
     * the breadcrumb, so every refresh in this screen goes through here.
     */
    private void jumpTo(File target) {
        this.currentParent = target;
        // listFiles returns null when the path is not a readable directory; that case is treated
        // as an empty listing, which shows the empty view.
        File[] folders = target.listFiles(FileManager.DRAWING_FILTER);
        List<File> list = Arrays.asList(folders == null ? new File[0] : folders);

        List<Drawing> foldDrawings = new ArrayList<>();
        List<Drawing> fileDrawings = new ArrayList<>();

        // Each entry is looked up by path: an existing record is reused so that its id, collect
        // flag and times survive, while a new path is inserted with pid -100 for folders or -101
        // for files.
        for (int i = 0; i < list.size(); i++) {
            Drawing dra = new Drawing(list.get(i));
            //判断该图纸有无保存在数据库中
            Drawing drawing = DBManager.getInstance().getDaoSession().getDrawingDao()
                    .queryBuilder().where(DrawingDao.Properties.Path.eq(dra.getPath())).unique();
            if (list.get(i).isDirectory()) {
                if (drawing != null) {
                    dra = drawing;
                } else {
                    dra.setPid(-100L);
                    long save_id = DBManager.getInstance().getDaoSession().insert(dra);
                    dra.setId(save_id);
                }
                foldDrawings.add(dra);
            } else {
                if (drawing != null) {
                    dra = drawing;
                } else {
                    dra.setPid(-101L);
                    long save_id = DBManager.getInstance().getDaoSession().insert(dra);
                    dra.setId(save_id);
                }
                fileDrawings.add(dra);
            }
        }

        // Folders and files are sorted separately with the same key and direction, then joined
        // folders first; if no key were flagged, both would keep listFiles order.
        if (localSort.get(0).isSortName()) {
            dateAes.setText("时间");
            FileManager.sortLocalByTime(foldDrawings, localSort.get(0).isSrotDesc());
            FileManager.sortLocalByTime(fileDrawings, localSort.get(0).isSrotDesc());
        } else if (localSort.get(1).isSortName()) {
            dateAes.setText("名称");
            FileManager.sortLocalByName(foldDrawings, localSort.get(1).isSrotDesc());
            FileManager.sortLocalByName(fileDrawings, localSort.get(1).isSrotDesc());
        } else if (localSort.get(2).isSortName()) {
            dateAes.setText("大小");
            FileManager.sortLocalByLength(foldDrawings, localSort.get(2).isSrotDesc());
            FileManager.sortLocalByLength(fileDrawings, localSort.get(2).isSrotDesc());
        }
        List<Drawing> list2 = new ArrayList<>();
        list2.addAll(foldDrawings);
        list2.addAll(fileDrawings);

        if (list2.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }

        // The adapter's own list is cleared and refilled instead of replaced, and currentFiles
        // keeps list2 so the bulk dialog can copy this same listing.
        adapter.getData().clear();
        adapter.getData().addAll(list2);
        currentFiles = list2;
        adapter.notifyDataSetChanged();

        // Rebuilt last, so the breadcrumb reads the currentParent set at the top of this method.
        initScrollView();
    }

    /**
     * Back climbs one folder at a time until the listing is ROOT_DIR, and only then leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (!currentParent.equals(ROOT_DIR)) {
            jumpTo(currentParent = currentParent.getParentFile());
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds the breadcrumb by walking up from currentParent and inserting each folder at the
     * front, stopping at ROOT_DIR. For example, root /r and current /r/a/b give [/r, /r/a, /r/a/b]
     * with lastIndex 2; a folder outside the root is walked up to the top of the filesystem, where
     * getParentFile returns null.
     */
    private void initScrollView() {
        List<File> scrollFolderList = new ArrayList<>();
        File old = this.currentParent;
        do {
            scrollFolderList.add(0, old);
            if (old.equals(ROOT_DIR)) {
                break;
            }

            old = old.getParentFile();
        } while (old != null);

        lastIndex = scrollFolderList.size()-1;
        headAdapter.getData().clear();
        headAdapter.getData().addAll(scrollFolderList);
        headAdapter.notifyDataSetChanged();
    }

    /**
     * The toolbar's up button closes the screen directly; every item reports true, meaning
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Unregisters the receiver that initView registered, so no "LOCALREFRESH" reaches a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
    }

    /**
     * Request code 2 is the SaveAsActivity launch in shiftHere; a successful save-as closes this
     * picker too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
