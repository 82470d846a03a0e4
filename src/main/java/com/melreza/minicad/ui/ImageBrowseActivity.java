/*
 * Fills a ViewPager through ImageAdapter and keeps a "current/total" counter in the toolbar title
 * in step with the page. The views come from @BindView fields, so they must be bound before
 * initView uses them. The counter is refreshed on each page selection and once after the starting
 * page is set.
 */
package com.melreza.minicad.ui;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.melreza.minicad.R;
import com.melreza.minicad.ui.adapter.ImageAdapter;
import com.melreza.minicad.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * 类描述：图片浏览
 * Pages through the images of the "imgList" extra, starting at "index". The entries are the
 * uploaded marker photos' URLs; with "type" 1 they are local file paths.
 */
public class ImageBrowseActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private ArrayList<String> imgList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_browse;
    }

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgList = getIntent().getStringArrayListExtra("imgList");
        // A missing list becomes empty, so the adapter and the counter see size 0 rather than
        // null.
        if (imgList == null) {
            imgList = new ArrayList<>();
        }
        int index = getIntent().getIntExtra("index", 0);
        viewPager.setAdapter(new ImageAdapter(mContext, imgList, getIntent().getIntExtra("type", 0)));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // An out-of-range index is ignored and the pager stays on page 0. For example, index 5
        // with 3 images shows 1/3.
        if (index >= 0 && index < imgList.size()) {
            viewPager.setCurrentItem(index, false);
        }
        // Sets the counter for the starting page, including the case where setCurrentItem was
        // skipped.
        showIndex(viewPager.getCurrentItem());
    }

    private void showIndex(int position) {
        // Positions are zero-based, so page 0 of 4 shows 1/4. An empty list shows 0/0 rather than
        // 1/0.
        toolbarTitle.setText(imgList.isEmpty() ? "0/0" : (position + 1) + "/" + imgList.size());
    }
}
