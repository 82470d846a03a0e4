/*
 * Shows VIP privileges as six swipeable pages under a tab strip, opened at the page given by the
 * "_pNum" extra, with a button leading to MyServiceActivity. initView builds the titles, then one
 * VIPPrivilegesFragment per title, and hands both to MyPagerAdapter. It then attaches the pager to
 * the tab strip and selects the page. The button's text follows the current user's membership the
 * same way VIPCenterActivity does.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.fragment.HeaderViewPagerFragment;
import com.melreza.minicad.ui.fragment.VIPPrivilegesFragment;
import com.melreza.minicad.widget.PagerSlidingTabStrip;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * desc：vip特权页面
 */
public class VIPPrivilegesActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.view_pager)
    protected ViewPager mViewPager;
    @BindView(R.id.tab_slide)
    protected PagerSlidingTabStrip mTabStrip;
    @BindView(R.id.to_vip)
    Button toVip;
    /**
     * Filled by setFragmentPager and read by the adapter's getItem, so it must be built before the
     * pager is shown.
     */
    public List<HeaderViewPagerFragment> fragments;
    private String[] titles;
    private int days;

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // setTitle must run before setFragmentPager, whose loop takes its page count from
        // titles.length.
        setTitle();
        setFragmentPager();
        MyPagerAdapter pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setData(fragments, titles);
        mViewPager.setAdapter(pagerAdapter);
        mTabStrip.setViewPager(mViewPager);
        mTabStrip.setTextSize(16);
        mTabStrip.setTextColorResource(R.color.blackDark);
        // The launching intent must carry extras; a bundle without "_pNum" gives 0, the first
        // page.
        int pNum = getIntent().getExtras().getInt("_pNum");
        mViewPager.setCurrentItem(pNum);

        if (MyApp.getApp().getCurrentUser() != null) {
            if (MyApp.getApp().getCurrentUser().isCadseeVip()) {   //是VIP会员
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd H:m:s");
                String endTime = new SimpleDateFormat("yyyy-MM-dd H:m:s").format(MyApp.getApp().getCurrentUser().getCadseeEndTime());
                String nowTime = new SimpleDateFormat("yyyy-MM-dd H:m:s").format(new Date());
                try {
                    // Same day count as VIPCenterActivity: times rounded to the second, integer
                    // division by 86,400,000, and the previous value (0 at first) if parsing
                    // fails.
                    days = (int) ((sdf.parse(endTime).getTime() - sdf.parse(nowTime).getTime()) / (1000 * 60 * 60 * 24));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Past 10950 days the button is hidden, otherwise it reads renew. Non-members see
                // open now, and with no user the layout's text stays.
                if (days > 10950) {  //是企业会员
                    toVip.setVisibility(View.GONE);
                } else {
                    toVip.setText(R.string.aty_renew_vip);
                }
            } else {
                toVip.setText(R.string.open_now);
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_privileges;
    }

    /**
     * 设置标题
     */
    private void setTitle() {
        titles = new String[]{"超大云空间", "天正云转换", "快速编辑", "电脑端特权", "多平台通用", "更多特权"};
    }

    /**
     * Creates one fragment per title with index i, so the page count and the tab titles stay
     * equal.
     */
    public void setFragmentPager() {
        fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            fragments.add(VIPPrivilegesFragment.getInstance(i));
        }
    }

    @OnClick(R.id.to_vip)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_vip:
                startActivity(new Intent(VIPPrivilegesActivity.this, MyServiceActivity.class));
                // Because this screen finishes here, leaving the purchase screen returns to
                // whatever was below this one.
                finish();
                break;
        }
    }

    /**
     * Pairs each pager position with a fragment and a title; a position indexes both the list and
     * the array, so they must be the same length.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private String[] titles;
        List<HeaderViewPagerFragment> fragment;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        public void setData(List<HeaderViewPagerFragment> fragment, String[] titles) {
            this.fragment = fragment;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Before setData the adapter reports no pages.
            return fragment != null ? fragment.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
