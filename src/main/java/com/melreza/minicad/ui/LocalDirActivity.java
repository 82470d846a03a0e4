/*
 * Lets the user pick a destination for a drawing record passed in the "my_draw" extra, then moves,
 * copies, saves-as or extracts it according to the "Type" extra (1 to 4). The list comes from the
 * drawing database: folder records (pid -10) are shown first, then files with pid 0 or above and
 * no CType. Tapping a folder opens LocalFileActivity with the same extras. A RESULT_OK from that
 * screen or from SaveAsActivity closes this one, and so does a "CLOSEFILEDIR" broadcast.
 * Successful moves, copies, extractions and new folders update the database and broadcast
 * "LREFRESH" so other screens reload. A name clash at the destination goes through jiaohuDialog
 * first.
 */
package com.melreza.minicad.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.R;
import com.melreza.minicad.greendao.DrawingDao;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.ui.dialog.common.DialogHelper;
import com.melreza.minicad.utils.DBManager;
import com.melreza.minicad.utils.FileManager;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.utils.Unrar;
import com.melreza.minicad.utils.Unzip;
import com.melreza.minicad.widget.MyToast;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

/**
 * <p>
 * 类描述:文件目录
 */
public class LocalDirActivity extends BaseActivity {
    /**
     * Assigned by LocalDirActivity_ViewBinding, which writes these fields directly, so they cannot
     * become private; they are null before binding and after unbind.
     */
    public Toolbar toolbar;
    TextView toolbarTitle;
    LinearLayout navBox;
    LinearLayout headerBox;
    LinearLayout folderBox;
    LinearLayout shiftBox;
    TextView shiftHere;
    public RecyclerView recyclerView;

    /**
     * Created and registered in initView and unregistered in onDestroy; the null check there
     * covers a screen destroyed before initView ran.
     */
    private BroadcastReceiver receiver = null;

    /**
     * Source drawing from the "my_draw" extra; the shift_here branch of onClick reads it without a
     * null check, so callers must pass it.
     */
    private Drawing dra = null;

