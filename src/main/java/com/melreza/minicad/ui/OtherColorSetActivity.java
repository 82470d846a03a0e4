/*
 * Lets the user pick one of six colors for each of four settings and saves each choice as soon as
 * it is made. On setup it reads the saved background switch to choose which of two buttons each
 * group shows. It then checks the button matching every saved color index, and only afterwards
 * registers itself as the listener of all four radio groups. Each later check stores the new index
 * through SharedPreferencesManager and broadcasts an intent with action SETTAG that carries the
 * group name and the index. Indexes run from 0 to 5 in the order white, grey, cyan, blue, orange,
 * red.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melreza.minicad.R;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.utils.SharedPreferencesManager;

/**
 * 类描述：其它颜色设置页面
 */
public class OtherColorSetActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Filled in by ButterKnife from R.id.toolbar, so it cannot be private; every other view is
     * looked up by id on demand instead.
     */
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    /**
     * Supplies the layout that all the R.id lookups below depend on.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_othercolor_set;
    }

    /**
     * Restores the saved state into the widgets. The order matters: saved choices are checked
     * before any listener is attached. As a result, restoring them does not reach
     * onCheckedChanged, so it neither rewrites preferences nor sends SETTAG broadcasts.
     */
    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was installed as the action bar
        // on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//显示返回按钮
        // The back arrow only closes the screen; nothing is left to save because every choice was
        // stored when it was made.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // When the switch is true, every group offers white and hides black; otherwise black takes
        // white's place. GONE removes the hidden button from the layout instead of leaving a gap
        // where it was.
        if (SharedPreferencesManager.getBgSwitch(mContext)) {
            ButterKnife.findById(this, R.id.one_set_white_color).setVisibility(View.VISIBLE);
            ButterKnife.findById(this, R.id.one_set_black_color).setVisibility(View.GONE);
            ButterKnife.findById(this, R.id.two_set_white_color).setVisibility(View.VISIBLE);
            ButterKnife.findById(this, R.id.two_set_black_color).setVisibility(View.GONE);
            ButterKnife.findById(this, R.id.three_set_white_color).setVisibility(View.VISIBLE);
            ButterKnife.findById(this, R.id.three_set_black_color).setVisibility(View.GONE);
            ButterKnife.findById(this, R.id.four_set_white_color).setVisibility(View.VISIBLE);
            ButterKnife.findById(this, R.id.four_set_black_color).setVisibility(View.GONE);
        } else {
            ButterKnife.findById(this, R.id.one_set_white_color).setVisibility(View.GONE);
            ButterKnife.findById(this, R.id.one_set_black_color).setVisibility(View.VISIBLE);
            ButterKnife.findById(this, R.id.two_set_white_color).setVisibility(View.GONE);
            ButterKnife.findById(this, R.id.two_set_black_color).setVisibility(View.VISIBLE);
            ButterKnife.findById(this, R.id.three_set_white_color).setVisibility(View.GONE);
            ButterKnife.findById(this, R.id.three_set_black_color).setVisibility(View.VISIBLE);
            ButterKnife.findById(this, R.id.four_set_white_color).setVisibility(View.GONE);
            ButterKnife.findById(this, R.id.four_set_black_color).setVisibility(View.VISIBLE);
        }
        // The first group's saved index selects one button. For an index outside 0 to 5, no button
        // is checked here, so the group keeps whatever the layout sets. The preference is read
        // again for each comparison, so a stored 5 is read six times.
        if (SharedPreferencesManager.getTagColor(mContext) == 0) {
            ((RadioGroup) ButterKnife.findById(this, R.id.one_group)).check(R.id.one_set_white_color);
        } else if (SharedPreferencesManager.getTagColor(mContext) == 1) {
            ((RadioGroup) ButterKnife.findById(this, R.id.one_group)).check(R.id.one_set_grey_color);
        } else if (SharedPreferencesManager.getTagColor(mContext) == 2) {
            ((RadioGroup) ButterKnife.findById(this, R.id.one_group)).check(R.id.one_set_cyan_color);
        } else if (SharedPreferencesManager.getTagColor(mContext) == 3) {
            ((RadioGroup) ButterKnife.findById(this, R.id.one_group)).check(R.id.one_set_blue_color);
        } else if (SharedPreferencesManager.getTagColor(mContext) == 4) {
            ((RadioGroup) ButterKnife.findById(this, R.id.one_group)).check(R.id.one_set_orange_color);
        } else if (SharedPreferencesManager.getTagColor(mContext) == 5) {
            ((RadioGroup) ButterKnife.findById(this, R.id.one_group)).check(R.id.one_set_red_color);
        }
        // The second group uses the same index-to-button mapping, driven by getTagTextColor.
        if (SharedPreferencesManager.getTagTextColor(mContext) == 0) {
            ((RadioGroup) ButterKnife.findById(this, R.id.two_group)).check(R.id.two_set_white_color);
        } else if (SharedPreferencesManager.getTagTextColor(mContext) == 1) {
            ((RadioGroup) ButterKnife.findById(this, R.id.two_group)).check(R.id.two_set_grey_color);
        } else if (SharedPreferencesManager.getTagTextColor(mContext) == 2) {
            ((RadioGroup) ButterKnife.findById(this, R.id.two_group)).check(R.id.two_set_cyan_color);
        } else if (SharedPreferencesManager.getTagTextColor(mContext) == 3) {
            ((RadioGroup) ButterKnife.findById(this, R.id.two_group)).check(R.id.two_set_blue_color);
        } else if (SharedPreferencesManager.getTagTextColor(mContext) == 4) {
            ((RadioGroup) ButterKnife.findById(this, R.id.two_group)).check(R.id.two_set_orange_color);
        } else if (SharedPreferencesManager.getTagTextColor(mContext) == 5) {
            ((RadioGroup) ButterKnife.findById(this, R.id.two_group)).check(R.id.two_set_red_color);
        }
        // The third group uses the same mapping, driven by getCatchColor.
        if (SharedPreferencesManager.getCatchColor(mContext) == 0) {
            ((RadioGroup) ButterKnife.findById(this, R.id.three_group)).check(R.id.three_set_white_color);
        } else if (SharedPreferencesManager.getCatchColor(mContext) == 1) {
            ((RadioGroup) ButterKnife.findById(this, R.id.three_group)).check(R.id.three_set_grey_color);
        } else if (SharedPreferencesManager.getCatchColor(mContext) == 2) {
            ((RadioGroup) ButterKnife.findById(this, R.id.three_group)).check(R.id.three_set_cyan_color);
        } else if (SharedPreferencesManager.getCatchColor(mContext) == 3) {
            ((RadioGroup) ButterKnife.findById(this, R.id.three_group)).check(R.id.three_set_blue_color);
        } else if (SharedPreferencesManager.getCatchColor(mContext) == 4) {
            ((RadioGroup) ButterKnife.findById(this, R.id.three_group)).check(R.id.three_set_orange_color);
        } else if (SharedPreferencesManager.getCatchColor(mContext) == 5) {
            ((RadioGroup) ButterKnife.findById(this, R.id.three_group)).check(R.id.three_set_red_color);
        }
        // The fourth group uses the same mapping, driven by getGuideColor. After this, all four
        // groups get this activity as their shared listener.
        if (SharedPreferencesManager.getGuideColor(mContext) == 0) {
            ((RadioGroup) ButterKnife.findById(this, R.id.four_group)).check(R.id.four_set_white_color);
        } else if (SharedPreferencesManager.getGuideColor(mContext) == 1) {
            ((RadioGroup) ButterKnife.findById(this, R.id.four_group)).check(R.id.four_set_grey_color);
        } else if (SharedPreferencesManager.getGuideColor(mContext) == 2) {
            ((RadioGroup) ButterKnife.findById(this, R.id.four_group)).check(R.id.four_set_cyan_color);
        } else if (SharedPreferencesManager.getGuideColor(mContext) == 3) {
            ((RadioGroup) ButterKnife.findById(this, R.id.four_group)).check(R.id.four_set_blue_color);
        } else if (SharedPreferencesManager.getGuideColor(mContext) == 4) {
            ((RadioGroup) ButterKnife.findById(this, R.id.four_group)).check(R.id.four_set_orange_color);
        } else if (SharedPreferencesManager.getGuideColor(mContext) == 5) {
            ((RadioGroup) ButterKnife.findById(this, R.id.four_group)).check(R.id.four_set_red_color);
        }
        ((RadioGroup) ButterKnife.findById(this, R.id.one_group)).setOnCheckedChangeListener(this);
        ((RadioGroup) ButterKnife.findById(this, R.id.two_group)).setOnCheckedChangeListener(this);
        ((RadioGroup) ButterKnife.findById(this, R.id.three_group)).setOnCheckedChangeListener(this);
        ((RadioGroup) ButterKnife.findById(this, R.id.four_group)).setOnCheckedChangeListener(this);
    }

    /**
     * Shared by all four groups, so checkedId alone decides what is written. Ids starting one,
     * two, three and four go to setTagColor, setTagTextColor, setCatchColor and setGuideColor, and
     * the tag extra carries that same word. For example, checking three_set_blue_color stores 3
     * with setCatchColor and broadcasts SETTAG with tag "three" and type 3. An id that matches no
     * case, including the -1 that RadioGroup reports when a group is cleared, saves and sends
     * nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An intent is built on every call but sent only from a matching case.
        Intent intent = new Intent("SETTAG");
        switch (checkedId) {
            // First group: white through red map to indexes 0 to 5, stored with setTagColor and
            // tagged "one".
            case R.id.one_set_white_color:
                SharedPreferencesManager.setTagColor(mContext, 0);
                intent.putExtra("tag", "one");
                intent.putExtra("type", 0);
                // The broadcast goes to every receiver registered for SETTAG. type is an int extra
                // and tag is a String extra, so receivers need both to know which setting changed.
                mContext.sendBroadcast(intent);
                break;
            case R.id.one_set_grey_color:
                SharedPreferencesManager.setTagColor(mContext, 1);
                intent.putExtra("tag", "one");
                intent.putExtra("type", 1);
                mContext.sendBroadcast(intent);
                break;
            case R.id.one_set_cyan_color:
                SharedPreferencesManager.setTagColor(mContext, 2);
                intent.putExtra("tag", "one");
                intent.putExtra("type", 2);
                mContext.sendBroadcast(intent);
                break;
            case R.id.one_set_blue_color:
                SharedPreferencesManager.setTagColor(mContext, 3);
                intent.putExtra("tag", "one");
                intent.putExtra("type", 3);
                mContext.sendBroadcast(intent);
                break;
            case R.id.one_set_orange_color:
                SharedPreferencesManager.setTagColor(mContext, 4);
                intent.putExtra("tag", "one");
                intent.putExtra("type", 4);
                mContext.sendBroadcast(intent);
                break;
            case R.id.one_set_red_color:
                SharedPreferencesManager.setTagColor(mContext, 5);
                intent.putExtra("tag", "one");
                intent.putExtra("type", 5);
                mContext.sendBroadcast(intent);
                break;
            // Second group: same indexes, stored with setTagTextColor and tagged "two".
            case R.id.two_set_white_color:
                SharedPreferencesManager.setTagTextColor(mContext, 0);
                intent.putExtra("tag", "two");
                intent.putExtra("type", 0);
                mContext.sendBroadcast(intent);
                break;
            case R.id.two_set_grey_color:
                SharedPreferencesManager.setTagTextColor(mContext, 1);
                intent.putExtra("tag", "two");
                intent.putExtra("type", 1);
                mContext.sendBroadcast(intent);
                break;
            case R.id.two_set_cyan_color:
                SharedPreferencesManager.setTagTextColor(mContext, 2);
                intent.putExtra("tag", "two");
                intent.putExtra("type", 2);
                mContext.sendBroadcast(intent);
                break;
            case R.id.two_set_blue_color:
                SharedPreferencesManager.setTagTextColor(mContext, 3);
                intent.putExtra("tag", "two");
                intent.putExtra("type", 3);
                mContext.sendBroadcast(intent);
                break;
            case R.id.two_set_orange_color:
                SharedPreferencesManager.setTagTextColor(mContext, 4);
                intent.putExtra("tag", "two");
                intent.putExtra("type", 4);
                mContext.sendBroadcast(intent);
                break;
            case R.id.two_set_red_color:
                SharedPreferencesManager.setTagTextColor(mContext, 5);
                intent.putExtra("tag", "two");
                intent.putExtra("type", 5);
                mContext.sendBroadcast(intent);
                break;
            // Third group: same indexes, stored with setCatchColor and tagged "three".
            case R.id.three_set_white_color:
                SharedPreferencesManager.setCatchColor(mContext, 0);
                intent.putExtra("tag", "three");
                intent.putExtra("type", 0);
                mContext.sendBroadcast(intent);
                break;
            case R.id.three_set_grey_color:
                SharedPreferencesManager.setCatchColor(mContext, 1);
                intent.putExtra("tag", "three");
                intent.putExtra("type", 1);
                mContext.sendBroadcast(intent);
                break;
            case R.id.three_set_cyan_color:
                SharedPreferencesManager.setCatchColor(mContext, 2);
                intent.putExtra("tag", "three");
                intent.putExtra("type", 2);
                mContext.sendBroadcast(intent);
                break;
            case R.id.three_set_blue_color:
                SharedPreferencesManager.setCatchColor(mContext, 3);
                intent.putExtra("tag", "three");
                intent.putExtra("type", 3);
                mContext.sendBroadcast(intent);
                break;
            case R.id.three_set_orange_color:
                SharedPreferencesManager.setCatchColor(mContext, 4);
                intent.putExtra("tag", "three");
                intent.putExtra("type", 4);
                mContext.sendBroadcast(intent);
                break;
            case R.id.three_set_red_color:
                SharedPreferencesManager.setCatchColor(mContext, 5);
                intent.putExtra("tag", "three");
                intent.putExtra("type", 5);
                mContext.sendBroadcast(intent);
                break;
            // Fourth group: same indexes, stored with setGuideColor and tagged "four".
            case R.id.four_set_white_color:
                SharedPreferencesManager.setGuideColor(mContext, 0);
                intent.putExtra("tag", "four");
                intent.putExtra("type", 0);
                mContext.sendBroadcast(intent);
                break;
            case R.id.four_set_grey_color:
                SharedPreferencesManager.setGuideColor(mContext, 1);
                intent.putExtra("tag", "four");
                intent.putExtra("type", 1);
                mContext.sendBroadcast(intent);
                break;
            case R.id.four_set_cyan_color:
                SharedPreferencesManager.setGuideColor(mContext, 2);
                intent.putExtra("tag", "four");
                intent.putExtra("type", 2);
                mContext.sendBroadcast(intent);
                break;
            case R.id.four_set_blue_color:
                SharedPreferencesManager.setGuideColor(mContext, 3);
                intent.putExtra("tag", "four");
                intent.putExtra("type", 3);
                mContext.sendBroadcast(intent);
                break;
            case R.id.four_set_orange_color:
                SharedPreferencesManager.setGuideColor(mContext, 4);
                intent.putExtra("tag", "four");
                intent.putExtra("type", 4);
                mContext.sendBroadcast(intent);
                break;
            case R.id.four_set_red_color:
                SharedPreferencesManager.setGuideColor(mContext, 5);
                intent.putExtra("tag", "four");
                intent.putExtra("type", 5);
                mContext.sendBroadcast(intent);
                break;

        }
    }
}
