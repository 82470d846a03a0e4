/*
 * Adds one custom row to a watermark template. Two text watchers keep the title and content
 * counters up to date as "length/20" and "length/60". The counters only display the length; the
 * code here does not cut the text. On save, a non-empty trimmed title and the untrimmed content,
 * which may be empty, are appended as a shown row. The whole template then goes back as JSON.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melreza.minicad.R;
import com.melreza.minicad.pojo.WatermarkContentItem;
import com.melreza.minicad.pojo.WatermarkItem;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.widget.MyToast;
import com.alibaba.fastjson.JSON;

/**
 * Adds a custom row to a watermark template. The template arrives as "watermarkItem" JSON. Save
 * appends the typed title (≤20) and content (≤60) as a shown row and sends the whole template back
 * as "watermarkItem" in the ADD_WATERMARK broadcast, which WatermarkSettingActivity listens for.
 */
public class AddWatermarkItemActivity extends BaseActivity {

    public Toolbar toolbar;
    public TextView tvSave;
    public TextView tvTitleLimit;
    public EditText etItemTitle;
    public TextView tvContentLimit;
    public EditText etItemContent;
    private WatermarkItem watermarkItem;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_watermark_item;
    }

    @Override
    protected void initView() {
        super.initView();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Parsed once here, and the same object is extended and serialised on save. The caller
        // must pass a template whose list is present.
        watermarkItem = JSON.parseObject(getIntent().getStringExtra("watermarkItem"), WatermarkItem.class);
        etItemTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For example, typing "楼层" shows "2/20".
                tvTitleLimit.setText(editable.toString().length() + "/" + 20);
            }
        });
        etItemContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tvContentLimit.setText(editable.toString().length() + "/" + 60);
            }
        });
    }

    /**
     * Reached through the view binding, which attaches this handler to tv_save only.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                String title = etItemTitle.getText().toString().trim();
                // Only the title is required. A title made only of spaces counts as empty after
                // trimming.
                if (title.isEmpty()) {
                    MyToast.showMiddle("请输入标题");
                    return;
                }
                watermarkItem.getList().add(new WatermarkContentItem(title, etItemContent.getText().toString(), true));
                // The template is returned by broadcast, not by activity result. Any screen
                // listening for ADD_WATERMARK receives it.
                Intent intent = new Intent("ADD_WATERMARK");
                intent.putExtra("watermarkItem", JSON.toJSONString(watermarkItem));
                sendBroadcast(intent);
                finish();
                break;
        }
    }
}
