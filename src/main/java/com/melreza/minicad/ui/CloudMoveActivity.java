/*
 * Lets the user browse the cloud drive folder by folder and pick a destination to move, copy or
 * save-as a cloud file, folder, link or local drawing. The intent extras set shiftType and the
 * source item. The root path and the breadcrumb names in list are kept in step by row clicks, the
 * "next" (up) button and jumpTo, and each of them then calls refresh, which reloads the listing
 * into adapter, cFiles and dFiles. shiftHere checks those lists for a name clash and opens
 * tipDialog when one is found; otherwise it sends the move or copy request, using the team-cloud
 * variants for team-cloud users. A successful request broadcasts "CLOUD" and finishes, and a move
 * also removes the local copy through delLocalFile, while save-as hands off to SaveAsActivity and
 * finishes on RESULT_OK.
 */
package com.melreza.minicad.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.greendao.DrawingDao;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.Cloud;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.common.DialogHelper;
import com.melreza.minicad.utils.DBManager;
import com.melreza.minicad.utils.FileManager;
import com.melreza.minicad.utils.SharedPreferencesManager;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.MyToast;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Implements OnRefreshListener so that the swipe gesture reaches onRefresh, which reloads the
 * folder at root.
 */
public class CloudMoveActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.shift_tip)
    TextView shiftTip;

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.empty_layout)
    public LinearLayout emptyLayout;

    @BindView(R.id.next)
    TextView next;

    @BindView(R.id.head_catalog)
    RelativeLayout head_catalog;

    @BindView(R.id.shift_here)
    TextView shiftHere;

    @BindView(R.id.head_recycle_view)
    public RecyclerView headRecycleView;
    /**
     * Breadcrumb row adapter; its data is a copy of list, rebuilt by initScrollView and jumpTo.
     */
    private QuickAdapter<String> headAdapter;

    /**
     * Entries of the current folder as shown: folders first (team folder at the very top), then
     * everything else.
     */
    private QuickAdapter<Cloud> adapter;


    private BroadcastReceiver receiver1;
    /**
     * Holds the most recent listing request started by refresh.
     */
    private Call<List<Cloud>> fileListCall = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_move;
    }

    @Override
    protected void initView() {

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // 1 moves, 2 copies and 3 saves a local drawing; with any other value the labels are left
        // unset and shiftHere does nothing.
        shiftType = getIntent().getIntExtra("Type", 1);
        // Types 1 and 2 read cloud and need it non-null here; type 3 reads myDraw, which refresh
        // also uses for its team-folder filter.
        cloud = (Cloud) getIntent().getSerializableExtra("my_cloud");
        myDraw = getIntent().getParcelableExtra("my_draw");

        shiftTip.setVisibility(View.VISIBLE);

        if (shiftType == 1) {

            toolbarTitle.setText(cloud.getFileName());
            toolbarTitle.setText("移动");
            shiftTip.setText("将所选文件移动到此路径");
            shiftHere.setText("移动到此");
        } else if (shiftType == 2) {

            toolbarTitle.setText(cloud.getFileName());
            toolbarTitle.setText("复制");
            shiftTip.setText("将所选文件复制到此路径");
            shiftHere.setText("复制到此");
        } else if (shiftType == 3) {

            toolbarTitle.setText(myDraw.getName());
            toolbarTitle.setText("另存");
            shiftTip.setText("将所选文件另存到此路径");
            shiftHere.setText("另存到此");
        }

        headAdapter = new QuickAdapter<String>(R.layout.item_localfile_fxhorizontal_scrollview, null) {
            @Override
            protected void convert(ZViewHolder holder, String s) {
                // lastIndex is the last breadcrumb, so only the current folder is drawn
                // highlighted.
                final int position = holder.getAdapterPosition();

                holder.setText(R.id.title, s);
                if (position == lastIndex) {
                    holder.setTextColor(R.id.title, Color.parseColor("#2976E1"));
                    holder.setBackgroundRes(R.id.title, R.drawable.bg_folder_on_radius);
                } else {
                    holder.setTextColor(R.id.title, Color.parseColor("#888FAA"));
                    holder.setBackgroundRes(R.id.title, R.drawable.bg_folder_off_radius);

                }
            }
        };
        headRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        headRecycleView.setAdapter(headAdapter);
        // Tapping a breadcrumb cuts the path back to that level through jumpTo.
        headRecycleView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                jumpTo(position);
            }
        });


        adapter = new QuickAdapter<Cloud>(R.layout.item_file_list, null) {
            @Override
            protected void convert(ZViewHolder holder, Cloud cloud) {

                // Anything that is neither "dir" nor "file" (the link types checked in refresh)
                // gets the share icon.
                if (cloud.getType().equals("dir")) {
                    holder.setImageResource(R.id.icon, R.drawable.filelist_folderimage);
                    holder.setText(R.id.desc, FileManager.timeDesc(cloud.getMtime()));

                } else if (cloud.getType().equals("file")) {
                    holder.setImageResource(R.id.icon, R.drawable.bg_drawing);
                    holder.setText(R.id.desc, FileManager.timeDesc(cloud.getMtime()) + "   " + FileManager.sizeDesc(cloud.getSize()));
                } else {

                    holder.setImageResource(R.id.icon, R.drawable.icon_cloud_share_on);
                    holder.setText(R.id.desc, FileManager.timeDesc(cloud.getMtime()) + "   " + FileManager.sizeDesc(cloud.getSize()));
                }

                TextView title = holder.getView(R.id.title);
                Drawable collect_b = mContext.getResources().getDrawable(R.drawable.icon_index_collect_on);
                collect_b.setBounds(0, 0, collect_b.getMinimumWidth(), collect_b.getMinimumHeight());
                // Rows are recycled, so the star is cleared first; otherwise a row reused from a
                // collected item would keep showing it.
                title.setCompoundDrawables(null, null, null, null);
                if ("y".equals(cloud.getCollect())) {
                    title.setCompoundDrawables(null, null, collect_b, null);
                }
                // The transparent image hides the per-row action button, since this screen offers
                // no row actions.
                holder.setImageResource(R.id.expand_activities_button, R.drawable.icon_48_transparent);
                holder.setText(R.id.title, cloud.getName());
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int i) {
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Cloud cl = CloudMoveActivity.this.adapter.getItem(position);

                // Only folders can be entered; taps on other rows are ignored.
                if (!cl.getType().equals("dir")) {

                    return;

                } else {

                    if (shiftType == 1) {
                        // The comparison is by name only, so while moving, every folder sharing
                        // the moved item's name is blocked, not only the item itself.
                        if (cloud.getName().equals(cl.getName())) {//选中同名，无法移动
                            MyToast.showMiddle("无法选中,请选择其它目录");
                            return;
                        }
                    }
                    // The spinner doubles as a busy flag, so root and list cannot change while a
                    // listing is loading.
                    if (swipeRefreshLayout.isRefreshing()) {//如果正在刷新则忽略
                        return;
                    }

                    // root always ends in "/": "/" plus "a/" gives "/a/", and entering "b" then
                    // gives "/a/b/".
                    root = root + (cl.getName() + "/");

                    // list grows with root, so list.size() - 1 is the folder depth below the root
                    // label.
                    list.add(cl.getName());
                    initScrollView();

                    head_catalog.setVisibility(View.VISIBLE);
                    refresh();
                }

            }
        });

        // The root label sits at index 0, which jumpTo maps back to "/".
        list.add("云盘");
        refresh();
    }

    @OnClick({R.id.new_folder, R.id.next, R.id.shift_here})
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.new_folder:

                createFolder();
                break;
            case R.id.next:

                if (swipeRefreshLayout.isRefreshing()) {//如果正在刷新则忽略
                    break;
                }
                // Strips the last segment, e.g. "/a/b/" gives cc "/a/b" and then root "/a/"; from
                // "/a/" the result is "/". refresh hides this button at "/", so root is never "/"
                // here.
                String cc = root.substring(0, root.lastIndexOf("/"));
                root = cc.substring(0, cc.lastIndexOf("/")) + "/";

                // Drops the last breadcrumb so list stays one entry per level of root.
                list.remove(list.size() - 1);
                initScrollView();
                refresh();
                break;

            case R.id.shift_here:
                shiftHere();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the current listing for an item with the source's name before sending anything; on a
     * clash the choice is left to tipDialog.
     */
    private void shiftHere() {
        boolean isHave = false;
        // The label lets a clash found in either loop leave the whole type-1 block at once,
        // skipping the request code below it.
        i:
        if (shiftType == 1) {

            // Files are checked against cFiles and folders against dFiles; links skip the check,
            // so isHave stays false and moveCloudLink runs directly.
            if (cloud.getType().equals("file")) {

                for (Cloud c : cFiles) {
                    if (c.getName().equals(cloud.getName())) {

                        tipDialog(cloud.getName());
                        isHave = true;
                        break i;
                    }
                }
            } else if (cloud.getType().equals("dir")) {

                for (Cloud c : dFiles) {
                    if (c.getName().equals(cloud.getName())) {

                        tipDialog(cloud.getName());
                        isHave = true;
                        break i;
                    }
                }
            }

            if (cloud.getType().equals("file") || cloud.getType().equals("dir")) {

                if (isHave) {
                    return;
                }
                // Team-cloud users go through the variant that translates the team folder name and
                // sends from/to tags.
                if (MyApp.getApp().getCurrentUser().isQycloud()) {
                    moveQyCloudFile(true);
                } else {
                    moveCloudFile(true);
                }

            } else {

                if (isHave) {
                    return;
                }
                moveCloudLink(true);
            }

        } else if (shiftType == 2) {

            // Copy checks cFiles for every source type, whatever it is.
            for (Cloud c : cFiles) {
                if (c.getName().equals(cloud.getName())) {

                    tipDialog(cloud.getName());
                    isHave = true;
                    break;
                }
            }
            // Only "file" uses the file copy; folders and links both go through copyCloudLink.
            if (cloud.getType().equals("file")) {

                if (isHave) {
                    return;
                }
                if (MyApp.getApp().getCurrentUser().isQycloud()) {
                    copyQyCloudFile(true);
                } else {
                    copyCloudFile(true);
                }
            } else {

                if (isHave) {
                    return;
                }
                copyCloudLink(true);
            }

        } else if (shiftType == 3) {


            // cFiles and root are passed so SaveAsActivity can handle name clashes in the chosen
            // folder; request code 2 is matched in onActivityResult.
            Intent intent = new Intent(mContext, SaveAsActivity.class);
            intent.putExtra("my_draw", myDraw);
            intent.putExtra("my_path", root);
            intent.putExtra("shift_type", 1);
            intent.putExtra("cloud_list", (Serializable) cFiles);
            startActivityForResult(intent, 2);
        }
    }

    //移动
    private void moveCloudFile(boolean flag) {

        // parent_dir has no trailing slash except at the top, so parent "/" gives "/x.dwg" and
        // parent "/a" gives "/a/x.dwg".
        String cc = cloud.getParent_dir() + cloud.getName();
        if (!cloud.getParent_dir().equals("/")) {
            cc = cloud.getParent_dir() + "/" + cloud.getName();
        }
        // With flag false, the request sends "false" plus a name that is free in cFiles; with flag
        // true, it sends "true" and no new name. shiftHere passes true when no clash was found.
        String title = flag ? "" : toNotExitFitle(cloud.getName());
        // The flag-false request is always built, and it is replaced below when flag is true; only
        // one of the two is enqueued.
        Call<Void> call = Api.service().moveCloudFile2(
                cc,
                root,
                "false",
                title,
                MyApp.getApp().getCurrentUser().getUserToken());
        if (flag) {
            call = Api.service().moveCloudFile(
                    cc, //bim/bim2016/test.dwg
                    root, //bim/bim163/
                    "true",
                    MyApp.getApp().getCurrentUser().getUserToken()
            );
        }
        String finalCc = cc;
        call.enqueue(new CB<Void>() {
            @Override
            public void success(Void aVoid) {

                // After the remote move, the local mirror of the old path is deleted so it does
                // not linger.
                delLocalFile(finalCc);
                MyToast.showMiddle("操作成功");
                // "CLOUD" tells other screens that list the cloud to reload.
                mContext.sendBroadcast(new Intent("CLOUD"));
                finish();
            }

            @Override
            public void error(AppError e) {

                MyToast.showMiddle(e);
            }
        });
    }

    private void moveQyCloudFile(boolean flag) {

        String cc = cloud.getParent_dir() + cloud.getName();
        if (!cloud.getParent_dir().equals("/")) {
            cc = cloud.getParent_dir() + "/" + cloud.getName();
        }
        String title = flag ? "" : toNotExitFitle(cloud.getName());

        // the team cloud folder is shown by its display name but addressed on the server by its key
        cc = cc.replace("团队协同云盘", "sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A");
        // The field root itself is rewritten, so anything that reads root after this call sees the
        // key form.
        root = root.replace("团队协同云盘", "sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A");
        // "qy" marks which end lies inside the team folder: source only gives from="qy", both ends
        // give both tags, destination only gives to="qy", and neither leaves both empty.
        String from = "", to = "";
        if (cc.contains("sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A")) {
            if (!root.contains("sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A")) {
                from = "qy";
            } else {
                from = "qy";
                to = "qy";
            }
        } else {
            if (root.contains("sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A")) {
                to = "qy";
            }
        }
        Log.i("XXXXX", cc + "," + root + "," + title + "," + from + "," + to);

        // A single endpoint takes the flag as "true"/"false" together with the title, unlike the
        // two-call plain move.
        Call<Void> call = Api.service().moveQyCloudFile(
                cc,
                root,
                "" + flag,
                title,
                from,
                to,
                MyApp.getApp().getCurrentUser().getUserToken()
        );

        String finalCc = cc;
        call.enqueue(new CB<Void>() {
            @Override
            public void success(Void aVoid) {

                delLocalFile(finalCc);
                MyToast.showMiddle("操作成功");
                mContext.sendBroadcast(new Intent("CLOUD"));
                finish();

            }

            @Override
            public void error(AppError e) {

                MyToast.showMiddle(e);
            }
        });
    }

    private void moveCloudLink(boolean flag) {

        // path is used only to clean the local mirror; the request identifies the link by its ID.
        String path = cloud.getParent_dir() + cloud.getName();

        if (!cloud.getParent_dir().equals("/")) {
            path = cloud.getParent_dir() + "/" + cloud.getName();
        }
        String title = flag ? "" : toNotExitFitle(cloud.getName());
        Call<Void> call = Api.service().moveCloudLink2(
                cloud.getLinkID(),
                root,
                "false",
                title,
                MyApp.getApp().getCurrentUser().getUserToken());
        if (flag) {
            call = Api.service().moveCloudLink(
                    cloud.getLinkID(),
                    root,
                    "true",
                    MyApp.getApp().getCurrentUser().getUserToken()
            );
        }
        String finalPath = path;
        call.enqueue(new CB<Void>() {
            @Override
            public void success(Void aVoid) {

                delLocalFile(finalPath);
                MyToast.showMiddle("操作成功");
                mContext.sendBroadcast(new Intent("CLOUD"));
                finish();
            }

            @Override
            public void error(AppError e) {

                MyToast.showMiddle(e);
            }
        });
    }

    //删除本地cad
    private void delLocalFile(String path) {

        // The local mirror path is the app's cloud directory plus the remote path.
        String userRoot = TDevice.getCloudDir().getPath();

        String name = userRoot + path;
        File file = new File(name);

        Drawing drawing = DBManager.getInstance().getDaoSession().getDrawingDao()
                .queryBuilder().where(DrawingDao.Properties.Path.eq(file.getPath())).unique();

        // Branches on the moved item's type: a folder has its whole directory deleted, a file has
        // its row and file removed, and links leave nothing locally.
        if (cloud.getType().equals("dir")) {

            if (file.exists()) {
                // LREFRESH is broadcast only when deleteDirectory reports success.
                if (TDevice.deleteDirectory(file.getPath())) {
                    mContext.sendBroadcast(new Intent("LREFRESH"));
                }
            }

        } else if (cloud.getType().equals("file")) {

            // The database row and the file are removed separately, so a stale row goes away even
            // when the file is already missing.
            if (drawing != null) {

                DBManager.getInstance().getDaoSession().delete(drawing);
                mContext.sendBroadcast(new Intent("LREFRESH"));
            }
            if (file.exists()) {
                file.delete();
            }
        }
    }

    //复制文件
    private void copyCloudFile(boolean flag) {

        String cc = cloud.getParent_dir() + cloud.getName();
        if (!cloud.getParent_dir().equals("/")) {
            cc = cloud.getParent_dir() + "/" + cloud.getName();
        }
        String title = flag ? "" : toNotExitFitle(cloud.getName());
        Call<Void> call = Api.service().copyCloudFile2(
                cc,
                root,
                "false",
                title,
                MyApp.getApp().getCurrentUser().getUserToken());
        if (flag) {
            call = Api.service().copyCloudFile(
                    cc,
                    root,
                    "true",
                    MyApp.getApp().getCurrentUser().getUserToken()
            );
        }

        // Copies leave local files untouched, unlike moves.
        call.enqueue(new CB<Void>() {
            @Override
            public void success(Void aVoid) {

                MyToast.showMiddle("操作成功");
                mContext.sendBroadcast(new Intent("CLOUD"));
                finish();

            }

            @Override
            public void error(AppError e) {

                MyToast.showMiddle(e);
            }
        });
    }

    private void copyQyCloudFile(boolean flag) {

        String cc = cloud.getParent_dir() + cloud.getName();
        if (!cloud.getParent_dir().equals("/")) {
            cc = cloud.getParent_dir() + "/" + cloud.getName();
        }

        String title = flag ? "" : toNotExitFitle(cloud.getName());
        cc = cc.replace("团队协同云盘", "sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A");
        root = root.replace("团队协同云盘", "sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A");
        String from = "", to = "";
        if (cc.contains("sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A")) {
            if (!root.contains("sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A")) {
                from = "qy";
            } else {
                from = "qy";
                to = "qy";
            }
        } else {
            if (root.contains("sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A")) {
                to = "qy";
            }
        }
        Log.i("XXXXX", cc + "," + root + "," + title + "," + from + "," + to);

        Call<Void> call = Api.service().copyQyCloudFile(
                cc,
                root,
                flag + "",
                title,
                from,
                to,
                MyApp.getApp().getCurrentUser().getUserToken()
        );

        call.enqueue(new CB<Void>() {
            @Override
            public void success(Void aVoid) {

                MyToast.showMiddle("操作成功");
                mContext.sendBroadcast(new Intent("CLOUD"));
                finish();

            }

            @Override
            public void error(AppError e) {

                MyToast.showMiddle(e);
            }
        });
    }

    private void copyCloudLink(boolean flag) {

        // Links are copied by link ID alone, with no source path.
        String title = flag ? "" : toNotExitFitle(cloud.getName());
        Call<Void> call = Api.service().copyCloudLink2(
                cloud.getLinkID(),
                root,
                "false",
                title,
                MyApp.getApp().getCurrentUser().getUserToken());
        if (flag) {
            call = Api.service().copyCloudLink(
                    cloud.getLinkID(),
                    root,
                    "true",
                    MyApp.getApp().getCurrentUser().getUserToken()
            );
        }

        call.enqueue(new CB<Void>() {
            @Override
            public void success(Void aVoid) {

                MyToast.showMiddle("操作成功");
                mContext.sendBroadcast(new Intent("CLOUD"));
                finish();

            }

            @Override
            public void error(AppError e) {

                MyToast.showMiddle(e);
            }
        });
    }

    /**
     * Returns name unchanged when no entry in cFiles has it; otherwise it inserts "_n" before the
     * last dot. For example, with "plan.dwg" and "plan_1.dwg" present it returns "plan_2.dwg", and
     * "notes" gives "notes_1". Only cFiles is searched, so folder names are not considered.
     */
    public String toNotExitFitle(String name) {

        boolean isFit = false;
        i:
        for (Cloud cl : cFiles) {

            if (cl.getName().equals(name)) {
                isFit = true;
                break i;
            }
        }
        if (isFit) {

            String title = name;
            String fitleType = "";
            int le = title.lastIndexOf(".");
            // With no dot the whole name is the stem and the suffix is empty.
            if (le == -1) {
                le = title.length();
            }
            title = title.substring(0, le);
            fitleType = name.substring(le);

            for (int i = 1; i < Integer.MAX_VALUE; i++) {

                String t = title + "_" + i + fitleType;
                boolean istu = false;
                for (Cloud cl : cFiles) {
                    if (cl.getName().equals(t)) {
                        istu = true;
                        break;
                    }
                }

                // Returns the first free candidate, or the "_100" candidate even if that name is
                // taken.
                if (!istu || i == 100) {

                    return t;
                }
            }

        } else {

            return name;
        }

        return null;
    }

    //提示对话框
    private void tipDialog(String content) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_my_tip, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(null);
        // The dialog is three quarters of the screen width.
        int w = (int) (TDevice.getScreenWidth() * 3 / 4f);

        //设置宽度
        dialog.getWindow().setLayout(w, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(null);
        // Clearing the window background and then making it transparent leaves only the layout's
        // own drawing visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView tv = (TextView) view.findViewById(R.id.content);
        tv.setText(content);

        View ok = view.findViewById(R.id.btn_confirm);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

                // Drops root's trailing slash to compare with parent_dir, e.g. "/a/" gives "/a".
                // If the destination is the source's own folder, nothing is sent and only the
                // dialog closes.
                String p = root.equals("/") ? "/" : root.substring(0, root.lastIndexOf("/"));
                if (cloud.getParent_dir().equals(p)) {
                    return;
                }

                // Same routing as shiftHere, but with flag true.
                if (shiftType == 1) {
                    if (cloud.getType().equals("file") || cloud.getType().equals("dir")) {
                        if (MyApp.getApp().getCurrentUser().isQycloud()) {
                            moveQyCloudFile(true);
                        } else {
                            moveCloudFile(true);
                        }

                    } else {

                        moveCloudLink(true);
                    }
                } else if (shiftType == 2) {
                    if (cloud.getType().equals("file")) {
                        if (MyApp.getApp().getCurrentUser().isQycloud()) {
                            copyQyCloudFile(true);
                        } else {
                            copyCloudFile(true);
                        }

                    } else {

                        copyCloudLink(true);
                    }
                }
            }
        });
        View cancel = view.findViewById(R.id.btn_ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

                String p = root.equals("/") ? "/" : root.substring(0, root.lastIndexOf("/"));

                if (cloud.getParent_dir().equals(p)) {
                    return;
                }

                // Same routing, but with flag false, so the request carries a name from
                // toNotExitFitle.
                if (shiftType == 1) {
                    if (cloud.getType().equals("file") || cloud.getType().equals("dir")) {
                        if (MyApp.getApp().getCurrentUser().isQycloud()) {
                            moveQyCloudFile(false);
                        } else {
                            moveCloudFile(false);
                        }

                    } else {

                        moveCloudLink(false);

                    }

                } else if (shiftType == 2) {
                    if (cloud.getType().equals("file")) {
                        if (MyApp.getApp().getCurrentUser().isQycloud()) {
                            copyQyCloudFile(false);
                        } else {
                            copyCloudFile(false);
                        }

                    } else {

                        copyCloudLink(false);
                    }
                }
            }
        });
        View cancel2 = view.findViewById(R.id.btn_cancel);
        cancel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                // Cancel abandons the whole operation, not only the dialog.
                finish();
            }
        });
    }

    private void createFolder() {
        // The last callback runs on dismiss and does nothing.
        DialogHelper.INSTANCE.showInputDialog((Activity) mContext, "新建文件夹", "", "输入名称", "新建", new Function1<String, Unit>() {
            @Override
            public Unit invoke(String input) {
                // The team cloud gets the path in its key form, made after the replacement below. t
                // tells the server whether root lies inside the team folder.
                String path = root + input;
                // Plain users get createDir; for team-cloud users this request is replaced before
                // anything is enqueued.
                Call<ResponseBody> call = Api.service().createDir(
                        path,
                        MyApp.getApp().getCurrentUser().getUserToken()
                );

                if (MyApp.getApp().getCurrentUser().isQycloud()) {
                    root = root.replace("团队协同云盘", "sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A");
                    String t = root.contains("sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A") ? "qy" : "";
                    call = Api.service().createQyDir(
                            root + input,
                            t,
                            MyApp.getApp().getCurrentUser().getUserToken()
                    );
                }
                call.enqueue(new CB<ResponseBody>() {
                    @Override
                    public void success(ResponseBody r) {

                        mContext.sendBroadcast(new Intent("CLOUD"));

                        // Reloads so the new folder appears at once.
                        refresh();
                        MyToast.showMiddle("操作成功");
                    }

                    @Override
                    public void error(AppError e) {

                        MyToast.showMiddle(e);
                    }
                });
                // Function1 must return Unit, and null is returned for it from Java.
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
     * Keeps list[0..position] and rebuilds root from it, e.g. ["云盘","a","b"] at position 1 becomes
     * ["云盘","a"] with root "/a/"; position 0 gives "/".
     */
    private void jumpTo(int position) { //滚动到相应位置：

        if (swipeRefreshLayout.isRefreshing()) {//如果正在刷新则忽略
            return;
        }
        List<String> list2 = new ArrayList<>();
        for (int i = 0; i <= position; i++) {
            list2.add(list.get(i));
        }
        list = list2;
        // At the top level only the root label remains, so the breadcrumb bar is hidden.
        if (list.size() == 1) {

            head_catalog.setVisibility(View.GONE);
        }
        lastIndex = list.size() - 1;

        headAdapter.getData().clear();
        headAdapter.getData().addAll(list);
        headAdapter.notifyDataSetChanged();

        if (position == 0) {
            root = "/";
        } else {
            String cc = "/";
            for (int i = 1; i < list.size(); i++) {
                // Index 0 is the root label and is skipped; the team folder keeps its display name
                // here, and the request methods translate it.
                cc += list.get(i) + "/";
            }
            root = cc;
        }

        refresh();
    }

    /**
     * cFiles holds the non-folder entries of the current listing and is emptied at the start of
     * every successful load; dFiles holds the folder entries.
     */
    List<Cloud> cFiles = new ArrayList<>();//回调网络
    List<Cloud> dFiles = new ArrayList<>();//回调网络

    private BroadcastReceiver receiver = null;

    private void refresh() {

        // Also marks the screen busy for the click handlers that check isRefreshing.
        swipeRefreshLayout.setRefreshing(true);
        if (root.equals("/")) {
            next.setVisibility(View.GONE);
        } else {
            next.setVisibility(View.VISIBLE);
        }
        // Removes the trailing slash for the request: "/a/b/" becomes "/a/b", while "/" stays "/".
        String url = root.equals("/") ? root : root.substring(0, root.lastIndexOf("/"));
        fileListCall = Api.service().cloudFile(
                url,
                MyApp.getApp().getCurrentUser().getUserToken(),
                SharedPreferencesManager.getSyncStatus(mContext));

        // Team-cloud users list with the team folder name translated and through the team
        // endpoint.
        if (MyApp.getApp().getCurrentUser().isQycloud()) {
            String url2 = url.replace("团队协同云盘", "sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A");
            fileListCall = Api.service().cloudQyFile(
                    url2,
                    MyApp.getApp().getCurrentUser().getUserToken(),
                    SharedPreferencesManager.getSyncStatus(mContext));
        }
        fileListCall.enqueue(new CB<List<Cloud>>() {
            @Override
            public void success(List<Cloud> list) {

                cFiles = new ArrayList<>();
                // A null list shows the empty view; cFiles is already cleared, while dFiles keeps
                // the previous folder's entries.
                if (list == null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);

                    return;
                }

                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {

                        // Only the first entry ending in ".ini" is removed; the loop stops after
                        // it.
                        if (list.get(i).getName().endsWith(".ini")) {

                            list.remove(i);
                            break;
                        }
                    }
                }

                if (list.size() > 0) {

                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    List<Cloud> d = new ArrayList<>();
                    List<Cloud> c = new ArrayList<>();

                    for (int i = 0; i < list.size(); i++) {

                        if (list.get(i).getType().equals("dir")) {

                            // For team-cloud users, the team folder is hidden when the source is a
                            // link or linkfile, read from cloud for types 1 and 2 and from myDraw
                            // otherwise.
                            if (MyApp.getApp().getCurrentUser().isQycloud()) {
                                if (shiftType == 1 || shiftType == 2) {
                                    if ((cloud.getType().equals("link") || cloud.getType().equals("linkfile"))
                                            && list.get(i).getName().equals("sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A")) {//拦截移动自己文件夹
                                        continue;
                                    }
                                } else if ((myDraw.getCType().equals("link") || myDraw.getCType().equals("linkfile"))
                                        && list.get(i).getName().equals("sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A")) {//拦截移动自己文件夹

                                    continue;
                                }
                            }

                            d.add(list.get(i));
                        } else {
                            c.add(list.get(i));
                        }
                    }

                    // The team folder is renamed to its display name and moved to the front, so
                    // breadcrumbs and root carry that name from here on.
                    if (MyApp.getApp().getCurrentUser().isQycloud()) {
                        for (int j = 0; j < d.size(); j++) {
                            if (d.get(j).getName().equals("sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A")) {
                                d.get(j).setName("团队协同云盘");
                                Cloud cl = d.remove(j);
                                d.add(0, cl);
                                break;
                            }
                        }
                    }
                    // dFiles refers to the same list as d, so after addAll it also holds the
                    // non-folder entries, in the same order as the adapter.
                    cFiles = c;
                    dFiles = d;
                    d.addAll(c);
                    adapter.getData().clear();
                    adapter.getData().addAll(d);
                    adapter.notifyDataSetChanged();

                } else {

                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                    String url = root;
                }

                swipeRefreshLayout.setRefreshing(false);

            }

            @Override
            public void error(AppError e) {
                // On failure the previous listing stays on screen.
                MyToast.showMiddle(e);
                swipeRefreshLayout.setRefreshing(false);

            }
        });
    }


    private Cloud cloud = null;
    private Drawing myDraw = null;
    /**
     * Current remote folder; it always starts and ends with "/", and "/" means the top level.
     */
    private String root = "/";
    private int shiftType = 1;
    /**
     * Index of the highlighted breadcrumb, kept equal to list.size() - 1.
     */
    private int lastIndex = 0;
    /**
     * Breadcrumb names, starting with the root label and then one entry per folder level in root.
     */
    List<String> list = new ArrayList<>();

    @Override
    public void onRefresh() {

        refresh();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Hides the bar at the top level but never shows it; the row click makes it visible.
     */
    private void initScrollView() {

        if (list.size() == 1) {

            head_catalog.setVisibility(View.GONE);
        }
        lastIndex = list.size() - 1;
        headAdapter.getData().clear();
        headAdapter.getData().addAll(list);
        headAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {

            finish();
        }

        // Returns true for every item, so nothing is passed on to the base class.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 2 is the save-as screen; a successful save also closes this picker.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each receiver is unregistered only when it was set.
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
        if (receiver1 != null) {
            mContext.unregisterReceiver(receiver1);
        }
    }
}
