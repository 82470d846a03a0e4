/*
 * Edits the content rows of one watermark template and saves it into the watermark list kept
 * through SharedPreferencesManager. The watermarkIndex extra chooses the case: a negative value
 * starts a new template from built-in rows, and any other value loads the stored entry at that
 * position. Row edits come back through onActivityResult, visibility toggles through the
 * child-click listener, and whole-template replacements through the ADD_WATERMARK broadcast; each
 * of these updates both the adapter data and watermarkItem. Save marks this template as selected
 * and all others as not, writes the list, and broadcasts SAVE_WATERMARK with the action add or
 * modify.
 */
package com.melreza.minicad.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.melreza.minicad.Manifest;
import com.melreza.minicad.R;
import com.melreza.minicad.pojo.WatermarkContentItem;
import com.melreza.minicad.pojo.WatermarkItem;
import com.melreza.minicad.ui.adapter.WatermarkContentListAdapter;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.utils.CommonUtils;
import com.melreza.minicad.utils.SharedPreferencesManager;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * rvWatermarkContent, toolbar and llAddCustomItem are not assigned in this class. initView
 * dereferences toolbar and rvWatermarkContent, so they have to be set before it runs.
 */
public class WatermarkSettingActivity extends BaseActivity{
    public RecyclerView rvWatermarkContent;
    public Toolbar toolbar;
    public LinearLayout llAddCustomItem;

