/*
 * Lets the user adjust a watermark's look and sends the choice back to the calling screen.
 * initView reads a WatermarkItem from the "watermarkItem" intent extra as JSON. It then lists that
 * item's selected content lines, shows its first line as the name, and sets the colour and both
 * seek bars from the item. The scale and width bars resize the llWatermark preview through
 * changeScale and changeWidth. The six colour rows recolour the preview text through updateColor.
 * Save returns the colour index and both progress values as extras with RESULT_OK. The toolbar's
 * back arrow finishes without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melreza.minicad.R;
import com.melreza.minicad.pojo.WatermarkContentItem;
import com.melreza.minicad.pojo.WatermarkItem;
import com.melreza.minicad.ui.adapter.WatermarkContentListAdapter2;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.utils.TDevice;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class WatermarkStyleActivity extends BaseActivity {
    /**
     * These fields are non-private because WatermarkStyleActivity_ViewBinding, in the same
     * package, assigns them.
     */
    public Toolbar toolbar;
    public LinearLayout llWatermark;
    public RecyclerView rvWatermark;
    public TextView tvName;
    public AppCompatSeekBar seekbarScale;
    public AppCompatSeekBar seekbarWidth;
    ImageView ivColor1;
    ImageView ivColor2;
    ImageView ivColor3;
    ImageView ivColor4;
    ImageView ivColor5;
    ImageView ivColor6;

    private WatermarkItem watermarkItem;
    private WatermarkContentListAdapter2 mAdapter;

    /**
     * The last applied seek bar values, kept at 5 or more by the listeners. Save sends them back
     * as extras.
     */
    private int scaleProgress = 0;
    private int widthProgress = 0;

    /**
     * Width in dp that a width progress of 100 maps to.
     */
    private int maxWidth = 340;
    /**
     * Defaults until initData replaces both with the item's scale and width.
     */
    private int preScale = 40;
    private int preWidth = 50;

    /**
     * Index 0 to 5 of the selected swatch, passed to the adapter as the text colour. It is not an
     * ARGB value.
     */
    private int color = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watermark_style;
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
        // initAdapter must run before initData, because initData fills mAdapter. The preview
        // layout is applied only after initData has set preWidth and preScale.
        watermarkItem = JSON.parseObject(getIntent().getStringExtra("watermarkItem"), WatermarkItem.class);

        initAdapter();
        initData();
        initWatermarkLayout(preWidth, preScale);

        // Attached after initData has called setProgress, so the initial values do not trigger
        // these listeners. Later setProgress calls from resetLayout do trigger them.
        seekbarScale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress values below 5 are stored and applied as 5, so the preview never scales
                // or narrows to nothing. The bar itself still shows the lower value.
                if (progress < 5) {
                    scaleProgress = 5;
                } else {
                    scaleProgress = progress;
                }
                changeScale(scaleProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekbarWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress < 5) {
                    widthProgress = 5;
                } else {
                    widthProgress = progress;
                }
                changeWidth(widthProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        TextView tvReset = (TextView) findViewById(R.id.tv_reset);
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetLayout();
            }
        });
        // Marks the swatch for the item's colour. A value outside 0 to 5 highlights no swatch but
        // is still stored.
        updateColor(color);

        setPivotXY();
    }

    /**
     * Puts the pivot at the bottom-left corner of the preview, so scaling grows it up and to the
     * right. The work is posted to run later on the UI thread so it reads a laid-out height.
     */
    private void setPivotXY() {
        llWatermark.post(new Runnable() {
            @Override
            public void run() {
                llWatermark.setPivotX(0);
                llWatermark.setPivotY(llWatermark.getHeight());
            }
        });
    }

    /**
     * Receives clicks from the colour rows and the save view through the binding class. Ids not
     * listed here are ignored.
     */
    public void onClick(View v){
        switch (v.getId()){
            case R.id.ll_color1:
                updateColor(0);
                break;
            case R.id.ll_color2:
                updateColor(1);
                break;
            case R.id.ll_color3:
                updateColor(2);
                break;
            case R.id.ll_color4:
                updateColor(3);
                break;
            case R.id.ll_color5:
                updateColor(4);
                break;
            case R.id.ll_color6:
                updateColor(5);
                break;
            // Save returns the current index and progress values, not the WatermarkItem.
            case R.id.tv_save:
                Intent intent = new Intent();
                intent.putExtra("color", color);
                intent.putExtra("widthProgress", widthProgress);
                intent.putExtra("scaleProgress", scaleProgress);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }

    }
    /**
     * Shows the select icon only on swatch color, with the normal icon on the other five. It then
     * stores the index and redraws every list row in that text colour.
     */
    private void updateColor(int color){
        switch (color){
            case 0:
                ivColor1.setImageResource(R.drawable.icon_black_select);
                ivColor2.setImageResource(R.drawable.icon_green_normal);
                ivColor3.setImageResource(R.drawable.icon_red_normal);
                ivColor4.setImageResource(R.drawable.icon_blue_normal);
                ivColor5.setImageResource(R.drawable.icon_yellow_normal);
                ivColor6.setImageResource(R.drawable.icon_orange_normal);
                break;
            case 1:
                ivColor1.setImageResource(R.drawable.icon_black_normal);
                ivColor2.setImageResource(R.drawable.icon_green_select);
                ivColor3.setImageResource(R.drawable.icon_red_normal);
                ivColor4.setImageResource(R.drawable.icon_blue_normal);
                ivColor5.setImageResource(R.drawable.icon_yellow_normal);
                ivColor6.setImageResource(R.drawable.icon_orange_normal);
                break;
            case 2:
                ivColor1.setImageResource(R.drawable.icon_black_normal);
                ivColor2.setImageResource(R.drawable.icon_green_normal);
                ivColor3.setImageResource(R.drawable.icon_red_select);
                ivColor4.setImageResource(R.drawable.icon_blue_normal);
                ivColor5.setImageResource(R.drawable.icon_yellow_normal);
                ivColor6.setImageResource(R.drawable.icon_orange_normal);
                break;
            case 3:
                ivColor1.setImageResource(R.drawable.icon_black_normal);
                ivColor2.setImageResource(R.drawable.icon_green_normal);
                ivColor3.setImageResource(R.drawable.icon_red_normal);
                ivColor4.setImageResource(R.drawable.icon_blue_select);
                ivColor5.setImageResource(R.drawable.icon_yellow_normal);
                ivColor6.setImageResource(R.drawable.icon_orange_normal);
                break;
            case 4:
                ivColor1.setImageResource(R.drawable.icon_black_normal);
                ivColor2.setImageResource(R.drawable.icon_green_normal);
                ivColor3.setImageResource(R.drawable.icon_red_normal);
                ivColor4.setImageResource(R.drawable.icon_blue_normal);
                ivColor5.setImageResource(R.drawable.icon_yellow_select);
                ivColor6.setImageResource(R.drawable.icon_orange_normal);
                break;
            case 5:
                ivColor1.setImageResource(R.drawable.icon_black_normal);
                ivColor2.setImageResource(R.drawable.icon_green_normal);
                ivColor3.setImageResource(R.drawable.icon_red_normal);
                ivColor4.setImageResource(R.drawable.icon_blue_normal);
                ivColor5.setImageResource(R.drawable.icon_yellow_normal);
                ivColor6.setImageResource(R.drawable.icon_orange_select);
                break;
        }
        this.color = color;

        mAdapter.setTextColor(color);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Restores colour 0, scale 40 and width 50. Setting the bars may fire their listeners, which
     * apply the same values again before initWatermarkLayout does.
     */
    private void resetLayout() {
        color = 0;
        updateColor(color);
        scaleProgress = 40;
        widthProgress = 50;
        seekbarScale.setProgress(40);
        seekbarWidth.setProgress(50);
        initWatermarkLayout(widthProgress, scaleProgress);
    }

    /**
     * Width is applied before scale, so changeWidth's posted pivot update uses the new width's
     * layout.
     */
    private void initWatermarkLayout(int wrapWidth, int scale) {
        changeWidth(wrapWidth);
        changeScale(scale);
    }

    /**
     * Sets the preview width as a percentage of maxWidth. For example, a wrapWidth of 50 gives
     * half of TDevice.dp2px(340). The cast truncates the result to whole pixels.
     */
    private void changeWidth(int wrapWidth) {
        int midXP = (int) ((wrapWidth / 100f) * TDevice.dp2px(maxWidth));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llWatermark.getLayoutParams();
        layoutParams.width = midXP;
        llWatermark.setLayoutParams(layoutParams);
        // The height can change after the width changes, so the bottom-left pivot is reset once
        // the new layout has run.
        llWatermark.post(new Runnable() {
            @Override
            public void run() {
                llWatermark.setPivotX(0);
                llWatermark.setPivotY(llWatermark.getHeight());
            }
        });

    }

    /**
     * A progress of 40 gives scale 1.0, 80 gives 2.0, and the minimum of 5 gives 0.125. The same
     * factor is used on both axes, so the aspect ratio is kept.
     */
    private void changeScale(int scaleProgress) {
        llWatermark.post(new Runnable() {
            @Override
            public void run() {
                float scale = scaleProgress / 40.0f;
                llWatermark.setScaleX(scale);
                llWatermark.setScaleY(scale);
            }
        });
    }

    private void initAdapter() {
        // Starts with no data. initData supplies the rows through setNewData.
        mAdapter = new WatermarkContentListAdapter2(R.layout.item_watermark_content2, null);
        rvWatermark.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvWatermark.setAdapter(mAdapter);
    }

    /**
     * Copies the item's colour, contents, scale and width into the screen. It requires a non-empty
     * content list, because entry 0 is read for tvName.
     */
    private void initData() {
        color = watermarkItem.getColor();

        mAdapter.setTextColor(color);
        List<WatermarkContentItem> list = new ArrayList<>();
        List<WatermarkContentItem> watermarkpojos = watermarkItem.getList();
        // Entry 0 is the name line and is never listed. The other entries appear only when
        // isSelect() is true.
        for (int i = 0; i < watermarkpojos.size(); i++) {
            if (i != 0 && watermarkpojos.get(i).isSelect()) {
                list.add(watermarkpojos.get(i));
            }
        }
        mAdapter.setNewData(list);
        tvName.setText(watermarkItem.getList().get(0).getContent());

        // The item's scale and width become both the current values and the ones
        // initWatermarkLayout first applies.
        preScale = watermarkItem.getScale();

        int progress = watermarkItem.getWidth();
        preWidth = progress;
        scaleProgress = preScale;
        widthProgress = progress;

        seekbarWidth.setProgress(preWidth);
        seekbarScale.setProgress(preScale);
    }

}
