/*
 * Shows the signed-in user's cloud drive as a folder list, with a breadcrumb bar, local name
 * search, a storage usage bar and per-file actions: download, online share, rename and delete. The
 * current folder is held twice, as the path string root and as the breadcrumb labels in list.
 * Every navigation step updates both and then calls refresh, which waits 300 ms, fetches the
 * listing, and filters and sorts it into allFiles, the list that searching narrows locally. Three
 * broadcast receivers are registered in onViewCreated and unregistered in onDestroyView: CLOUD
 * returns to the top folder, GETFILEPATH starts an upload, and DACTIVITY picks a drawing that
 * onResume later opens. Downloads, uploads and deletes broadcast LREFRESH so other lists can
 * reload, and accounts where isQycloud() is true use a parallel set of endpoints.
 */
package com.melreza.minicad.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.greendao.DrawingDao;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.Cloud;
import com.melreza.minicad.pojo.CloudUsage;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.ui.base.BaseFragment;
import com.melreza.minicad.ui.base.BrowerActivity;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.utils.CommonUtils;
import com.melreza.minicad.utils.DBManager;
import com.melreza.minicad.utils.FileManager;
import com.melreza.minicad.utils.ShareManager;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.utils.anim.ExpandableViewHoldersUtil;
import com.melreza.minicad.widget.MyToast;
import com.melreza.minicad.widget.RecycleViewDivider;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Fragment showing one cloud-drive listing; it also acts as the pull-to-refresh listener and the
 * toolbar SearchView listener.
 */
