/*
 * Shows four feature-introduction pages in a swipeable pager with a tab strip above it. initView
 * builds the title array, then creates one FunctionIntroduceFragment per title by index. It gives
 * both to MyPagerAdapter, attaches the adapter to the ViewPager, binds the tab strip to the pager
 * and styles the strip. setTitle must run before setFragmentPager because the fragment count is
 * taken from titles.length.
 */
package com.melreza.minicad.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.melreza.minicad.R;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.fragment.FunctionIntroduceFragment;
import com.melreza.minicad.ui.fragment.HeaderViewPagerFragment;
import com.melreza.minicad.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends BaseActivity {


    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    private String[]titles;


    @BindView(R.id.tab_slide)
    protected PagerSlidingTabStrip mTabStrip;
    @BindView(R.id.view_pager)
    protected ViewPager mViewPager;
    public List<HeaderViewPagerFragment> fragments;
    private void setTitle() {
        // Four titles, so setFragmentPager requests instances 0 through 3.
        titles=new String[]{"导入图纸","插入图形","图纸测量","其他功能",};
    }

    public void setFragmentPager() {
        fragments=new ArrayList<HeaderViewPagerFragment>();
        for (int i = 0; i < titles.length; i++) {
            fragments.add(FunctionIntroduceFragment.getInstance(i));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more;
    }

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
        setTitle();
        setFragmentPager();
        MyPagerAdapter adapter=new MyPagerAdapter(getSupportFragmentManager());
        // setData runs before setAdapter. Without it getCount would return 0 when the pager first
        // reads it.
        adapter.setData(fragments,titles);
        mViewPager.setAdapter(adapter);
        mTabStrip.setViewPager(mViewPager);
        mTabStrip.setFintroduce_flag(true);
        mTabStrip.setTextSize(16);
        final int darkBlack = R.color.darkblack;
        // Passes a color resource id, which the strip receives through its resource setter.
        mTabStrip.setTextColorResource(darkBlack);

        mViewPager.setCurrentItem(0);
    }
    /**
     * getCount comes from the list handed to setData, or 0 if none was set. getItem reads the
     * activity's fragments field, which is the same list initView passes to setData. getPageTitle
     * indexes the stored titles by position.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        List<HeaderViewPagerFragment> fragment;
        private String[]titles;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        public void setData(List<HeaderViewPagerFragment>fragment,String[]titles){
            this.fragment=fragment;
            this.titles=titles;

        }


        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragment!=null?fragment.size():0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }



    }

}
