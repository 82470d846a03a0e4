/*
 * Shows measurement records passed in as a JSON string extra. The user can delete or rename a
 * single record, clear them all, or export them to a text file that is then shared. Each change is
 * sent out as a "NEWMEASURERECORD" broadcast carrying the whole list as JSON, or an empty string
 * after a clear. After each delete or rename, recordList is reassigned to the adapter's data list.
 * updateMenuState then enables or disables the delete and export items and the empty layout based
 * on recordList's size.
 */
package com.melreza.minicad.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.R;
import com.melreza.minicad.pojo.MeasureRecordEntity;
import com.melreza.minicad.ui.adapter.RecordListAdapter;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.common.DialogHelper;
import com.melreza.minicad.utils.CommonUtils;
import com.melreza.minicad.utils.ShareManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import butterknife.BindView;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class NewMeasureRecordActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.rv_record)
    public RecyclerView rvRecord;
    @BindView(R.id.empty_layout)
    public LinearLayout emptyLayout;

    private RecordListAdapter mAdapter;
    private MenuItem deleteItem;
    private MenuItem exportItem;
    /**
     * Stays null when the "record" extra is missing or empty. No adapter is set in that case.
     */
    private List<MeasureRecordEntity> recordList;
    /**
     * Read from the "dwgName" extra and used as the start of the exported file name.
     */
    private String dwgName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_measure_record_new;
    }

    @Override
    protected void initView() {
        super.initView();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("测量结果");
        String record = getIntent().getStringExtra("record");
        dwgName = getIntent().getStringExtra("dwgName");
        if (record == null || record.isEmpty()) {
            //显示空数据布局
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            // The TypeToken keeps the generic List<MeasureRecordEntity> type, so Gson builds
            // entities rather than plain maps.
            recordList = new Gson().fromJson(record,new TypeToken< List< MeasureRecordEntity > >(){}.getType());
            mAdapter = new RecordListAdapter(R.layout.item_measure_record, recordList);
            rvRecord.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rvRecord.setAdapter(mAdapter);
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // The delete icon and the type label of a row are the only children handled.
                    // Taps on any other child fall through the switch.
                    switch(view.getId()) {
                        case R.id.iv_delete:
                            if (CommonUtils.isFastDoubleClick()) {
                                return;
                            }
                            DialogHelper.INSTANCE.showConfirmDialog((Activity) mContext,
                                    "是否删除测量结果",
                                    "确定删除",
                                    R.drawable.bg_red_conner8,
                                    new Function0<Unit>() {
                                        @Override
                                        public Unit invoke() {
                                            // Removes the row, then takes recordList back from the
                                            // adapter and broadcasts the remaining list.
                                            // updateMenuState runs last because the list may now
                                            // be empty.
                                            mAdapter.remove(position);
                                            recordList = adapter.getData();
                                            Intent intent = new Intent("NEWMEASURERECORD");
                                            intent.putExtra("measure_record", new Gson().toJson(recordList));
                                            mContext.sendBroadcast(intent);
                                            updateMenuState();
                                            return null;
                                        }
                                    },
                                    new Function0<Unit>() {
                                        @Override
                                        public Unit invoke() {
                                            return null;
                                        }
                                    });
                            break;
                        case R.id.tv_type:
                            if (CommonUtils.isFastDoubleClick()) {
                                return;
                            }
                            // The input dialog is pre-filled with the record's current name.
                            // Confirming writes the new name into the adapter item, redraws only
                            // that row, and broadcasts the whole list again.
                            DialogHelper.INSTANCE.showInputDialog((Activity) mContext,
                                    "重命名",
                                    recordList.get(position).getName(),
                                    "请输入",
                                    "重命名",
                                    new Function1<String, Unit>() {
                                        @Override
                                        public Unit invoke(String s) {
                                            ((MeasureRecordEntity) adapter.getData().get(position)).setName(s);
                                            adapter.notifyItemChanged(position);
                                            recordList = adapter.getData();
                                            Intent intent = new Intent("NEWMEASURERECORD");
                                            intent.putExtra("measure_record", new Gson().toJson(recordList));
                                            mContext.sendBroadcast(intent);
                                            return null;
                                        }
                                    },
                                    new Function0<Unit>() {
                                        @Override
                                        public Unit invoke() {
                                            return null;
                                        }
                                    });
                            break;
                    }
                }
            });
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every handled branch returns true, even when a fast repeat tap is ignored.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (!CommonUtils.isFastDoubleClick()) {
                    finish();
                }
                return true;
            case R.id.delete:
                if (CommonUtils.isFastDoubleClick()) {
                    return true;
                }
                DialogHelper.INSTANCE.showConfirmDialog((Activity) mContext,
                        "是否清除结果列表",
                        "确定清除",
                        R.drawable.bg_red_conner8,
                        new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                // The adapter gets empty data, and recordList is cleared
                                // separately so updateMenuState sees zero records.
                                mAdapter.setNewData(null);
                                recordList.clear();
                                Intent intent = new Intent("NEWMEASURERECORD");
                                // An empty string, not "[]", is what this screen sends to signal
                                // that no records remain.
                                intent.putExtra("measure_record", "");
                                mContext.sendBroadcast(intent);
                                updateMenuState();
                                return null;
                            }
                        },
                        new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                return null;
                            }
                        });
                return true;
            case R.id.export:
                if (CommonUtils.isFastDoubleClick()) {
                    return true;
                }
                File folder = new File(AppConfig.TXT_FILE );
                if (!folder.exists()) {
                    // mkdir creates only the last path segment, so the parent folders must already
                    // exist.
                    folder.mkdir();
                }
                // For example, dwgName "plan" gives "plan_", then the fixed Chinese label, then
                // "_", then getTimeString(), then ".txt".
                File txt = new File(AppConfig.TXT_FILE, dwgName + "_测量结果_" + CommonUtils.getTimeString() + ".txt");
                if (!txt.exists()) {
                    try {
                        // A failure here is only printed. The FileWriter below then either creates
                        // the file or throws, and that leads to the failure toast.
                        txt.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Writes one line per record: the name, two spaces, then the result. For
                    // example, name "A" and result "3.2" give "A  3.2" followed by a newline.
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < recordList.size(); i++) {
                        MeasureRecordEntity record = recordList.get(i);
                        sb.append(record.getName()+"  "+record.getResult()+"\n");
                    }
                    FileWriter fw = new FileWriter(txt);
                    try {
                        fw.write(sb.toString());
                    } finally {
                        // Closes in finally so the file handle is released even when write throws.
                        fw.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "导出失败", Toast.LENGTH_SHORT).show();
                    // Returns before sharing, so a file that failed to write is never handed to
                    // ShareManager.
                    return true;
                }
                ShareManager.shareFile(this, new File(txt.getPath()));
                return true;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_measure_record, menu);
        // Keeps the items so updateMenuState can change them later. It reads them as soon as they
        // are stored, to set their starting state.
        deleteItem = menu.findItem(R.id.delete);
        exportItem = menu.findItem(R.id.export);
        updateMenuState();
        return true;
    }

    /**
     * Relies on deleteItem and exportItem set in onCreateOptionsMenu. A non-empty recordList
     * enables both items and hides the empty layout. A null or empty list disables them, swaps in
     * the disabled icons and shows the empty layout.
     */
    private void updateMenuState() {
        if (recordList != null && recordList.size() > 0) {
            deleteItem.setEnabled(true);
            deleteItem.setIcon(R.drawable.icon_record_del);
            exportItem.setEnabled(true);
            exportItem.setIcon(R.drawable.icon_record_share);
            emptyLayout.setVisibility(View.GONE);

        } else {
            deleteItem.setEnabled(false);
            deleteItem.setIcon(R.drawable.icon_record_del_disenable);
            exportItem.setEnabled(false);
            exportItem.setIcon(R.drawable.icon_record_share_disenable);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }
}