    private WatermarkContentListAdapter mAdapter;
    private BroadcastReceiver    receiver;
    /**
     * Request code for row edits in EditWatermarkActivity; REQUEST_STYLE marks results from
     * WatermarkStyleActivity.
     */
    private final int REQUEST_CODE=999;
    private final int REQUEST_STYLE=101;
    /**
     * Adapter position of the row sent for editing, read back in onActivityResult. It is reset to
     * -1 once a result is handled.
     */
    private int index=0;
    /**
     * Position of the template in the stored list, or a negative value for a new template that
     * save appends.
     */
    private int watermarkIndex=0;
    /**
     * The template being edited. It stays null when watermarkIndex is past the stored list, and
     * then save does nothing.
     */
    private WatermarkItem watermarkItem;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watermark_setting;
    }

    @Override
    protected void initView() {
        super.initView();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Read before initData, which branches on it.
        watermarkIndex = getIntent().getIntExtra("watermarkIndex", 0);
        // The adapter has to exist before initData calls setNewData on it.
        initAdapter();
        initData();

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Replaces both the template and the shown rows with the JSON the sender put under
                // watermarkItem. This is the same key this activity uses when it starts
                // AddWatermarkItemActivity.
                if(intent.getAction().equals("ADD_WATERMARK")){
                    String watermarkItemStr = intent.getStringExtra("watermarkItem");
                    watermarkItem = JSON.parseObject(watermarkItemStr, WatermarkItem.class);
                    mAdapter.setNewData(watermarkItem.getList());
                }
            }
        };
        // The receiver is not exported, so broadcasts from other apps do not reach it: from API 33
        // by its flag, below that because the sender must hold the app's signature permission.
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(receiver,new IntentFilter("ADD_WATERMARK"),Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver,new IntentFilter("ADD_WATERMARK"),Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION,null);
        }
    }

    private void initData() {
        // A negative index builds a fresh template of 13 rows. Only the first two carry a value,
        // one of them the current time from CommonUtils.getTime(), and the boolean argument sets
        // each row's initial switch state.
        if(watermarkIndex<0){
            //水印模板
            List<WatermarkContentItem> data = new ArrayList<>();
            data.add(new WatermarkContentItem("工程名称","项目1",true));
            data.add(new WatermarkContentItem("拍摄时间", CommonUtils.getTime(),true));
            data.add(new WatermarkContentItem("地点","",false));
            data.add(new WatermarkContentItem("施工区域","",true));
            data.add(new WatermarkContentItem("施工内容","",true));
            data.add(new WatermarkContentItem("巡检部位","",true));
            data.add(new WatermarkContentItem("巡检内容","",false));
            data.add(new WatermarkContentItem("检查人员","",false));
            data.add(new WatermarkContentItem("验收内容","",false));
            data.add(new WatermarkContentItem("建设单位","",false));
            data.add(new WatermarkContentItem("施工单位","",false));
            data.add(new WatermarkContentItem("监理单位","",false));
            data.add(new WatermarkContentItem("备注","",true));
            mAdapter.setNewData(data);

            watermarkItem = new WatermarkItem();
            watermarkItem.setList(data);
        }else{
            String json = SharedPreferencesManager.getWatermark(this);
            List<WatermarkItem> list = JSON.parseArray(json, WatermarkItem.class);
            // An index at or past the end loads nothing and leaves watermarkItem null. For
            // example, with 2 stored templates, watermarkIndex 2 shows an empty list.
            if(list.size()>0&&list.size()>watermarkIndex){
                WatermarkItem wi = list.get(watermarkIndex);
                mAdapter.setNewData(wi.getList());
                watermarkItem = wi;
            }
        }
    }

    private void initAdapter() {
        mAdapter = new WatermarkContentListAdapter(R.layout.item_watermark_content,null);
        rvWatermarkContent.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        rvWatermarkContent.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WatermarkContentItem item = (WatermarkContentItem)adapter.getData().get(position);
                // The row titled like the time row in the template cannot be edited by hand. Any
                // other row opens EditWatermarkActivity with its title, content and position, and
                // the position is kept in index for the result.
                if(!"拍摄时间".equals(item.getTitle())){
                    Intent intent = new Intent(mContext,EditWatermarkActivity.class);
                    intent.putExtra("title",item.getTitle());
                    intent.putExtra("content",item.getContent());
                    intent.putExtra("index",position);
                    startActivityForResult(intent,REQUEST_CODE);
                    index=position;
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.switch_show:
                        WatermarkContentItem item = (WatermarkContentItem)adapter.getData().get(position);
                        // Flips the row's shown flag in place and refreshes only that row. It then
                        // points watermarkItem at the adapter data so that save writes the change.
                        item.setSelect(!item.isSelect());
                        adapter.getData().set(position,item);
                        adapter.notifyItemChanged(position);

                        if(watermarkItem!=null){
                            watermarkItem.setList(adapter.getData());
                        }
                        break;
                }
            }
        });
    }

    /**
     * Handles the add-item, change-style and save controls; any other id falls through and does
     * nothing.
     */
    public void onClick(View view){
        switch (view.getId()){
            case R.id.ll_add_custom_item:
                Intent intent1 = new Intent(mContext,AddWatermarkItemActivity.class);
                // Sends the current template as JSON. The edited version comes back through the
                // ADD_WATERMARK broadcast, not as an activity result.
                intent1.putExtra("watermarkItem",JSON.toJSONString(watermarkItem));
                startActivity(intent1);
                break;
            case R.id.tv_change_style:
                Intent intent = new Intent(mContext,WatermarkStyleActivity.class);
                intent.putExtra("watermarkItem",JSON.toJSONString(watermarkItem));
                startActivityForResult(intent,REQUEST_STYLE);
                break;
            case R.id.tv_save:
                // Save re-reads the stored list rather than using anything cached, so it merges
                // into whatever is stored at the time of the click.
                String json = SharedPreferencesManager.getWatermark(this);
                List<WatermarkItem> list = JSON.parseArray(json, WatermarkItem.class);
                // Nothing is saved if no template is loaded or an edit index no longer fits the
                // stored list, for example watermarkIndex 3 against 3 stored entries.
                if(watermarkItem==null||(watermarkIndex>=0&&watermarkIndex>=list.size())){
                    break;
                }
                // Leaves exactly one template selected: every stored entry is cleared first, and
                // then this one is marked.
                for (int i=0;i<list.size();i++){
                    WatermarkItem item = list.get(i);
                    item.setSelected(false);
                }
                Intent intent2 = new Intent("SAVE_WATERMARK");
                watermarkItem.setSelected(true);
                // A new template is appended and an existing one is replaced at its position. The
                // broadcast's action extra tells receivers which of the two happened.
                if(watermarkIndex<0){
                    list.add(watermarkItem);
                    SharedPreferencesManager.setWatermark(this,JSON.toJSONString(list));
                    intent2.putExtra("action","add");
                }else{
                    list.set(watermarkIndex,watermarkItem);
                    SharedPreferencesManager.setWatermark(this,JSON.toJSONString(list));
                    intent2.putExtra("action","modify");
                }
                mContext.sendBroadcast(intent2);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver from initView; the null check covers destruction before
        // initView registered it.
        super.onDestroy();
        if(receiver!=null){
            mContext.unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled edit changes nothing.
        if(requestCode==REQUEST_CODE&&resultCode==-1){
            if(data!=null){
                String flag = data.getStringExtra("flag");
                // modify overwrites the title and content of the row at index, and delete removes
                // that row. Both branches then point watermarkItem at the adapter data.
                if("modify".equals(flag)){
                    //修改
                    String newContent = data.getStringExtra("content");
                    String newTitle = data.getStringExtra("title");
                    ((WatermarkContentItem)mAdapter.getData().get(index)).setContent(newContent);
                    ((WatermarkContentItem)mAdapter.getData().get(index)).setTitle(newTitle);
                    mAdapter.notifyDataSetChanged();
                    if(watermarkItem!=null){
                        watermarkItem.setList(mAdapter.getData());
                    }

                }else if("delete".equals(flag)){
                    //删除
                    mAdapter.getData().remove(index);
                    mAdapter.notifyDataSetChanged();
                    if(watermarkItem!=null){
                        watermarkItem.setList(mAdapter.getData());
                    }
                }
                // index is reset so that a stale position is not reused by a later result.
                index =-1;
            }
        }else if(requestCode==REQUEST_STYLE&&resultCode==-1){
            // Style values go onto watermarkItem only and reach storage when save runs. Missing
            // extras default to colour 0, width 50 and scale 40.
            int color = data.getIntExtra("color", 0);
            int widthProgress = data.getIntExtra("widthProgress",50);
            int scaleProgress = data.getIntExtra("scaleProgress",40);
            watermarkItem.setColor(color);
            watermarkItem.setScale(scaleProgress);
            watermarkItem.setWidth(widthProgress);
        }
    }
}
