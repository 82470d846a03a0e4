/*
 * Shows the saved measurement records as a grid, with one column for each category code that
 * occurs and one row for each position within a category, and lets the user copy, delete or export
 * them. refresh calls getMeasureRecord to read the stored MEASURERECORD list and sort it into
 * per-code buckets, then fills the ScrollablePanelAdapter with row headers, column headers and
 * cells. The fields title and ordersList keep that grid so the Excel export in getRecordData can
 * reuse it. A SETRECORD broadcast carrying a column or cell position opens the floating popup in
 * recordTool; the touch listener and the SETMOVE broadcast share isMove to suppress that popup
 * while the user drags. Deleting a column or a cell rewrites the stored list and calls refresh
 * again, while clearing everything only rewrites storage and hides the panel.
 */
package com.melreza.minicad.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.R;
import com.melreza.minicad.pojo.DateInfo;
import com.melreza.minicad.pojo.MeasureRecord;
import com.melreza.minicad.pojo.OrderInfo;
import com.melreza.minicad.pojo.RoomInfo;
import com.melreza.minicad.ui.adapter.ScrollablePanelAdapter;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.common.DialogHelper;
import com.melreza.minicad.utils.ExcelUtils;
import com.melreza.minicad.utils.FileManager;
import com.melreza.minicad.utils.ShareManager;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.MyToast;
import com.kelin.scrollablepanel.library.ScrollablePanel;

import butterknife.BindView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 测量记录
 */
