/*
 * Shows the drawing-market categories as swipeable tabs and handles the toolbar buttons. initView
 * decodes the category list from the intent and builds matching arrays of titles and
 * DrawingMarketFragment pages. It hands both to MyPagerAdapter and attaches the tab strip to the
 * pager. onClick handles search and the menu dialog, whose three entries all go through openMine,
 * each with its own state.
 */
package com.melreza.minicad.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.R;
import com.melreza.minicad.pojo.Category;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.OneMoneyDialog;
import com.melreza.minicad.ui.fragment.DrawingMarketFragment;
import com.melreza.minicad.ui.fragment.HeaderViewPagerFragment;
import com.melreza.minicad.widget.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 图纸市场: one tab per market category (the "category" extra, a JSON list from MyVipFragment),
 * each a DrawingMarketFragment listing that category's drawings. The search box opens
 * OneMoneySearchLaterActivity; the menu button opens OneMoneyDialog, whose entries open
 * MyDownloadActivity on the user's downloads, collection or uploads.
 */
public class OneMoneyActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.tab_slide)
    protected PagerSlidingTabStrip mTabStrip;
    @BindView(R.id.view_pager)
    protected ViewPager mViewPager;

    /**
     * Index i here matches titles[i] and tab i.
     */
    public List<HeaderViewPagerFragment> fragments;
    private String[] titles;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_money;
    }

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar hides its title, and navigation calls finish directly.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Gson returns null for a missing extra, and the fallback turns that into an empty list,
        // so the pager shows no tabs rather than failing on size().
        List<Category> categories = new Gson().fromJson(getIntent().getStringExtra("category"),
                new TypeToken<List<Category>>() {
                }.getType());
        if (categories == null) {
            categories = new ArrayList<>();
        }
        titles = new String[categories.size()];
        fragments = new ArrayList<>();
        // For example, categories named A and B give titles {A, B} and two fragments, each created
        // from its category name; tab 0 is selected.
        for (int i = 0; i < categories.size(); i++) {
            titles[i] = categories.get(i).getName();
            fragments.add(DrawingMarketFragment.getInstance(categories.get(i).getName()));
        }
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        // Data is set before setAdapter, so the pager's first getCount sees the full list.
        adapter.setData(fragments, titles);
        mViewPager.setAdapter(adapter);
        mTabStrip.setViewPager(mViewPager);
        mTabStrip.setTextSize(14);
        mViewPager.setCurrentItem(0);
    }

    /**
     * Butter Knife binds this to the search and more views; any other id falls through the switch
     * untouched.
     */
    @OnClick({R.id.search, R.id.more})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search:
                startActivity(new Intent(mContext, OneMoneySearchLaterActivity.class));
                break;
            case R.id.more:
                // A new dialog is built on each tap; its three listeners map download, collection
                // and upload to states 1, 2 and 3.
                OneMoneyDialog dialog = new OneMoneyDialog(mContext);
                dialog.setOnMyDownloadListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        openMine(1);
                    }
                });
                dialog.setOnMyCollectionListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        openMine(2);
                    }
                });
                dialog.setOnUploadDrawingListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        openMine(3);
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * state as MyDownloadActivity reads it: 1 my downloads, 2 my collection, 3 my uploads.
     */
    private void openMine(int state) {
        Intent intent = new Intent(mContext, MyDownloadActivity.class);
        intent.putExtra("state", state);
        startActivity(intent);
    }

    /**
     * Serves pages from the list given to setData. FragmentPagerAdapter keeps the fragments it has
     * created in the fragment manager, so getItem is called only to create a page the first time
     * it is needed.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        List<HeaderViewPagerFragment> fragment;
        private String[] titles;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(List<HeaderViewPagerFragment> fragment, String[] titles) {
            this.fragment = fragment;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragment.get(position);
        }

        @Override
        public int getCount() {
            // Returns zero until setData has run, so the adapter can safely exist before it has
            // data.
            return fragment != null ? fragment.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // titles must be at least as long as the fragment list; initView builds both from the
            // same categories.
            return titles[position];
        }
    }
}