public class FileCloudListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    AlertDialog.Builder dialogBuilder = null;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;

    @BindView(R.id.ed_search)
    EditText edSearch;

    @BindView(R.id.menu_more)
    ImageView menuMore;

    @BindView(R.id.search_close)
    TextView searchClose;

    @BindView(R.id.ed_clear)
    ImageView edClear;

    @BindView(R.id.cloud_guide)
    LinearLayout cloudGuide;

    @BindView(R.id.cloud_disk)
    LinearLayout cloudDisk;

    @BindView(R.id.cloud_search)
    LinearLayout cloudSearch;

    @BindView(R.id.empty_cloud)
    LinearLayout emptyCloud;

    @BindView(R.id.empty_draw)
    ImageView emptyDraw;

    // view ids bound to this click handler
    @OnClick({R.id.upload_guide, R.id.next, R.id.btn_login, R.id.cloud_expansion, R.id.ed_clear, R.id.search_close})
    public void onClick(View v) {

        // Handles the views bound through @OnClick; only upload_guide, btn_login, cloud_expansion,
        // ed_clear, search_close and next have cases here.
        switch (v.getId()) {
            case R.id.upload_guide:
                // Opens the in-app browser activity on a fixed help page for cloud uploads.
                Intent intent = new Intent(mContext, BrowerActivity.class);
                intent.putExtra("url", "http://www.vendor.example/android/pages/cloud.html");
                startActivity(intent);
                break;
            case R.id.btn_login:
                startActivity(new Intent(mContext, LoginActivity.class));
                break;
            case R.id.cloud_expansion:
                startActivity(new Intent(mContext, VIPCenterActivity.class));
                break;
            case R.id.ed_clear:
                edSearch.setText("");
                break;
            // Leaves search mode: the field stops taking focus, the more-menu button comes back in
            // place of the close button, the keyboard hides, and the full allFiles list is shown
            // again.
            case R.id.search_close:
                edSearch.setFocusableInTouchMode(false);
                edSearch.clearFocus();
                edSearch.setText("");
                menuMore.setVisibility(View.VISIBLE);
                searchClose.setVisibility(View.GONE);
                hideInput();
                searchAllDrawing("");
                break;

            // Goes up one folder. With root "/a/b/", the first substring gives "/a/b" and the
            // second gives "/a" plus "/", so root becomes "/a/"; the last breadcrumb is dropped to
            // match. refresh hides this button when root is "/", because the second lastIndexOf
            // would find no slash there.
            case R.id.next:
                root = root.substring(0, root.lastIndexOf("/"));
                root = root.substring(0, root.lastIndexOf("/")) + "/";
                list.remove(list.size() - 1);
                initScrollView();
                refresh();
                break;
            default:
                break;
        }

    }

    /**
     * Cloud path of the folder on screen: "/" at the top, otherwise built by appending folder name
     * plus "/" (for example "/a/b/"); it is sent to the server and prefixed to file names for
     * every file action.
     */
    private String root = "/";

    @BindView(R.id.cloud_capacity)
    ProgressBar cloudCapacity;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.cloud_size)
    TextView cloudSize;

    @BindView(R.id.draw_title)
    TextView drawTitle;

    @BindView(R.id.draw_desc)
    TextView drawDesc;

    @BindView(R.id.cloud_expansion)
    TextView cloudExpansion;

    @BindView(R.id.next)
    TextView next;

    @BindView(R.id.head_recycle_view)
    RecyclerView headRecycleView;

    /**
     * Horizontal breadcrumb adapter, filled from list by initScrollView and jumpTo.
     */
    private QuickAdapter<String> headAdapter;

    @BindView(R.id.head_catalog)
    RelativeLayout head_catalog;

    @BindView(R.id.cloud_volume)
    LinearLayout cloudVolume;

    @BindView(R.id.up_cloud)
    View up_cloud;

    /**
     * Breadcrumb labels kept in step with root: index 0 is the cloud-root label and each later
     * entry is one folder name below it.
     */
    List<String> list = new ArrayList<>();

    @BindView(R.id.trans_view)
    LinearLayout transView;

    /**
     * Last listing accepted from the server after hidden entries were removed, before the split
     * and sort.
     */
    private List<Cloud> files;
    /**
     * Sorted rows last shown after a refresh (folders first, then files); this is the source for
     * searchAllDrawing and for restoring the list when search is cleared.
     */
    private List<Cloud> allFiles;

    /**
     * Set by newInstance; 1 selects the empty menu and makes tapping a file row do nothing.
     */
    private int type = 0;

    private SearchView searchView;
    private MenuItem searchItem;
    private MenuItem addItem;

    /**
     * Compared against MainActivity.currentType so a DACTIVITY broadcast is acted on only while
     * the cloud-disk tab is current.
     */
    public static final String ClDISK = "cloud_disk";

    private BroadcastReceiver receiver = null;
    private BroadcastReceiver receiver1 = null;
    /**
     * Fresh database copy of autoOpenFile, loaded in onResume and opened after a delay.
     */
    private Drawing _autoOpenFile;
    private BroadcastReceiver receiver2 = null;


    /**
     * The type value is written to the field here and not into an arguments Bundle.
     */
    public static FileCloudListFragment newInstance(int type) {
        FileCloudListFragment fileCloudListFragment = new FileCloudListFragment();
        fileCloudListFragment.type = type;
        return fileCloudListFragment;
    }


    /**
     * Adapter for the file rows; it is created in onViewCreated with no data, and refresh or
     * search fills it.
     */
    Adapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu and onOptionsItemSelected would not be called for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Type 1 gets a menu with no search or add items, so searchItem and addItem stay null in
        // that mode.
        if (type == 1) {
            inflater.inflate(R.menu.empty, menu);
        } else {
            inflater.inflate(R.menu.cloud, menu);
            // The search box is as wide as the screen, and its query changes call
            // onQueryTextChange, which filters allFiles.
            searchView = (SearchView) menu.findItem(R.id.search).getActionView();
            searchView.setQueryHint(getString(R.string.hint_search_key_words));
            searchView.setOnQueryTextListener(this);
            searchView.setOnCloseListener(this);
            searchView.setMaxWidth((int) TDevice.getScreenWidth());
            searchItem = menu.findItem(R.id.search);
            // Both items start hidden; onPrepareOptionsMenu shows them once a user is logged in.
            searchItem.setVisible(false);
            addItem = menu.findItem(R.id.add);
            addItem.setVisible(false);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (type == 1) return; // R.menu.empty has no search or add item
        // Search and add are shown only while logged in; both need the current user's token.
        if (MyApp.getApp().isLogin()) {
            searchItem.setVisible(true);
            addItem.setVisible(true);
        } else {
            searchItem.setVisible(false);
            addItem.setVisible(false);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new Adapter(null);
        // The "stat" preferences hold the share, delete and rename click counters written in
        // register.
        preferences = getActivity().getSharedPreferences("stat", Context.MODE_PRIVATE);

        headAdapter = new QuickAdapter<String>(R.layout.item_localsearch_fxhorizontal_scrollview, null) {
            @Override
            protected void convert(ZViewHolder holder, String item) {
                holder.setText(R.id.title, item);

            }
        };

        headRecycleView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        headRecycleView.setAdapter(headAdapter);

        headRecycleView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Tapping a breadcrumb cuts the trail back to that crumb and reloads that folder.
                jumpTo(position);


            }
        });


        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL));
        recyclerView.setAdapter(adapter);

        // Seeds the trail with the cloud-root label so list has one entry to match root "/" before
        // the first refresh.
        list.add(getResources().getString(R.string.cloud));
        initScrollView();

        // register attaches the item listeners to the same recyclerView after its adapter is set.
        refresh();
        register();

        // Returning false lets the EditText still handle the touch, so tapping it both enters
        // search mode and focuses the field.
        edSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                edSearch.setFocusableInTouchMode(true);
                menuMore.setVisibility(View.GONE);
                searchClose.setVisibility(View.VISIBLE);
                return false;
            }
        });
        edSearch.addTextChangedListener(new textChange());

        // Acts on the press and consumes the release. With an empty field it leaves search mode
        // and puts every row of allFiles back. Otherwise it only clears the text, and the
        // TextWatcher then reruns the search with an empty string.
        edClear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    return true;
                }

                if (TextUtils.isEmpty(edSearch.getText())) {
                    edSearch.setFocusableInTouchMode(false);
                    edSearch.clearFocus();
                    edSearch.setText("");
                    edClear.setVisibility(View.GONE);
                    hideInput();
                    adapter.getData().clear();
                    adapter.getData().addAll(allFiles);
                    adapter.notifyDataSetChanged();

                } else {
                    edSearch.setText("");
                }


                return false;
            }
        });

        // Opens the file picker with selectType 9 on press, and skips the press during a fast
        // double tap. A logged-out user is sent to login instead, since uploads need a token.
        menuMore.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    return true;
                }

                if (CommonUtils.isFastDoubleClick()) {
                    return true;
                }

                if (!MyApp.getApp().isLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return true;
                }


                Intent on2 = new Intent(mContext, SelectFileActivity.class);
                on2.putExtra("selectType", 9);
                startActivity(on2);

                return false;
            }
        });

        // A CLOUD broadcast resets navigation to the top folder with a new one-entry trail and
        // reloads.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("CLOUD")) {
                    root = "/";
                    List<String> list = new ArrayList<>();
                    list.add(getResources().getString(R.string.cloud));
                    FileCloudListFragment.this.list = list;
                    initScrollView();
                    searchItem.setVisible(true);
                    refresh();
                }

            }
        };

        getActivity().registerReceiver(receiver, new IntentFilter("CLOUD"));


        // Records the drawing whose path came with a DACTIVITY broadcast so onResume can open it.
        // A path with no database row clears the pending drawing.
        receiver1 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals("DACTIVITY")) {
                    if (MainActivity.currentType.equals(ClDISK)) {
                        String path = intent.getStringExtra("path");
                        Drawing drawing = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder().where(DrawingDao.Properties.Path.eq(path)).unique();
                        if (drawing != null) {
                            autoOpenFile = drawing;
                        } else {
                            autoOpenFile = null;
                        }
                    }
                }
            }
        };

        getActivity().registerReceiver(receiver1, new IntentFilter("DACTIVITY"));

        // Starts an upload from a GETFILEPATH broadcast and shows the transfer bar. An empty tFile
        // means the drawing extra is uploaded as a database record; otherwise tFile is uploaded as
        // a plain file path.
        receiver2 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals("GETFILEPATH")) {

                    String tFile = intent.getStringExtra("tFile");

                    Drawing drawing = intent.getParcelableExtra("drawing");

                    transView.setVisibility(View.VISIBLE);

                    if (TextUtils.isEmpty(tFile)) {
                        upFile(drawing);
                        drawTitle.setText(drawing.getName());
                        drawDesc.setText(FileManager.sizeDesc(drawing.getLength()));

                    } else {
                        File file = new File(tFile);
                        upFile(tFile);
                        drawTitle.setText(file.getName());
                        drawDesc.setText(FileManager.sizeDesc(file.length()));
                    }


                }
            }
        };

        getActivity().registerReceiver(receiver2, new IntentFilter("GETFILEPATH"));


    }

    /**
     * Request for the upload in progress; a new upload overwrites it.
     */
    private Call uploadCall = null;

    /**
     * Timer that moves the indeterminate-looking transfer progress bar during uploads.
     */
    private Timer mTimer = null;
    private TimerTask mTask = null;
    /**
     * Cycles 0 to 5: after 5 it is 6, which the next tick resets, so the bar shows
     * 0,1,2,3,4,5,0,... once a second.
     */
    private int progress = 0;

    /**
     * Creates a fresh timer and task for a new upload, ticking immediately and then every 1000 ms.
     */
    private void start() {
        if (mTimer != null) {
            mTimer = null;
            mTask = null;
        }
        mTimer = new Timer();
        mTask = new TimerTask() {
            public void run() {
                if (progress > 5)
                    progress = 0;
                progressBar.setProgress(progress++);
            }

        };

        mTimer.schedule(mTask, 0, 1000);

    }

    /**
     * Cancels the task and its timer; called when an upload ends on both the success and error
     * paths.
     */
    private void stop() {
        if (mTask.cancel()) {
            mTask.cancel();
            mTimer.cancel();
        }
    }

    /**
     * Uploads a local drawing into the cloud root and, on success, stores the server size and time
     * in the drawing's database record.
     */
    private void upFile(Drawing drawing) {


        start();

        String path = drawing.getPath();

        // Splits the path at its last slash: "/sdcard/a/b.dwg" gives sub 9, directory "/sdcard/a/"
        // and name "b.dwg".
        int sub = path.lastIndexOf("/");
        if (sub == -1) {
            sub = path.length() + 1;
        }

        String file_dir = path.substring(0, sub + 1);

        String file_name = path.substring(sub + 1);

        File file = new File(file_dir, file_name);

        if (!file.exists()) {

            MyToast.show(R.string.not_file);

        } else {

            // The file body is sent as the "file" form part under its own name; parent_dir is
            // always "/", so the upload goes to the cloud root whatever folder is open.
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

            MultipartBody.Part requestFileDir = MultipartBody.Part.createFormData("parent_dir", "/");

            MultipartBody.Part requesttoken = MultipartBody.Part.createFormData("token", MyApp.getApp().getCurrentUser().getToken());

            uploadCall = Api.service()
                    .up(body, requestFileDir, requesttoken);

            // Enterprise accounts replace the request with the upQy endpoint using the same parts;
            // only the final uploadCall is enqueued.
            if (MyApp.getApp().getCurrentUser().isQycloud()) {
                uploadCall = Api.service()
                        .upQy(body, requestFileDir, requesttoken);
            }


            uploadCall.enqueue(new CB<Cloud>() {
                @Override
                public void success(Cloud userInfo) {


                    // A reply without a name is treated as a failed upload.
                    if (userInfo.getName() == null) {
                        MyToast.show(R.string.upload_fail);
                    } else {

                        // The server mtime is in seconds; times 1000 gives the milliseconds Date
                        // expects, so "12" becomes 12000 ms.
                        drawing.setCollectTime(new Date(Long.parseLong(userInfo.getMtime()) * 1000L));
                        drawing.setLength(userInfo.getSize());
                        DBManager.getInstance().getDaoSession().getDrawingDao().save(drawing);

                        // LREFRESH tells other screens that the local drawing list changed.
                        Intent intent = new Intent("LREFRESH");
                        mContext.sendBroadcast(intent);

                        refresh();

                        transView.setVisibility(View.GONE);

                        stop();

                    }

                }

                @Override
                public void error(AppError appError) {
                    MyToast.show(R.string.upload_fail);
                    transView.setVisibility(View.GONE);
                    stop();

                }
            });


        }

    }


    /**
     * Uploads a plain file path to the cloud root. It follows upFile(Drawing) except that nothing
     * is written to the database on success.
     */
    private void upFile(String path) {


        start();

        // Same last-slash split as the Drawing overload: "/x/y.dwg" gives directory "/x/" and name
        // "y.dwg".
        int sub = path.lastIndexOf("/");
        if (sub == -1) {
            sub = path.length() + 1;
        }

        String file_dir = path.substring(0, sub + 1);

        String file_name = path.substring(sub + 1);

        File file = new File(file_dir, file_name);

        if (!file.exists()) {

            MyToast.show(R.string.not_file);

        } else {

            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

            MultipartBody.Part requestFileDir = MultipartBody.Part.createFormData("parent_dir", "/");

            MultipartBody.Part requesttoken = MultipartBody.Part.createFormData("token", MyApp.getApp().getCurrentUser().getToken());

            uploadCall = Api.service()
                    .up(body, requestFileDir, requesttoken);

            // Enterprise accounts replace the request with the upQy endpoint, as in the other
            // overload.
            if (MyApp.getApp().getCurrentUser().isQycloud()) {
                uploadCall = Api.service()
                        .upQy(body, requestFileDir, requesttoken);
            }


            uploadCall.enqueue(new CB<Cloud>() {
                @Override
                public void success(Cloud userInfo) {

                    // A reply without a name counts as a failed upload.
                    if (userInfo.getName() == null) {
                        MyToast.show(R.string.upload_fail);
                    } else {
                        refresh();
                        transView.setVisibility(View.GONE);

                        stop();
                    }
                }

                @Override
                public void error(AppError appError) {
                    transView.setVisibility(View.GONE);
                    stop();
                    MyToast.show(R.string.upload_fail);

                }
            });


        }

    }


    @Override
    public void onDestroyView() {
        // Each receiver registered in onViewCreated is unregistered here, so the activity stops
        // calling into a fragment view that no longer exists.
        super.onDestroyView();
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        if (receiver1 != null) {
            getActivity().unregisterReceiver(receiver1);
        }

        if (receiver2 != null) {
            getActivity().unregisterReceiver(receiver2);
        }


    }

    /**
     * Copies list into the breadcrumb adapter. It hides the bar when only the root crumb is left,
     * but never shows it; onItemClick does that when entering a folder.
     */
    private void initScrollView() {

        if (list.size() == 1) {
            head_catalog.setVisibility(View.GONE);
        }
        headAdapter.getData().clear();
        headAdapter.getData().addAll(list);
        headAdapter.notifyDataSetChanged();


    }

    /**
     * Keeps crumbs 0..position and rebuilds root from them: with list [root label, "a", "b"] and
     * position 1, the trail becomes [root label, "a"] and root becomes "/a/"; position 0 gives
     * "/".
     */
    private void jumpTo(int position) {

        List<String> new_list = new ArrayList<>();
        for (int i = 0; i <= position; i++) {
            new_list.add(list.get(i));
        }

        list = new_list;

        if (list.size() == 1) head_catalog.setVisibility(View.GONE);
        headAdapter.getData().clear();
        headAdapter.getData().addAll(list);


        headAdapter.notifyDataSetChanged();

        if (position == 0) {
            root = "/";
        } else {
            String path = "";
            for (int i = 1; i < new_list.size(); i++) {
                path = path + "/" + new_list.get(i) + "/";
            }
            root = path;
        }

        refresh();

    }


    private SharedPreferences preferences;
    /**
     * Click counters shared by all instances: 44 counts shares, 45 deletes and 46 renames. Each is
     * written to "stat" under its number as it increments.
     */
    public static int stat44 = 0;
    public static int stat45 = 0;
    public static int stat46 = 0;


    /**
     * Attaches the row click handlers: child views route to download, share, rename or delete, and
     * a whole-row tap opens a folder or a file.
     */
    private void register() {

        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(final BaseQuickAdapter adapter, View view, int position) {

                final Cloud file = (Cloud) adapter.getItem(position);

                switch (view.getId()) {
                    case R.id.cl_down:

                        // The server path is the current folder plus the row name, for example
                        // "/a/" + "x.dwg".
                        String path = root + file.getName();

                        downFile(path, file);

                        break;
                    // Counts the share, then asks the server for a share id for this path.
                    // Enterprise accounts use shareQyFile, and paths inside the opaque team folder
                    // use shareQyInFile with "qy".
                    case R.id.share_online:
                        stat44++;
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("44", stat44);
                        editor.commit();
                        String path1 = root + file.getName();
                        shareFileCall = Api.service()
                                .shareFile(path1, MyApp.getApp().getCurrentUser().getToken());

                        if (MyApp.getApp().getCurrentUser().isQycloud()) {
                            shareFileCall = Api.service()
                                    .shareQyFile(path1, MyApp.getApp().getCurrentUser().getToken());
                            if (path1.contains("sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A")) {
                                shareFileCall = Api.service()
                                        .shareQyInFile(path1, MyApp.getApp().getCurrentUser().getToken(), "qy");
                            }
                        }


                        shareFileCall.enqueue(new CB<ResponseBody>() {
                            @Override
                            public void success(ResponseBody userInfo) {
                                try {
                                    // The response body text is the share id; it is sent to
                                    // testShareFile, whose result is ignored, and is put into the
                                    // viewer link shared with the file name before "!".
                                    String files = userInfo.string();

                                    Api.service().testShareFile(files).enqueue(new CB<Void>() {
                                        @Override
                                        public void success(Void userInfo) {

                                        }

                                        @Override
                                        public void error(AppError appError) {

                                        }
                                    });

                                    ShareManager.shareUrl(getActivity(), file.getName() + "!http://ol.viewer.example/dwgview?fid=" + files);

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void error(AppError appError) {
                                MyToast.show(appError);
                            }
                        });

                        break;

                    // Counts the rename and opens the rename screen with the full cloud path and
                    // the row serialized to JSON, request code 0.
                    case R.id.re_name:

                        stat46++;
                        SharedPreferences.Editor publicNumClick = preferences.edit();
                        publicNumClick.putInt("46", stat46);
                        publicNumClick.commit();

                        String path2 = root + file.getName();
                        Intent intent = new Intent(mContext, RenameCloudActivity.class);
                        intent.putExtra("path", path2);
                        intent.putExtra("file", new Gson().toJson(file));
                        startActivityForResult(intent, 0);
                        break;

                    // Counts the delete and asks for confirmation in a dialog that is three
                    // quarters of the screen wide.
                    case R.id.delete:

                        stat45++;
                        SharedPreferences.Editor delete = preferences.edit();
                        delete.putInt("45", stat45);
                        delete.commit();

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                        View inflate = LayoutInflater.from(mContext).inflate(R.layout.popup_tip, null);
                        builder.setView(inflate);

                        TextView tip = (TextView) inflate.findViewById(R.id.tip);
                        tip.setText("是否从云盘中删除该文件?");

                        LinearLayout box = (LinearLayout) inflate.findViewById(R.id.box);
                        box.setLayoutParams(new LinearLayout.LayoutParams((int) (TDevice.getScreenWidth() * 3.0f / 4.0f), LinearLayout.LayoutParams.WRAP_CONTENT));

                        // show() returns the dialog, which the button handlers below need so they
                        // can dismiss it.
                        final AlertDialog dialog = builder.show();

                        dialog.getWindow().setBackgroundDrawable(null);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                        CheckBox del_local = (CheckBox) inflate.findViewById(R.id.del_local);
                        // The delete-local checkbox is hidden because this action removes only the
                        // cloud copy.
                        del_local.setVisibility(View.GONE);

                        TextView btn_confirm = (TextView) inflate.findViewById(R.id.btn_confirm);
                        btn_confirm.setText("删除");

                        TextView btn_cancel = (TextView) inflate.findViewById(R.id.btn_cancel);
                        btn_cancel.setText("取消");

                        dialog.setCanceledOnTouchOutside(false);

                        inflate.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // The path is built from root when Delete is tapped, using the
                                // folder open at that moment.
                                String path = root + file.getName();
                                // Picks the delete endpoint the same way as share: plain,
                                // enterprise, or enterprise with "qy" for paths inside the opaque
                                // team folder.
                                deleteFileCall = Api.service()
                                        .delFile(path, MyApp.getApp().getCurrentUser().getToken());

                                if (MyApp.getApp().getCurrentUser().isQycloud()) {
                                    deleteFileCall = Api.service()
                                            .delQyFile(path, MyApp.getApp().getCurrentUser().getToken());
                                    if (path.contains("sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A")) {
                                        deleteFileCall = Api.service()
                                                .delQyInFile(path, MyApp.getApp().getCurrentUser().getToken(), "qy");
                                    }
                                }


                                deleteFileCall.enqueue(new CB<Void>() {
                                    @Override
                                    public void success(Void userInfo) {
                                        // After a delete the folder is reloaded and LREFRESH is
                                        // sent so local lists can update their cloud marks.
                                        refresh();
                                        Intent intent = new Intent("LREFRESH");
                                        mContext.sendBroadcast(intent);
                                    }

                                    @Override
                                    public void error(AppError appError) {
                                        MyToast.show(appError);
                                    }
                                });
                            }
                        });
                        inflate.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        break;
                }
            }

            // A folder row is entered by appending its name to both root and the trail. For a file
            // row, a local drawing with the same name and byte size is opened, and a file with no
            // such match is downloaded.
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Cloud cloud = (Cloud) adapter.getItem(position);


                if (cloud.getType().equals("dir")) {

                    root = root + cloud.getName() + "/";

                    FileCloudListFragment.this.list.add(cloud.getName());

                    initScrollView();
                    head_catalog.setVisibility(View.VISIBLE);
                    refresh();

                } else {

                    // In type 1 mode, tapping a file row does nothing.
                    if (type == 1) return;

                    List<Drawing> files = FileManager.getAllFiles();

                    // With no local drawings the loop below would not run, so the download starts
                    // here.
                    if (files.size() == 0) {
                        String path = root + cloud.getName();
                        downFile(path, cloud);
                        return;
                    }

                    for (int i = 0; i < files.size(); i++) {
                        Drawing drawing = files.get(i);
                        // A local drawing counts as this cloud file only when both name and length
                        // match.
                        if (files.get(i).getName().equals(cloud.getName()) && files.get(i).getLength() == cloud.getSize()) {

                            Drawing drawing1 = files.get(i);
                            drawing1.setCollect(true);

                            // openDrawing returned false, so the user may delete the stale
                            // database record and remove the tapped row from the list.
                            if (!FileManager.openDrawing(getActivity(), drawing1)) {
                                new android.support.v7.app.AlertDialog.Builder(getActivity())
                                        .setMessage(R.string.tip_dwg_not_found)
                                        .setNegativeButton(R.string.cancel, null)
                                        .setPositiveButton(R.string.file_delete, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                DBManager.getInstance().getDaoSession().delete(drawing);
                                                adapter.remove(position);
                                            }
                                        })
                                        .show();
                            }

                            break;
                        } else {

                            // Reached only on the last index when no earlier drawing matched,
                            // because a match breaks out of the loop; the file is then downloaded.
                            if (i + 1 == files.size()) {
                                String path = root + cloud.getName();
                                downFile(path, cloud);
                            }

                        }
                    }


                }

            }
        });


    }


    private Call DownLoadCall = null;
    /**
     * Despite its name, this holds the second download step, which fetches the file bytes.
     */
    private Call uploadFileCall = null;

    /**
     * Downloads in two requests: the first returns a download URL as text and the second fetches
     * the bytes. The bytes are saved under AppConfig.DRAWING_CLOUD, mirroring the cloud folder,
     * and registered as a collected local drawing.
     */
    public void downFile(String path, final Cloud cloud) {

        final LoadingDialog loadingDialog = new LoadingDialog(mContext);

        loadingDialog.tip.setText("数据加载中");

        loadingDialog.show();


        // Picks the download endpoint the same way as share and delete: plain, enterprise, or
        // enterprise with "qy" inside the opaque team folder.
        DownLoadCall = Api.service().downFile(path, MyApp.getApp().getCurrentUser().getToken());

        if (MyApp.getApp().getCurrentUser().isQycloud()) {
            DownLoadCall = Api.service().downQyFile(path, MyApp.getApp().getCurrentUser().getToken());
            if (path.contains("sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A")) {
                DownLoadCall = Api.service()
                        .downQyInFile(path, MyApp.getApp().getCurrentUser().getToken(), "qy");
            }
        }


        DownLoadCall.enqueue(new CB<ResponseBody>() {
            @Override
            public void success(ResponseBody userInfo) {


                String url = null;

                try {
                    // The response body text is the direct download URL passed to downFileCall.
                    url = userInfo.string();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                uploadFileCall = Api.service().downFileCall(url);
                uploadFileCall.enqueue(new CB<ResponseBody>() {
                    @Override
                    public void success(ResponseBody userInfo) {

                        if (userInfo == null) {
                            MyToast.show(R.string.tip_dwg_not_found);
                            return;
                        }

                        InputStream is;

                        // At the top folder the file goes straight under the base; otherwise root
                        // is appended, so root "/a/" and name "x.dwg" give DRAWING_CLOUD + "/a/" +
                        // "x.dwg".
                        String root = !"/".equals(FileCloudListFragment.this.root) ? FileCloudListFragment.this.root : "";

                        File file = new File(AppConfig.DRAWING_CLOUD + root, cloud.getName());
                        File cloudBase = new File(AppConfig.DRAWING_CLOUD);
                        // Both the target file and its folder must resolve inside the cloud base;
                        // a name or path with ".." that escapes it is refused before anything is
                        // written.
                        if (!isWithinFolder(cloudBase, file) || !isWithinFolder(cloudBase, new File(AppConfig.DRAWING_CLOUD + root))) {
                            loadingDialog.dismiss();
                            MyToast.showMiddle(getResources().getString(R.string.download_failed));
                            return;
                        }
                        // An IOException from creating the file is only printed; opening the
                        // output stream below reports failure through the catch.
                        if (!file.exists()) {
                            try {
                                file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        FileOutputStream out = null;

                        File file2 = null;

                        // Creates the folder tree that mirrors the cloud path under the base.
                        if (!"/".equals(FileCloudListFragment.this.root)) {
                            file2 = new File(AppConfig.DRAWING_CLOUD + FileCloudListFragment.this.root);
                        } else {
                            file2 = new File(AppConfig.DRAWING_CLOUD);
                        }
                        if (!file2.exists())
                            file2.mkdirs();

                        // Copies the body in 1024-byte chunks until read returns -1, then closes
                        // the streams.
                        try {
                            is = userInfo.byteStream();
                            out = new FileOutputStream(file);
                            BufferedInputStream bis = new BufferedInputStream(is);
                            byte[] bytes = new byte[1024];
                            int len;
                            while ((len = bis.read(bytes)) != -1) {
                                out.write(bytes, 0, len);
                                out.flush();
                            }
                            out.close();
                            bis.close();
                            is.close();

                            // The saved file is registered as a collected drawing whose time is
                            // the cloud mtime in seconds times 1000.
                            Drawing drawing = new Drawing(file);
                            drawing.setCollect(true);
                            drawing.setCollectTime(new Date(Long.parseLong(cloud.getMtime()) * 1000L));
                            FileManager.insert(drawing);

                            loadingDialog.dismiss();
                            MyToast.show(R.string.download_success, 1500, R.drawable.icon_success, Gravity.CENTER);
                            refresh();

                            Intent intent = new Intent("LREFRESH");
                            mContext.sendBroadcast(intent);

                        } catch (IOException e) {
                            TDevice.closeQuietly(out);
                            TDevice.closeQuietly(userInfo);
                            loadingDialog.dismiss();
                            MyToast.showMiddle(getResources().getString(R.string.download_failed));
                            file.delete();
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void error(AppError appError) {
                        loadingDialog.dismiss();
                        // The error toast is suppressed when the byte request was cancelled.
                        if (!uploadFileCall.isCanceled()) {
                            MyToast.show(appError);
                        }
                    }
                });
            }

            @Override
            public void error(AppError appError) {
                loadingDialog.dismiss();
                MyToast.show(appError);
            }
        });
    }


    /**
     * Compares canonical paths, so ".." and links are resolved first. With base "/x/cloud",
     * "/x/cloud/a.dwg" passes, "/x/cloudy/a" fails the "/x/cloud/" prefix test, and
     * "/x/cloud/../c" resolves to "/x/c" and fails. An IOException counts as outside.
     */
    private static boolean isWithinFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.equals(basePath) || targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private Call fileListCall = null;

    /**
     * Reloads the open folder. A logged-out user gets only the login guide. Otherwise the listing
     * is requested after 300 ms and splits into the filled list or an empty state.
     */
    public void refresh() {

        if (!MyApp.getApp().isLogin()) {
            swipeRefreshLayout.setRefreshing(false);
            cloudGuide.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            cloudDisk.setVisibility(View.GONE);
            cloudVolume.setVisibility(View.GONE);
            head_catalog.setVisibility(View.GONE);
            cloudSearch.setVisibility(View.GONE);
            return;
        }

        if (MyApp.getApp().getCurrentUser().isCadseeVip()) {
            cloudExpansion.setVisibility(View.GONE);
        } else {
            cloudExpansion.setVisibility(View.VISIBLE);
        }

        // Cleared before the request, so a search while loading finds nothing until the new
        // listing arrives.
        allFiles = new ArrayList<>();

        cloudVolume.setVisibility(View.VISIBLE);
        cloudSearch.setVisibility(View.VISIBLE);
        cloudGuide.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(true);

        if (root.equals("/")) {
            // The up-one-level button shows only below the top folder, which the next case in
            // onClick relies on.
            next.setVisibility(View.GONE);
        } else {
            next.setVisibility(View.VISIBLE);
        }


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Forgets the expanded row, since positions in the new listing differ.
                adapter.keepOne.close();

                fileListCall = Api.service()
                        .cloudFile(root, MyApp.getApp().getCurrentUser().getToken());

                if (MyApp.getApp().getCurrentUser().isQycloud()) {
                    // Enterprise accounts store the team folder under an opaque server name, so
                    // the display name is swapped back in root itself. Paths built from root
                    // afterwards carry the server name, and paths inside that folder use the "qy"
                    // list endpoint.
                    root = root.replace("团队协同云盘", "sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A");
                    fileListCall = Api.service()
                            .cloudQyFile(root, MyApp.getApp().getCurrentUser().getToken());

                    if (root.contains("sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A")) {
                        fileListCall = Api.service()
                                .cloudQyFileList(root, MyApp.getApp().getCurrentUser().getToken(), "qy");
                    }


                }


                fileListCall.enqueue(new CB<List<Cloud>>() {
                    @Override
                    public void success(List<Cloud> userInfo) {

                        // Usage is fetched again after every successful listing, so the capacity
                        // bar follows uploads and deletes.
                        getCloudUsage();

                        if (userInfo == null) {
                            cloudDisk.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyDraw.setVisibility(View.GONE);
                            emptyCloud.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setRefreshing(false);
                            return;
                        }

                        // Removes at most one entry ending in ".ini" and at most one ending in a
                        // fixed folder-name suffix; each loop stops at its first match.
                        if (userInfo.size() > 0) {

                            for (int i = 0; i < userInfo.size(); i++) {
                                if (userInfo.get(i).getName().endsWith(".ini")) {
                                    userInfo.remove(i);
                                    break;
                                }
                            }

                            for (int i = 0; i < userInfo.size(); i++) {
                                if (userInfo.get(i).getName().endsWith("发送给手机")) {
                                    userInfo.remove(i);
                                    break;
                                }
                            }
                        }


                        files = userInfo;

                        if (files.size() > 0) {
                            cloudDisk.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            adapter.getData().clear();

                            List<Cloud> files_dir = new ArrayList<>();
                            List<Cloud> files_draw = new ArrayList<>();

                            // Any entry whose type is not "file" is grouped with the folders, and
                            // each group is sorted by date on its own.
                            for (int i = 0; i < files.size(); i++) {
                                if (!files.get(i).getType().equals("file")) {
                                    files_dir.add(files.get(i));
                                } else {
                                    files_draw.add(files.get(i));
                                }
                            }

                            FileManager.orderByDate(files_dir);
                            FileManager.orderByDate(files_draw);

                            // For enterprise accounts the opaque team folder is shown under its
                            // display name and moved to the top.
                            if (MyApp.getApp().getCurrentUser().isQycloud()) {
                                for (int i = 0; i < files_dir.size(); i++) {
                                    if (files_dir.get(i).getName().equals("sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A")) {
                                        files_dir.get(i).setName("团队协同云盘");
                                        files_dir.add(0, files_dir.remove(i));
                                        break;
                                    }
                                }


                            }

                            // The final order is folders first, then files; the same list becomes
                            // allFiles for searching.
                            files_dir.addAll(files_draw);

                            adapter.getData().addAll(files_dir);
                            allFiles = files_dir;
                            adapter.notifyDataSetChanged();
                            swipeRefreshLayout.setRefreshing(false);

                        } else {
                            cloudDisk.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            // An empty top folder shows the empty-cloud picture; an empty
                            // subfolder shows the empty-drawing one.
                            if ("/".equals(root)) {
                                emptyDraw.setVisibility(View.GONE);
                                emptyCloud.setVisibility(View.VISIBLE);
                            } else {
                                emptyDraw.setVisibility(View.VISIBLE);
                                emptyCloud.setVisibility(View.GONE);
                            }

                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void error(AppError appError) {
                        MyToast.show(appError);
                        swipeRefreshLayout.setRefreshing(false);
                        // Drops any refresh still waiting on the handler after a failed listing.
                        handler.removeCallbacksAndMessages(null);

                    }
                });


            }
        }, 300);

    }

    private Call capacityCall = null;

    /**
     * Fetches used and total cloud space for the account type and passes them to r_usage.
     */
    public void getCloudUsage() {

        capacityCall = Api.service().getCloud(MyApp.getApp().getCurrentUser().getToken());

        if (MyApp.getApp().getCurrentUser().isQycloud()) {
            capacityCall = Api.service().getQyCloud(MyApp.getApp().getCurrentUser().getToken());
        }


        capacityCall.enqueue(new CB<CloudUsage>() {
            @Override
            public void success(CloudUsage cloudUsage) {
                double usage = cloudUsage.getUsage();
                double total = cloudUsage.getTotal();
                r_usage(usage, total);
            }

            @Override
            public void error(AppError appError) {
                MyToast.show(appError);
            }
        });
    }

    Handler handler = new Handler();

    /**
     * With usage 50,000,000 and total 1,000,000,000, percent1 is 5.0, the bar gets 5 and the text
     * "5.00%". Usage 1,000 on the same total gives 0.0001, shown as "0.01". Zero usage keeps "0".
     */
    public void r_usage(double usage, double total) {


        String percent = "0";

        double percent1 = usage / total * 100.0;

        cloudCapacity.setProgress((int) percent1);

        if (usage != 0) {
            if (percent1 < 0.01) {
                percent = "0.01";
            } else {
                DecimalFormat df = new DecimalFormat("#0.00");
                percent = df.format(percent1);
            }
        }

        // VIP totals are shown in whole GB: 2,500,000,000 is truncated to "2.0GB". Others cast
        // total to int first and then divide, so 500,000,000 shows "500.0MB".
        if (MyApp.getApp().getCurrentUser().isCadseeVip()) {
            cloudSize.setText(FileManager.sizeDesc((long) usage) + "/" + (int) (total / 1000000000) + ".0GB" + " " + percent + "%");

        } else {
            cloudSize.setText(FileManager.sizeDesc((long) usage) + "/" + (int) total / 1000000 + ".0MB" + " " + percent + "%");
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Same flow as the more-menu button: login check, double-tap guard, then the file
            // picker with selectType 9.
            case R.id.add:

                if (!MyApp.getApp().isLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return false;
                }

                if (CommonUtils.isFastDoubleClick()) {
                    return false;
                }

                Intent on = new Intent(mContext, SelectFileActivity.class);
                on.putExtra("selectType", 9);
                startActivity(on);
                break;
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_file_cloudlist;
    }


    @Override
    public void onRefresh() {
        refresh();
    }

    private Call deleteFileCall = null;
    private Call shareFileCall = null;

    private Drawing autoOpenFile;

    @Override
    public void onResume() {
        super.onResume();
        // Writes "Dwg" = "FD" to the "file" preferences each time this fragment resumes.
        SharedPreferences sp = mContext.getSharedPreferences("file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("Dwg", "FD");
        editor.commit();

        // The drawing saved by the DACTIVITY receiver is loaded again from the database by path
        // and cleared so it opens once, one second after resume.
        if (autoOpenFile != null) {
            _autoOpenFile = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder().where(DrawingDao.Properties.Path.eq(autoOpenFile.getPath())).unique();
            autoOpenFile = null;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FileManager.openDrawing(getActivity(), _autoOpenFile);
                }
            }, 1000);


        }

    }

    /**
     * Filters allFiles by name and shows the result; before the first refresh allFiles is null and
     * nothing changes.
     */
    private void searchAllDrawing(String s) {

        List<Cloud> drawings = new ArrayList<>();

        if (allFiles == null) return;

        if (TextUtils.isEmpty(s)) {

            drawings = allFiles;
            edClear.setVisibility(View.GONE);

        } else {

            edClear.setVisibility(View.VISIBLE);

            for (Cloud drawing : allFiles) {
                // Matches the text as typed, all lower-case or all upper-case. "Ab" matches names
                // containing "Ab", "ab" or "AB", but not "aB".
                if (drawing.getName().contains(s) || drawing.getName().contains(s.toLowerCase()) || drawing.getName().contains(s.toUpperCase())) {
                    drawings.add(drawing);
                }
            }

        }

        // No match shows the empty-drawing state rather than an empty list.
        if (drawings.isEmpty()) {
            cloudDisk.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyDraw.setVisibility(View.VISIBLE);
            emptyCloud.setVisibility(View.GONE);
        } else {
            cloudDisk.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        adapter.getData().clear();
        adapter.getData().addAll(drawings);
        adapter.notifyDataSetChanged();

    }


    /**
     * Submitting only drops focus; filtering already happened on every text change.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        searchView.clearFocus();
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        searchAllDrawing(newText);
        return false;
    }

    @Override
    public boolean onClose() {
        return false;
    }

    /**
     * Hides the soft keyboard opened for the search field.
     */
    private void hideInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
    }


    /**
     * Row adapter for cloud entries. At most one row at a time is expanded to show its action
     * menu.
     */
    private static class Adapter extends QuickAdapter<Cloud> {

        /**
         * Tracks the single expanded row; refresh resets it through close().
         */
        private THolder keepOne = new THolder();

        Adapter(List<Cloud> data) {
            super(R.layout.item_file_cloudlist, data);
        }

        /**
         * Binds a row: it restores the expanded state, marks files already saved locally, and
         * routes the action views to the child-click listener set in register.
         */
        @Override
        protected void convert(final ZViewHolder baseViewHolder, Cloud item) {


            int position = baseViewHolder.getAdapterPosition();
            keepOne.bind(baseViewHolder, position);

            // Reads the local drawing list for every bound row, so a download shows its mark as
            // soon as the list is redrawn.
            List<Drawing> files = FileManager.getAllFiles();

            if (item.getType().equals("file")) {


                if (files.size() == 0) {
                    baseViewHolder.setVisible(R.id.cl_down, true);
                    baseViewHolder.setVisible(R.id.cl_down_space, true);
                    baseViewHolder.setVisible(R.id.icon, true);
                    baseViewHolder.setVisible(R.id.c_icon, false);
                }

                // A local drawing with the same name and size shows the saved icon and hides
                // download. Otherwise each non-matching pass leaves the download button and plain
                // icon showing.
                for (int i = 0; i < files.size(); i++) {

                    if (item.getName().equals(files.get(i).getName()) && files.get(i).getLength() == item.getSize()) {
                        baseViewHolder.setVisible(R.id.c_icon, true);
                        baseViewHolder.setVisible(R.id.icon, false);
                        baseViewHolder.setVisible(R.id.cl_down, false);
                        baseViewHolder.setVisible(R.id.cl_down_space, false);
                        break;

                    } else {

                        baseViewHolder.setVisible(R.id.cl_down, true);
                        baseViewHolder.setVisible(R.id.cl_down_space, true);
                        baseViewHolder.setVisible(R.id.icon, true);
                        baseViewHolder.setVisible(R.id.c_icon, false);
                    }

                }

                baseViewHolder.setVisible(R.id.share_online, true);
                baseViewHolder.setVisible(R.id.share_online_space, true);
                baseViewHolder.setVisible(R.id.d_icon, false);
                baseViewHolder.setVisible(R.id.expand_activities_button, true);
                baseViewHolder.setVisible(R.id.desc, true);
                baseViewHolder.setText(R.id.desc, FileManager.sizeDesc(item.getSize()) + "  " + FileManager.timeDesc(item.getMtime()));
            } else {

                baseViewHolder.setVisible(R.id.share_online, false);
                baseViewHolder.setVisible(R.id.share_online_space, false);
                baseViewHolder.setVisible(R.id.d_icon, true);
                baseViewHolder.setVisible(R.id.expand_activities_button, true);
                baseViewHolder.setVisible(R.id.desc, true);
                baseViewHolder.setText(R.id.desc, FileManager.timeDesc(item.getMtime()));

                // For enterprise accounts, the team folder row gets its own icon and hides its
                // expand button and date.
                if (MyApp.getApp().getCurrentUser().isQycloud()) {

                    if (item.getName().equals("团队协同云盘")) {
                        baseViewHolder.setImageResource(R.id.d_icon, R.drawable.icon_team_cloud);

                        baseViewHolder.setVisible(R.id.expand_activities_button, false);
                        baseViewHolder.setVisible(R.id.desc, false);

                    } else {
                        baseViewHolder.setImageResource(R.id.d_icon, R.drawable.filelist_folderimage);
                        baseViewHolder.setVisible(R.id.expand_activities_button, true);
                        baseViewHolder.setVisible(R.id.desc, true);
                        baseViewHolder.setText(R.id.desc, FileManager.timeDesc(item.getMtime()));
                    }

                }

                baseViewHolder.setVisible(R.id.icon, false);
                baseViewHolder.setVisible(R.id.c_icon, false);
                baseViewHolder.setVisible(R.id.cl_down, false);
                baseViewHolder.setVisible(R.id.cl_down_space, false);


            }


            baseViewHolder.setText(R.id.title, item.getName())
                    .setOnClickListener(R.id.expand_activities_button, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            keepOne.toggle(baseViewHolder);
                        }
                    })
                    .addOnClickListener(R.id.expand_activities_button)
                    .addOnClickListener(R.id.cl_down)
                    .addOnClickListener(R.id.share_online)
                    .addOnClickListener(R.id.delete)
                    .addOnClickListener(R.id.re_name);
        }


        void closeAllItem() {
            keepOne.close();
        }

        /**
         * Holds the adapter position of the expanded row, or -1 when none is.
         */
        static class THolder {

            private int _opened = -1;

            View getExpandView(BaseViewHolder holder) {


                return holder.getView(R.id.smMenuViewRight);
            }

            /**
             * Called on every bind; it applies the state with no animation so a recycled view
             * matches its position.
             */
            void bind(BaseViewHolder holder, int position) {

                if (position == _opened) {
                    holder.setImageResource(R.id.expand_activities_button, R.drawable.ic_arrow_up);
                    ExpandableViewHoldersUtil.openH(holder, getExpandView(holder), false);

                } else {
                    ExpandableViewHoldersUtil.closeH(holder, getExpandView(holder), false);
                    holder.setImageResource(R.id.expand_activities_button, R.drawable.ic_arrow_down);
                }
            }

            void close() {
                _opened = -1;
            }

            /**
             * Tapping the open row collapses it. Tapping another collapses the old row if it is on
             * screen (findViewHolderForAdapterPosition gives null otherwise, or for -1) and
             * expands this one, letting its title wrap.
             */
            void toggle(BaseViewHolder holder) {

                TextView title = (TextView) holder.getView(R.id.title);

                if (_opened == holder.getAdapterPosition()) {
                    _opened = -1;

                    ExpandableViewHoldersUtil.closeH(holder, getExpandView(holder), true);
                    holder.setImageResource(R.id.expand_activities_button, R.drawable.ic_arrow_down);
                    title.setSingleLine(true);
                } else {

                    title.setSingleLine(false);
                    RecyclerView recyclerView = (RecyclerView) holder.itemView.getParent();
                    BaseViewHolder last = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(_opened);
                    if (last != null) {
                        ExpandableViewHoldersUtil.closeH(last, getExpandView(last), true);
                        last.setImageResource(R.id.expand_activities_button, R.drawable.ic_arrow_down);

                    }
                    final int adapterPosition = holder.getAdapterPosition();
                    _opened = adapterPosition;

                    ExpandableViewHoldersUtil.openH(holder, getExpandView(holder), true);
                    holder.setImageResource(R.id.expand_activities_button, R.drawable.ic_arrow_up);

                }


            }
        }
    }

    /**
     * Reruns the search with the whole field text on every edit; the before and after callbacks do
     * nothing.
     */
    class textChange implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            String s = edSearch.getText().toString();
            searchAllDrawing(s);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }


    }


}