public class MeasureRecordActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    /**
     * Visible only while at least one record was loaded; the delete-all and share menu actions
     * check this visibility to decide whether there is anything to act on.
     */
    @BindView(R.id.scrollable_panel)
    ScrollablePanel scrollablePanel;
    /**
     * Created once in initView and refilled in place by refresh after each delete, followed by
     * scrollablePanel.notifyDataSetChanged so the new lists are drawn.
     */
    ScrollablePanelAdapter scrollablePanelAdapter;
    /**
     * Toggled opposite to scrollablePanel in getMeasureRecord and deleteDialog, so exactly one of
     * the two is shown.
     */
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;

    /**
     * Each bucket below is rebuilt by getMeasureRecord on every refresh and keeps stored order, so
     * row i of a column is the i-th stored record with that category code.
     */
    List<MeasureRecord> lenArr;//长度测量
    List<MeasureRecord> areaArr;//面积测量
    List<MeasureRecord> mindArr;//智能测量
    List<MeasureRecord> rectArr;//矩形测量
    List<MeasureRecord> arcArr;//弧长测量
    List<MeasureRecord> angleArr;//角度测量
    List<MeasureRecord> coordinateArr;//坐标测量
    List<MeasureRecord> rulerArr;//尺子测量
    private final int DEFAULT_WIDTH = 130;
    private final int DEFAULT_HEIGHT = 60;
    /**
     * Distinct category codes in first-seen order; position j is column j of the grid, and that
     * index is what OrderInfo.setCategory and the SETRECORD "category" extra carry.
     */
    private List<String> category;
    /**
     * Taken from the "file_name" intent extra and used as the prefix of the shared export name; if
     * the extra is absent, string concatenation puts "null" there.
     */
    private String fileName;
    /**
     * Row-major grid of size rows by category.size() columns, built by refresh and read back by
     * getRecordData for export.
     */
    List<List<OrderInfo>> ordersList;
    /**
     * Column headers in the same order as category; passed to ExcelUtils.initExcel as the sheet's
     * header row and empty until the first refresh.
     */
    private String[] title = new String[]{};
    private ArrayList<ArrayList<String>> recordList;
    RecyclerView recyclerView;
    /**
     * Drag flag shared by three paths: the touch listener sets it, SETMOVE broadcasts overwrite
     * it, and the SETRECORD receiver skips the popup while it is true.
     */
    private boolean isMove = false;
    /**
     * Position of the last ACTION_DOWN, in the touched view's pixel coordinates, used to measure
     * how far the finger has moved.
     */
    PointF mTouchPoint = new PointF();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_measure_record;
    }

    @Override
    protected void initView() {
        TDevice.init(getApplication());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Read before any export can run, since both share paths build file names after initView.
        fileName = getIntent().getStringExtra("file_name");
        toolbar.setNavigationOnClickListener((view) -> finish());
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("SETRECORD")) {
                    String type = intent.getStringExtra("type");
                    int category = intent.getIntExtra("category", -1);
                    // Unchecked cast; the list holds the rids of a whole column and is only used
                    // when type is "x".
                    List<String> ids = (List<String>) intent.getSerializableExtra("ids");
                    String rid = intent.getStringExtra("rid");
                    String copy = intent.getStringExtra("copy");
                    int xAxis = intent.getIntExtra("xAxis", 0);
                    int yAxis = intent.getIntExtra("yAxis", 0);
                    int col = intent.getIntExtra("col", 0);
                    int row = intent.getIntExtra("row", 0);
                    // Ignores the request while the current gesture counts as a drag, so scrolling
                    // the panel does not pop up the tool; the extras above are read either way.
                    if (isMove) {
                        return;
                    }
                    recordTool(type, category, ids, rid, copy, col, row, xAxis, yAxis);
                }
            }
        };
        // Registered on mContext and unregistered in onDestroy through the same context.
        registerLocalReceiver(receiver, new IntentFilter("SETRECORD"));

        receiver1 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("SETMOVE")) {
                    // Lets other code set or clear the drag flag directly; a missing "move" extra
                    // clears it.
                    isMove = intent.getBooleanExtra("move", false);
                }
            }
        };
        registerLocalReceiver(receiver1, new IntentFilter("SETMOVE"));
        scrollablePanelAdapter = new ScrollablePanelAdapter();
        // The adapter is attached before refresh so the lists refresh sets are the ones the panel
        // draws.
        scrollablePanel.setPanelAdapter(scrollablePanelAdapter);
        refresh(scrollablePanelAdapter);
        setScrollPanelListener();
    }

    private void registerLocalReceiver(BroadcastReceiver broadcastReceiver, IntentFilter filter) {
        // From API 33 on, RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app
        // and the system; older versions have no such flag, so the plain overload is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(broadcastReceiver, filter);
        }
    }

    private void setScrollPanelListener() {
        View itemDemo = scrollablePanel.findViewById(R.id.recycler_content_list);

        itemDemo.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Every new touch starts as a tap; only movement within this gesture can
                        // turn it into a drag.
                        isMove = false;
                        mTouchPoint.set(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Straight-line distance from the down point, e.g. a move of (12, 16)
                        // pixels gives 20, which stays a tap, while (15, 20) gives 25 and marks a
                        // drag.
                        double distance = Math.sqrt((event.getX() - mTouchPoint.x) * (event.getX() - mTouchPoint.x) + (event.getY() - mTouchPoint.y) * (event.getY() - mTouchPoint.y));
                        if (distance > 20) {
                            isMove = true;
                        }
                        break;

                }
                // Returning false leaves the event unconsumed, so the list still scrolls and
                // handles clicks normally.
                return false;
            }

        });
    }

    //初始值
    private void getMeasureRecord() {
        List<MeasureRecord> recordList = TDevice.getDataList(mContext, "MEASURERECORD", MeasureRecord.class);
        // Starts from the empty state and only switches to the panel once records are known to
        // exist.
        scrollablePanel.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        category = new ArrayList<>();
        lenArr = new ArrayList<>();
        areaArr = new ArrayList<>();
        mindArr = new ArrayList<>();
        rectArr = new ArrayList<>();
        arcArr = new ArrayList<>();
        angleArr = new ArrayList<>();
        coordinateArr = new ArrayList<>();
        rulerArr = new ArrayList<>();
        // With no records, every bucket and category stay empty, so refresh builds zero rows and
        // zero columns.
        if (recordList.size() == 0) {
            return;
        }
        scrollablePanel.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        for (int i = 0; i < recordList.size(); i++) {
            MeasureRecord measureRecord = recordList.get(i);
            // Each record's category must be a non-null string; a code outside "0" to "7" lands in
            // no bucket.
            if (measureRecord.getCategory().equals("0")) {
                lenArr.add(measureRecord);
            } else if (measureRecord.getCategory().equals("1")) {
                areaArr.add(measureRecord);
            } else if (measureRecord.getCategory().equals("2")) {
                mindArr.add(measureRecord);
            } else if (measureRecord.getCategory().equals("3")) {
                rectArr.add(measureRecord);
            } else if (measureRecord.getCategory().equals("4")) {
                arcArr.add(measureRecord);
            } else if (measureRecord.getCategory().equals("5")) {
                angleArr.add(measureRecord);
            } else if (measureRecord.getCategory().equals("6")) {
                coordinateArr.add(measureRecord);
            } else if (measureRecord.getCategory().equals("7")) {
                rulerArr.add(measureRecord);
            }
            // An unrecognised code still gets a column, whose header title is left null and whose
            // cells stay default OrderInfo objects because no branch in refresh matches it.
            if (category.indexOf(measureRecord.getCategory()) == -1) {
                category.add("" + measureRecord.getCategory());
            }
        }
    }

    private void refresh(ScrollablePanelAdapter adapter) {
        getMeasureRecord();
        // Row count is the longest bucket; e.g. codes "1","0","1" give areaArr 2 and lenArr 1, so
        // two rows.
        int size = getMaxSize(new int[]{lenArr.size(), areaArr.size(), mindArr.size(), rectArr.size(),
                arcArr.size(), angleArr.size(), coordinateArr.size(), rulerArr.size()});
        List<RoomInfo> roomInfoList = new ArrayList<>();
        // Row headers are just the indices 0 to size-1.
        for (int i = 0; i < size; i++) {
            RoomInfo roomInfo = new RoomInfo();
            roomInfo.setRoomId(i);
            roomInfo.setRoomName("" + i);
            roomInfoList.add(roomInfo);
        }
        adapter.setRoomInfoList(roomInfoList);

        // Array length equals the column count; a code without a matching branch leaves its slot
        // null.
        title = new String[category.size()];
        List<DateInfo> dateInfoList = new ArrayList<>();
        for (int i = 0; i < category.size(); i++) {
            DateInfo dateInfo = new DateInfo();
            if (category.get(i).equals("0")) {
                title[i] = "长度测量";
                dateInfo.setDateId(i);
                dateInfo.setCategory(title[i]);
            } else if (category.get(i).equals("1")) {
                title[i] = "面积测量";
                dateInfo.setDateId(i);
                dateInfo.setCategory(title[i]);
            } else if (category.get(i).equals("2")) {
                title[i] = "智能测量";
                dateInfo.setDateId(i);
                dateInfo.setCategory(title[i]);
            } else if (category.get(i).equals("3")) {
                title[i] = "矩形测量";
                dateInfo.setDateId(i);
                dateInfo.setCategory(title[i]);
            } else if (category.get(i).equals("4")) {
                title[i] = "弧长测量";
                dateInfo.setDateId(i);
                dateInfo.setCategory(title[i]);
            } else if (category.get(i).equals("5")) {
                title[i] = "角度测量";
                dateInfo.setDateId(i);
                dateInfo.setCategory(title[i]);
            } else if (category.get(i).equals("6")) {
                title[i] = "坐标测量";
                dateInfo.setDateId(i);
                dateInfo.setCategory(title[i]);
            } else if (category.get(i).equals("7")) {
                title[i] = "尺子测量";
                dateInfo.setDateId(i);
                dateInfo.setCategory(title[i]);
            }
            dateInfoList.add(dateInfo);
        }
        adapter.setDateInfoList(dateInfoList);

        // With codes "1","0","1", category is ["1","0"]; row 0 is [area 0, length 0] and row 1 is
        // [area 1, placeholder], because lenArr has only one record.
        ordersList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            List<OrderInfo> orderInfoList = new ArrayList<>();
            for (int j = 0; j < category.size(); j++) {
                OrderInfo orderInfo = new OrderInfo();
                if (category.get(j).equals("0")) {
                    // Rows past this bucket's end get the placeholder oid "-1" and empty text, and
                    // their category is not set.
                    if (i >= lenArr.size()) {
                        orderInfo.setOid("-1");
                        orderInfo.setGuestName("");

                    } else {
                        orderInfo.setOid(lenArr.get(i).getRid());
                        // Stores the column index j, not the category code; recordTool maps it
                        // back through category.get.
                        orderInfo.setCategory(j);
                        orderInfo.setGuestName(lenArr.get(i).getResult());
                    }
                } else if (category.get(j).equals("1")) {
                    if (i >= areaArr.size()) {
                        orderInfo.setOid("-1");
                        orderInfo.setGuestName("");

                    } else {
                        orderInfo.setOid(areaArr.get(i).getRid());
                        orderInfo.setCategory(j);
                        orderInfo.setGuestName(areaArr.get(i).getResult());
                    }
                } else if (category.get(j).equals("2")) {
                    if (i >= mindArr.size()) {
                        orderInfo.setOid("-1");
                        orderInfo.setGuestName("");

                    } else {
                        orderInfo.setOid(mindArr.get(i).getRid());
                        orderInfo.setCategory(j);
                        orderInfo.setGuestName(mindArr.get(i).getResult());
                    }
                } else if (category.get(j).equals("3")) {
                    if (i >= rectArr.size()) {
                        orderInfo.setOid("-1");
                        orderInfo.setGuestName("");

                    } else {
                        orderInfo.setOid(rectArr.get(i).getRid());
                        orderInfo.setCategory(j);
                        orderInfo.setGuestName(rectArr.get(i).getResult());
                    }
                } else if (category.get(j).equals("4")) {
                    if (i >= arcArr.size()) {
                        orderInfo.setOid("-1");
                        orderInfo.setGuestName("");

                    } else {
                        orderInfo.setOid(arcArr.get(i).getRid());
                        orderInfo.setCategory(j);
                        orderInfo.setGuestName(arcArr.get(i).getResult());
                    }
                } else if (category.get(j).equals("5")) {
                    if (i >= angleArr.size()) {
                        orderInfo.setOid("-1");
                        orderInfo.setGuestName("");

                    } else {
                        orderInfo.setOid(angleArr.get(i).getRid());
                        orderInfo.setCategory(j);
                        orderInfo.setGuestName(angleArr.get(i).getResult());
                    }
                } else if (category.get(j).equals("6")) {
                    if (i >= coordinateArr.size()) {
                        orderInfo.setOid("-1");
                        orderInfo.setGuestName("");

                    } else {
                        orderInfo.setOid(coordinateArr.get(i).getRid());
                        orderInfo.setCategory(j);
                        orderInfo.setGuestName(coordinateArr.get(i).getResult());
                    }
                } else if (category.get(j).equals("7")) {
                    if (i >= rulerArr.size()) {
                        orderInfo.setOid("-1");
                        orderInfo.setGuestName("");

                    } else {
                        orderInfo.setOid(rulerArr.get(i).getRid());
                        orderInfo.setCategory(j);
                        orderInfo.setGuestName(rulerArr.get(i).getResult());
                    }
                }
                orderInfoList.add(orderInfo);
            }
            ordersList.add(orderInfoList);
        }
        adapter.setOrdersList(ordersList);
    }

    private int getMaxSize(int[] arr) {
        // Sorts in place; each caller passes a fresh array literal, so the reordering is not seen
        // elsewhere, and the array must have at least one element.
        Arrays.sort(arr);
        //数组arr 按照升序排列，故最后一个元素，就是最大的；最后一个元素的索引就是数组的元素个数-1
        return arr[arr.length - 1];
    }

    private ArrayList<ArrayList<String>> getRecordData() {
        recordList = new ArrayList<>();
        // Flattens the grid from the last refresh into rows of result strings; placeholder cells
        // contribute "", so every row has one entry per column header.
        for (int i = 0; i < ordersList.size(); i++) {
            List<OrderInfo> orders = ordersList.get(i);
            ArrayList<String> nameItem = new ArrayList<>();
            for (int j = 0; j < orders.size(); j++) {
                nameItem.add(orders.get(j).getGuestName());
            }
            recordList.add(nameItem);
        }
        return recordList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.record_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.del:
                // Only acts while records are shown, which also keeps the export from reading a
                // stale grid after delete-all.
                if (scrollablePanel.getVisibility() == View.VISIBLE) {
                    deleteDialog();
                }
                break;
            case R.id.share:
                if (scrollablePanel.getVisibility() == View.VISIBLE) {
                    //新建文件夹
                    File file = new File(AppConfig.EXCEL_FILE);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    // Reuses the same name on every export, so an existing file at this path is
                    // written again.
                    File excelFile = new File(AppConfig.EXCEL_FILE, fileName + "_测量结果" + ".xls");
                    ExcelUtils.initExcel(excelFile.getPath(), title);
                    boolean result = ExcelUtils.writeObjListToExcel(getRecordData(), excelFile.getPath(), mContext);
                    // Sharing happens only when the write reports success; a failed write leaves
                    // no message from this method.
                    if (result) {
                        ShareManager.shareFile(this, new File(excelFile.getPath()));
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The null checks cover the case where onDestroy runs without initView having registered
        // the receivers.
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
        if (receiver1 != null) {
            mContext.unregisterReceiver(receiver1);
        }
        super.onDestroy();
    }

    /**
     * 编辑导出
     */
    private void shareDialog() {
        // Bottom-anchored sheet whose edit button hands over to editExcelName and whose cancel
        // button just closes it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.popup_shape_record_dialog, null);
        builder.setView(inflate);
        AlertDialog dialog = builder.show();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(null);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        builder.setCancelable(false);
        //编辑
        inflate.findViewById(R.id.share_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Closes this sheet before the name dialog opens, so the two never show together.
                dialog.dismiss();
                editExcelName();

            }
        });
        inflate.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void editExcelName() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.popup_edit_recordname_view, null);
        builder.setView(inflate);
        EditText edThreshold = (EditText) inflate.findViewById(R.id.edThreshold);
        AlertDialog dialog = builder.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Dialog width is three quarters of the screen, e.g. 810 pixels on a 1080-pixel-wide
        // screen.
        params.width = (int) (TDevice.getScreenWidth() * 3.f / 4);
        dialogWindow.setAttributes(params);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        edThreshold.requestFocus();
        // Pre-fills the suggested name from getFileName and moves the cursor to its end so the
        // user can type straight after it.
        edThreshold.setText(getFileName());
        Editable editable = edThreshold.getText();
        Selection.setSelection(editable, editable.length());
        //确定
        inflate.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String excelName = edThreshold.getText().toString();
                // An empty name shows a toast and returns without closing, so the user can correct
                // it.
                if (TextUtils.isEmpty(edThreshold.getText())) {
                    MyToast.showMiddle(getResources().getString(R.string.edit_no_text));
                    return;
                }
                File file = new File(AppConfig.EXCEL_FILE);
                if (!file.exists()) {
                    file.mkdir();
                }
                // The chosen name goes into AppConfig.DOWNLOAD_FILE, and the path returned by
                // FileManager.toNewNotExitFitle is used for both writing and sharing.
                File excelFile = FileManager.toNewNotExitFitle(new File(AppConfig.DOWNLOAD_FILE, excelName + ".xls"));
                ExcelUtils.initExcel(excelFile.getPath(), title);
                boolean result = ExcelUtils.writeObjListToExcel(getRecordData(), excelFile.getPath(), mContext);
                if (result) {
                    ShareManager.shareFile(MeasureRecordActivity.this, new File(excelFile.getPath()));
                }
                // Closed after the write whether or not it succeeded.
                dialog.dismiss();
            }
        });
        //取消
        inflate.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 删除按钮触发的点击事件
     */
    private void deleteDialog() {
        // Confirms before wiping every stored record; the second callback is the no-op cancel
        // action.
        DialogHelper.INSTANCE.showConfirmDialog((Activity) mContext, "确定清除全部测量记录？", "清除", R.drawable.bg_red_conner8,
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // Only storage is cleared here; the adapter and ordersList keep their old
                        // contents, and the menu actions stay blocked while the panel is hidden.
                        scrollablePanel.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        ArrayList<MeasureRecord> entityArrayList = new ArrayList<>();
                        TDevice.setDataList(mContext, "MEASURERECORD", entityArrayList);
                        // Returning null satisfies Kotlin's Unit return type when the callback is
                        // written in Java.
                        return null;
                    }
                }, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        return null;
                    }
                });
    }

    private void recordTool(final String type, final int cid, final List<String> ids, String rid, final String copy,
                            int col, int row, int xAxis, int yAxis) {
        // Popup for one column (type "x") or one cell (type "xy"); any other type gets labels and
        // position left as inflated.
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.MyDialog);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.popup_record_tool, null);
        builder.setView(inflate);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        ///第一个列值
        TextView btn_copy = (TextView) inflate.findViewById(R.id.btn_copy);
        TextView btn_del = (TextView) inflate.findViewById(R.id.btn_del);
        // With TOP|LEFT gravity, params.x and params.y are offsets from the window's top-left
        // corner.
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
        float x;
        float y;
        if (type.equals("x")) {
            btn_copy.setText("复制列");
            btn_del.setText("删除列");
            //x=视图左边距+出现位置+view的宽度一半-toolTool宽度的一半
            x = TDevice.dpToPixel(60) + xAxis + TDevice.dpToPixel(65) - TDevice.dpToPixel(63);
            //y=视图上边距+自动下移-标题高度
            y = toolbar.getBottom() + TDevice.dpToPixel(10) - TDevice.dpToPixel(35) - 1;
            // e.g. if dpToPixel gives 120, 130 and 126 for 60, 65 and 63 dp, a column at xAxis 100
            // puts the popup at x = 120 + 100 + 130 - 126 = 224.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.x = (int) x;
            params.y = (int) y;
            dialog.getWindow().setAttributes(params);

        } else if (type.equals("xy")) {
            btn_copy.setText("复制");
            btn_del.setText("删除");
            //x=视图左边距+出现位置+view的宽度一半-toolTool宽度的一半
            x = TDevice.dpToPixel(60) + xAxis + TDevice.dpToPixel(65) - TDevice.dpToPixel(63);
            //y=上边距+自动下移+行高*行数-纵向偏移-标题高度
            y = toolbar.getBottom() + TDevice.dpToPixel(10) + TDevice.dpToPixel(60) * row - yAxis - TDevice.dpToPixel(35) - 1;
            // e.g. toolbar bottom 200, 10 dp = 20, 60 dp = 120, row 2, yAxis 30 and 35 dp = 70
            // give y = 200 + 20 + 240 - 30 - 70 - 1 = 359; the int casts drop fractions.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.x = (int) x;
            params.y = (int) y;
            dialog.getWindow().setAttributes(params);
        }
        //复制
        inflate.findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // This local title hides the field of the same name; cid must be a valid column
                // index, so the default -1 from the broadcast would throw here.
                String title = category.get(cid).equals("0") ? "长度测量" :
                        category.get(cid).equals("1") ? "面积测量" :
                                category.get(cid).equals("2") ? "智能测量" :
                                        category.get(cid).equals("3") ? "矩形测量" :
                                                category.get(cid).equals("4") ? "弧长测量" :
                                                        category.get(cid).equals("5") ? "角度测量" :
                                                                category.get(cid).equals("6") ? "坐标测量" :
                                                                        category.get(cid).equals("7") ? "尺子测量" : "";
                // The copied text is the column name, a colon, and the "copy" extra exactly as
                // sent in the broadcast.
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                //创建ClipData对象（实际传递的数据和数据类型）
                ClipData clipData = ClipData.newPlainText("Label", title + ":" + copy);
                //添加ClipData对象到剪切板中
                cm.setPrimaryClip(clipData);
                MyToast.showMiddle("复制成功");
            }
        });

        //删除
        inflate.findViewById(R.id.btn_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DialogHelper.INSTANCE.showConfirmDialog((Activity) mContext, "确定删除此条测量记录？", "删除",
                        R.drawable.bg_red_conner8,
                        new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                // A column delete removes every rid in ids and a cell delete
                                // removes just rid; both then rebuild the grid from storage and
                                // redraw the panel.
                                if (type.equals("x")) {
                                    deleteMoreRecord(mContext, ids);
                                    refresh(scrollablePanelAdapter);
                                    scrollablePanel.notifyDataSetChanged();
                                } else if (type.equals("xy")) {
                                    deleteRecord(mContext, rid);
                                    refresh(scrollablePanelAdapter);
                                    scrollablePanel.notifyDataSetChanged();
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

        dialog.show();
    }

    private void deleteRecord(Context mContext, String rid) {
        // Works on a fresh copy read from storage, so the in-memory buckets only change through
        // the refresh that follows.
        List<MeasureRecord> recordList = TDevice.getDataList(mContext, "MEASURERECORD", MeasureRecord.class);
        List<MeasureRecord> allList = new ArrayList<>();
        for (int i = 0; i < recordList.size(); i++) {
            if (recordList.get(i).getRid().equals(rid)) {
                // When a rid matches, that record is removed and the remaining list is saved under
                // the same key; if nothing matches, nothing is written.
                recordList.remove(i);
                allList.addAll(recordList);
                TDevice.setDataList(mContext, "MEASURERECORD", allList);
            }
        }
    }

    private void deleteMoreRecord(Context mContext, List<String> ids) {
        List<MeasureRecord> recordList = TDevice.getDataList(mContext, "MEASURERECORD", MeasureRecord.class);
        List<MeasureRecord> allList = new ArrayList<>();
        for (int i = 0; i < recordList.size(); i++) {
            // e.g. rids [a, b, c] with ids [a, b]: a is removed at index 0, b then moves into
            // index 0 and is removed, c is kept, and [c] is saved.
            for (int j = 0; j < ids.size(); j++) {
                if (recordList.get(i).getRid().equals(ids.get(j))) {
                    recordList.remove(i);
                    // re-check the element that moved into index i
                    i--;
                    break;
                }
            }
        }
        // The list is written back even when no id matched, leaving storage unchanged in content.
        allList.addAll(recordList);
        TDevice.setDataList(mContext, "MEASURERECORD", allList);
    }


    /**
     * Stay null until initView creates them, which is what the checks in onDestroy rely on.
     */
    private BroadcastReceiver receiver = null;
    private BroadcastReceiver receiver1 = null;

    @SuppressLint("SimpleDateFormat")
    private String getFileName() {
        // Suggested export name: "测量结果_", then an eight-digit yyyyMMdd day stamp, then six digits
        // from the clock.
        String st1 = "测量结果" + "_";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String str = sdf.format(new Date());
        st1 = st1 + str;
        // First six digits of the epoch milliseconds, e.g. 1700000000000 gives "170000", so this
        // part only changes every ten million milliseconds.
        String str1 = ("" + new Date().getTime()).substring(0, 6);
        st1 = st1 + str1;
        return st1;
    }
}