    //移动类型   1表示移动  2表示复制  3表示另存  4表示文件解压
    private int shiftType = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_file;
    }

    /**
     * Views must already be bound here. refresh() runs last because it fills the adapter built
     * below and may hide shiftBox after this method made it visible.
     */
    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//显示返回按钮
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Null when the extra is absent; "Type" defaults to 1, a move.
        dra = getIntent().getParcelableExtra("my_draw");
        //获取移动类型  1表示移动到此  2代表复制到此
        shiftType = getIntent().getIntExtra("Type", 1);
        // A Type outside 1 to 4 keeps the label from the layout, and no shift_here branch in
        // onClick matches it.
        if (shiftType == 1) {
            shiftHere.setText("移动到此");
        } else if (shiftType == 2) {
            shiftHere.setText("复制到此");
        } else if (shiftType == 3) {
            shiftHere.setText("另存到此");
        } else if (shiftType == 4) {
            shiftHere.setText("解压到此");
        }

        //收到关闭广播时退出
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("CLOSEFILEDIR")) {
                    finish();
                }
            }
        };
        // Registered on mContext, so onDestroy must unregister it on the same context.
        mContext.registerReceiver(receiver, new IntentFilter("CLOSEFILEDIR"));

        // Navigation and header rows are hidden in this picker; refresh() may hide shiftBox again
        // when there are no folders.
        navBox.setVisibility(View.GONE);
        headerBox.setVisibility(View.GONE);
        folderBox.setVisibility(View.VISIBLE);
        shiftBox.setVisibility(View.VISIBLE);

        toolbarTitle.setText("选择文件夹");
        // Starts empty; refresh() fills the list returned by getData() in place.
        adapter = new QuickAdapter<Drawing>(R.layout.item_file_list, null) {
            @Override
            protected void convert(ZViewHolder helper, Drawing item) {
                // Type 0 is a folder: folder icon, arrow, no description line. Other types get an
                // archive icon for RAR or ZIP paths, a drawing icon otherwise, and a "time  size"
                // description.
                TextView expandActivitiesButton = helper.getView(R.id.title);
                //是文件夹
                if (item.getType() == 0) {
                    helper.setImageResource(R.id.icon, R.drawable.filelist_folderimage);

                    helper.setImageResource(R.id.expand_activities_button, R.drawable.ic_arrow_right);
                    helper.setGone(R.id.desc_box, false);

                    //收藏
                    Drawable nav_up1 = mContext.getResources().getDrawable(R.drawable.icon_index_collect_on);
                    // Bounds are needed because setCompoundDrawables draws nothing for a drawable
                    // with empty bounds. The drawables are cleared before the collect check
                    // because rows are recycled; otherwise a star from an earlier item would stay
                    // on an uncollected one.
                    nav_up1.setBounds(0, 0, nav_up1.getMinimumWidth(), nav_up1.getMinimumHeight());
                    //设置compundDrawables
                    expandActivitiesButton.setCompoundDrawables(null, null, null, null);
                    if (item.getCollect()) {
                        expandActivitiesButton.setCompoundDrawables(null, null, nav_up1, null);
                    }
                } else {
                    if (FileManager.isRARFile(item.getPath()) || FileManager.isZIPFile(item.getPath())) {
                        helper.setImageResource(R.id.icon, R.drawable.icon_compressed_file);
                    } else {
                        helper.setImageResource(R.id.icon, R.drawable.bg_drawing);
                    }

                    helper.setImageResource(R.id.expand_activities_button, R.drawable.icon_48_transparent);
                    helper.setGone(R.id.desc_box, true);
                    helper.setText(R.id.desc, FileManager.timeDesc(item.getCreateTime()) + "  " + FileManager.sizeDesc(item.getLength()));

                    //收藏
                    Drawable nav_up1 = mContext.getResources().getDrawable(R.drawable.icon_index_collect_on);
                    // Same bounds and reset as the folder branch, so a recycled row loses any
                    // earlier star.
                    nav_up1.setBounds(0, 0, nav_up1.getMinimumWidth(), nav_up1.getMinimumHeight());
                    //设置compundDrawables
                    expandActivitiesButton.setCompoundDrawables(null, null, null, null);
                    if (item.getCollect()) {
                        expandActivitiesButton.setCompoundDrawables(null, null, nav_up1, null);
                    }
                }
                // The title is set for both kinds after the branch.
                helper.setText(R.id.title, item.getName());
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Only onItemClick acts; child clicks are ignored.
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final Drawing item = (Drawing) LocalDirActivity.this.adapter.getItem(position);
                // Only folder rows respond. Request code 1 lets onActivityResult close this screen
                // too when the opened folder screen returns RESULT_OK. dra is forwarded only when
                // present.
                if (item.getType() == 0) {
                    Intent intent = new Intent(mContext, LocalFileActivity.class);
                    intent.putExtra("Dir", item.getPath());
                    intent.putExtra("Type", shiftType);
                    if (dra != null) {
                        intent.putExtra("my_draw", dra);
                    }
                    startActivityForResult(intent, 1);
                }
            }
        });
        refresh();
    }

    /**
     * Rebuilds rows from every drawing record: pid -10 goes to folders, pid 0 or more with a null
     * CType goes to files, and all others are dropped. Example: records with pid 0, -10, -3, and 5
     * with a CType show as the -10 folder followed by the pid 0 file.
     */
    private void refresh() {
        List<Drawing> draw = getFileList();

        List<Drawing> parts = new ArrayList<>();
        List<Drawing> order = new ArrayList<>();
        for (int i = 0; i < draw.size(); i++) {
            if (draw.get(i).getPid() >= 0) {
                if (draw.get(i).getCType() == null) {
                    order.add(draw.get(i));//文件
                }
            } else if (draw.get(i).getPid() == -10) {
                parts.add(draw.get(i));//文件夹
            }
        }
        // With no folder rows the shift bar is hidden, except for extraction (Type 4).
        if (parts.isEmpty()) {
            if (shiftType != 4) {
                shiftBox.setVisibility(View.GONE);
            }
        } else {
            shiftBox.setVisibility(View.VISIBLE);
        }

        List<Drawing> fatherObjects = new ArrayList<>();
        fatherObjects.addAll(parts);
        fatherObjects.addAll(order);

        // Edits the adapter's own list, so notifyDataSetChanged is required to redraw.
        adapter.getData().clear();
        adapter.getData().addAll(fatherObjects);
        adapter.notifyDataSetChanged();
    }

    /**
     * Order within each group in refresh follows this list, sorted by Id.
     */
    private List<Drawing> getFileList() {
        return FileManager.getAllFiles(DrawingDao.Properties.Id, false);
    }

    /**
     * Assigned in initView; refresh() and the click listener depend on it being set first.
     */
    private QuickAdapter<Drawing> adapter;

    //新建文件夹和移动文件夹
    public void onClick(View v) {
        // Reached through the binding class for new_folder and shift_here. Both actions use fixed
        // app directories, ROOT_FOLDER and DRAWING_FILE, rather than a folder row from the list.
        switch (v.getId()) {
            case R.id.new_folder:
                //创建根目录
                File root = new File(AppConfig.ROOT_FOLDER);
                // mkdir creates only one level, so the root must exist before createFolder makes a
                // child in it.
                if (!root.exists()) {
                    root.mkdir();
                }

                createFolder();
                break;
            case R.id.shift_here:
                File formerFile = new File(dra.getPath());
                if (shiftType == 1) {
                    // The move target keeps the file name, inside DRAWING_FILE.
                    File newPathFile = new File(AppConfig.DRAWING_FILE, dra.getName());
                    // The source is already at the target: report success and close, touching
                    // neither files nor records.
                    if (formerFile.getPath().equals(newPathFile.getPath())) {
                        MyToast.showMiddle("操作成功");
                        finish();
                        return;
                    }

                    // Another file already has the target name, so the user chooses overwrite,
                    // keep both or cancel.
                    if (newPathFile.exists()) {
                        jiaohuDialog(1, dra, formerFile, newPathFile);
                    } else {
                        // On a false return no message appears and the screen stays open.
                        boolean success = TDevice.moveFileCompat(formerFile, newPathFile);
                        if (success) {
                            MyToast.showMiddle("操作成功");

                            // The new record gets pid 0, a top-level file in refresh terms, and
                            // carries the collect and open-time fields; it is saved before the old
                            // record is deleted.
                            Drawing df = new Drawing(newPathFile);
                            df.setPid(0);
                            df.setCollect(dra.getCollect());
                            df.setCollectTime(dra.getCollectTime());
                            df.setOpenTime(dra.getOpenTime());
                            DBManager.getInstance().getDaoSession().getDrawingDao().save(df);
                            //删除原记录
                            DBManager.getInstance().getDaoSession().getDrawingDao().delete(dra);
                            // Lets screens listening for "LREFRESH" reload.
                            sendBroadcast(new Intent("LREFRESH"));
                            finish();
                        }
                    }
                } else if (shiftType == 2) {
                    //复制到此
                    File newpathfile = new File(AppConfig.DRAWING_FILE, dra.getName());
                    if (formerFile.getPath().equals(newpathfile.getPath())) {
                        MyToast.showMiddle("操作成功");
                        finish();
                        return;
                    }
                    // Same clash handling as the move, with type 2 so the dialog copies.
                    if (newpathfile.exists()) {
                        jiaohuDialog(2, dra, formerFile, newpathfile);
                    } else {
                        boolean success = TDevice.copyFile(dra.getPath(), newpathfile.getPath());
                        if (success) {
                            MyToast.showMiddle("操作成功");

                            // A copy gets only what Drawing(File) sets; the source record stays.
                            Drawing df = new Drawing(newpathfile);
                            DBManager.getInstance().getDaoSession().getDrawingDao().save(df);
                            sendBroadcast(new Intent("LREFRESH"));
                            finish();
                        }
                    }
                } else if (shiftType == 3) {//另存到此
                    // Request code 2 lets onActivityResult close this screen when SaveAsActivity
                    // returns RESULT_OK.
                    Intent intent = new Intent(mContext, SaveAsActivity.class);
                    intent.putExtra("my_draw", dra);
                    intent.putExtra("my_path", AppConfig.DRAWING_FILE);
                    intent.putExtra("file_child", 0);
                    intent.putExtra("shift_type", 0);
                    startActivityForResult(intent, 2);
                } else if (shiftType == 4) {
                    // Only RAR and ZIP paths are extracted; any other path does nothing.
                    if (FileManager.isRARFile(dra.getPath())) {
                        unrar(new File(dra.getPath()));
                    } else if (FileManager.isZIPFile(dra.getPath())) {
                        unzip(new File(dra.getPath()));
                    }
                }
                break;
        }
    }

    /**
     * Extracts synchronously on the calling thread, here the click handler, into a new directory
     * under DRAWING_FILE named after the archive. The directory gets a pid -10 record so refresh
     * lists it among the folders.
     */
    private void unrar(final File file) {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.tip.setText("解压中...");
        dialog.show();
        File extractDir = null;
        try {
            //解压目录
            File drawing = new File(AppConfig.DRAWING_FILE);
            if (!drawing.exists()) {
                drawing.mkdir();
            }

            //解压到此文件夹
            String image_url;
            // Drops the last extension: "plans.rar" gives "plans", "a.b.rar" gives "a.b", and a
            // name with no dot is kept whole.
            int index = file.getName().lastIndexOf(".");
            String fileName;
            if (index == -1) {
                fileName = file.getName();
            } else {
                fileName = file.getName().substring(0, index);
            }
            // Plain concatenation, so DRAWING_FILE must end with a path separator.
            image_url = AppConfig.DRAWING_FILE + fileName;
            File unrarFile = new File(image_url);
            // An existing name is replaced by one from FileManager.getUniqueFileName.
            if (unrarFile.exists()) {
                image_url = FileManager.getUniqueFileName(image_url);
                unrarFile = new File(image_url);
            }
            // extractDir is set only when this call created the directory, so the catch block
            // never touches a directory that existed before.
            if (unrarFile.mkdirs()) {
                extractDir = unrarFile;
            }

            Unrar.unrarFile(file, unrarFile);

            //添加到数据库
            Drawing df = new Drawing(unrarFile);
            // pid -10 marks a folder record for refresh().
            df.setPid(-10);
            df.setCreateTime(new Date());
            DBManager.getInstance().getDaoSession().getDrawingDao().save(df);
            sendBroadcast(new Intent("LREFRESH"));
            dialog.dismiss();
            MyToast.showMiddle("解压成功");
            finish();

        } catch (Exception e) {
            // Any exception calls delete on the directory this call created, closes the dialog and
            // reports failure; the screen stays open for another try.
            e.printStackTrace();
            if (extractDir != null) {
                extractDir.delete();
            }
            dialog.dismiss();
            MyToast.showMiddle("解压失败");
        }
    }

    /**
     * Same flow as unrar, with Unzip.upZipFile taking the target path string and a false flag.
     */
    private void unzip(File file) {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.tip.setText("解压中...");
        dialog.show();
        File extractDir = null;
        try {
            //解压目录
            File drawing = new File(AppConfig.DRAWING_FILE);
            if (!drawing.exists()) {
                drawing.mkdir();
            }

            //解压到此文件夹
            String image_url;
            int index = file.getName().lastIndexOf(".");
            String fileName;
            if (index == -1) {
                fileName = file.getName();
            } else {
                fileName = file.getName().substring(0, index);
            }
            image_url = AppConfig.DRAWING_FILE + fileName;
            File unzipFile = new File(image_url);
            if (unzipFile.exists()) {
                image_url = FileManager.getUniqueFileName(image_url);
                unzipFile = new File(image_url);
            }
            // As in unrar, only a directory created here is deleted on failure.
            if (unzipFile.mkdirs()) {
                extractDir = unzipFile;
            }

            Unzip.upZipFile(file, image_url, false);

            //添加到数据库
            Drawing df = new Drawing(unzipFile);
            df.setPid(-10);
            df.setCreateTime(new Date());
            DBManager.getInstance().getDaoSession().getDrawingDao().save(df);
            sendBroadcast(new Intent("LREFRESH"));
            dialog.dismiss();
            MyToast.showMiddle("解压成功");
            finish();

        } catch (Exception e) {
            e.printStackTrace();
            if (extractDir != null) {
                extractDir.delete();
            }
            dialog.dismiss();
            MyToast.showMiddle("解压失败");
        }
    }

    /**
     * Picks a name charset from the archive's first entry: "GBK" when Unzip.isMessyCode flags its
     * name, otherwise "UTF-8". An empty archive or a ZipException returns "".
     */
    private String isEnCode(ZipFile zipFile) {
        try {
            if (zipFile.getFileHeaders().size() > 0) {
                String fileName = ((FileHeader) zipFile.getFileHeaders().get(0)).getFileName();
                if (Unzip.isMessyCode(fileName)) {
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

    /**
     * Shown when the target name is taken. A type of 1 moves the file; any other value copies it.
     * Each button dismisses the dialog first.
     */
    private void jiaohuDialog(final int type, final Drawing dra, final File formerFile, final File newPathFile) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View confirmView = LayoutInflater.from(mContext).inflate(R.layout.popup_my_tip, null);
        builder.setView(confirmView);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(null);
        // The width is three quarters of the screen, so 1080 pixels gives 810.
        dialog.getWindow().setLayout((int) (TDevice.getScreenWidth() * 3.0f / 4.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(null);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView textView = confirmView.findViewById(R.id.content);
        // Shows the source file's name as the clashing name.
        textView.setText(formerFile.getName());
        //覆盖
        confirmView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //删除目标数据库记录
                if (newPathFile.exists()) {
                    // unique() expects at most one record per path.
                    Drawing newDrawing = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder().where(DrawingDao.Properties.Path.eq(newPathFile.getPath())).unique();
                    if (newDrawing != null) {
                        DBManager.getInstance().getDaoSession().getDrawingDao().delete(newDrawing);
                    }

                    //删除目标文件
                    boolean delete = newPathFile.delete();
                    // The target record is deleted before the file; if the file delete returns
                    // false, no move or copy runs.
                    if (delete) {
                        if (type == 1) {
                            boolean success = TDevice.moveFileCompat(formerFile, newPathFile);
                            if (success) {
                                MyToast.showMiddle("操作成功");
                                setResult(RESULT_OK);
                                Drawing df = new Drawing(newPathFile);
                                // Same record hand-over as the direct move in onClick.
                                df.setPid(0);
                                df.setCollect(dra.getCollect());
                                df.setCollectTime(dra.getCollectTime());
                                df.setOpenTime(dra.getOpenTime());
                                DBManager.getInstance().getDaoSession().getDrawingDao().save(df);
                                //删除本地
                                DBManager.getInstance().getDaoSession().getDrawingDao().delete(dra);
                                sendBroadcast(new Intent("LREFRESH"));
                                finish();
                            }
                        } else {
                            boolean success = TDevice.copyFile(dra.getPath(), newPathFile.getPath());
                            if (success) {
                                MyToast.showMiddle("操作成功");
                                Drawing df = new Drawing(newPathFile);
                                DBManager.getInstance().getDaoSession().getDrawingDao().save(df);
                                sendBroadcast(new Intent("LREFRESH"));
                                finish();
                            }
                        }
                    }
                }
            }
        });
        //保留
        confirmView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Keep both: FileManager.toNotExitFitle supplies the destination used instead of
                // the taken name, and the existing file stays.
                File file = new File(AppConfig.DRAWING_FILE, dra.getName());
                file = FileManager.toNotExitFitle(file);
                if (type == 1) {
                    boolean success = TDevice.moveFileCompat(formerFile, file);
                    if (success) {
                        MyToast.showMiddle("操作成功");
                        Drawing df = new Drawing(file);
                        df.setPid(0);
                        df.setCollect(dra.getCollect());
                        df.setCollectTime(dra.getCollectTime());
                        df.setOpenTime(dra.getOpenTime());
                        DBManager.getInstance().getDaoSession().getDrawingDao().save(df);
                        //删除本地
                        DBManager.getInstance().getDaoSession().getDrawingDao().delete(dra);
                        sendBroadcast(new Intent("LREFRESH"));
                        finish();
                    }
                } else {
                    boolean success = TDevice.copyFile(dra.getPath(), file.getPath());
                    if (success) {
                        MyToast.showMiddle("操作成功");
                        setResult(RESULT_OK);
                        Drawing df = new Drawing(file);
                        DBManager.getInstance().getDaoSession().getDrawingDao().save(df);
                        sendBroadcast(new Intent("LREFRESH"));
                        finish();
                    }
                }
            }
        });
        //取消
        confirmView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Asks for a name and creates that folder directly under ROOT_FOLDER. The Kotlin callbacks
     * written in Java return null for Unit.
     */
    private void createFolder() {
        DialogHelper.INSTANCE.showInputDialog((Activity) mContext, "新建文件夹", "", "输入名称", "新建", new Function1<String, Unit>() {
            @Override
            public Unit invoke(String value) {
                File dir = new File(AppConfig.ROOT_FOLDER, value);
                // An existing folder of that name only shows a toast; nothing is created.
                if (!dir.exists()) {
                    dir.mkdir();
                    Drawing drawing = new Drawing(dir);
                    drawing.setPid(-10);

                    // Inserted only if no record has this path, so a path already recorded is not
                    // recorded twice.
                    Drawing drawing1 = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder().where(DrawingDao.Properties.Path.eq(drawing.getPath())).unique();
                    if (drawing1 == null) {
                        long id = DBManager.getInstance().getDaoSession().insert(drawing);
                        // insert returns the row id, which is stored back on the object.
                        drawing.setId(id);
                    }
                    // Reloads this list, then notifies other screens via "LREFRESH".
                    refresh();
                    Intent intent = new Intent("LREFRESH");
                    mContext.sendBroadcast(intent);
                } else {
                    MyToast.showMiddle("文件夹已存在！");
                }
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Dismissing the input dialog needs no action.
                return null;
            }
        });
    }

    /**
     * Either request closes this screen on RESULT_OK, so a finished action in LocalFileActivity or
     * SaveAsActivity unwinds back past this picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Unregisters the receiver from initView; without this the activity would leak it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
    }
}
