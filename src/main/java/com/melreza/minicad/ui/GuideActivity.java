package com.melreza.minicad.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melreza.minicad.R;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.fragment.ImageFragment;

/**
 * First-run guide, started by StartActivity once (before the start switch is set). The user
 * swipes through the four guide pictures; the last page opens MainActivity when touched.
 */
public class GuideActivity extends BaseActivity {

    /** Guide pages; ImageFragment shows guide_1 to guide_4 for types 0 to 3. */
    private static final int PAGE_COUNT = 4;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initView() {
        // full screen, like the start screen before it
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
        pager.setOffscreenPageLimit(PAGE_COUNT - 1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ImageFragment.getInstance(position);
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }
        });
    }
}
