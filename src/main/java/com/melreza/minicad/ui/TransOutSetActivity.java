/*
 * Settings screen that saves a background choice, a line colour choice, a typeface choice and two
 * switch states through SharedPreferencesManager as soon as each control changes. initView
 * restores every control from the stored values. The three radio groups share one listener class
 * that maps each button id to a preference value, while the switches use inline listeners.
 * onClick, bound to line_bw and rb_black, stops those two options from being stored at the same
 * time by resetting the other group to its first option.
 */
package com.melreza.minicad.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.R;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.utils.SharedPreferencesManager;

public class TransOutSetActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.rg_bg_select)
    RadioGroup bgSelect;
    @BindView(R.id.line_color_set)
    RadioGroup lineColorSelect;
    @BindView(R.id.typeface_set)
    RadioGroup typefaceSet;
    @BindView(R.id.line_width_switch)
    Switch lineWidthSwitch;
    @BindView(R.id.discern_switch)
    Switch discernSwitch;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transout_set;
    }

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The listener is attached before check, so restoring the stored choice fires it and
        // writes a value back. Any stored value other than 0 selects rb_black: a stored 2, for
        // example, shows rb_black and is rewritten as 1.
        bgSelect.setOnCheckedChangeListener(new MyRadioButtonListener());
        if (SharedPreferencesManager.getTransBgSwitch(mContext) == 0) {
            bgSelect.check(R.id.rb_white);
        } else {
            bgSelect.check(R.id.rb_black);
        }

        lineColorSelect.setOnCheckedChangeListener(new MyRadioButtonListener());
        // Same order and mapping as the background group: 0 shows line_colour, and any other value
        // shows line_bw and is stored back as 1.
        if (SharedPreferencesManager.getLineColorSwitch(mContext) == 0) {
            lineColorSelect.check(R.id.line_colour);
        } else {
            lineColorSelect.check(R.id.line_bw);
        }

        typefaceSet.setOnCheckedChangeListener(new MyRadioButtonListener());
        // true selects typeface_pdf and false selects typeface_sys; the listener is already
        // attached, so the flag is written back unchanged.
        if (SharedPreferencesManager.getTypefaceSwitch(mContext)) {
            typefaceSet.check(R.id.typeface_pdf);
        } else {
            typefaceSet.check(R.id.typeface_sys);
        }

        // Unlike the radio groups, each switch is set before its listener is attached, so
        // restoring it writes nothing.
        if (SharedPreferencesManager.getLineWidthSwitch(mContext)) {
            lineWidthSwitch.setChecked(true);
            lineWidthSwitch.setSwitchTextAppearance(mContext, R.style.s_true);
        } else {
            lineWidthSwitch.setChecked(false);
            lineWidthSwitch.setSwitchTextAppearance(mContext, R.style.s_false);
        }

        // Each toggle swaps between the s_true and s_false text styles and saves the state at
        // once.
        lineWidthSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    lineWidthSwitch.setSwitchTextAppearance(mContext, R.style.s_true);
                    SharedPreferencesManager.setLineWidthSwitch(mContext, true);
                } else {
                    lineWidthSwitch.setSwitchTextAppearance(mContext, R.style.s_false);
                    SharedPreferencesManager.setLineWidthSwitch(mContext, false);
                }
            }
        });

        if (SharedPreferencesManager.getDiscernSwitch(mContext)) {
            discernSwitch.setChecked(true);
            discernSwitch.setSwitchTextAppearance(mContext, R.style.s_true);
        } else {
            discernSwitch.setChecked(false);
            discernSwitch.setSwitchTextAppearance(mContext, R.style.s_false);
        }

        discernSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    discernSwitch.setSwitchTextAppearance(mContext, R.style.s_true);
                    SharedPreferencesManager.setDiscernSwitch(mContext, true);
                } else {
                    discernSwitch.setSwitchTextAppearance(mContext, R.style.s_false);
                    SharedPreferencesManager.setDiscernSwitch(mContext, false);
                }
            }
        });
    }

    /**
     * One class serves all three groups. The button ids differ between groups, so a single switch
     * on the checked id picks both the preference and its value. Any other id, such as -1 when a
     * group's selection is cleared, changes nothing.
     */
    class MyRadioButtonListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            switch (i) {
                case R.id.rb_white:
                    SharedPreferencesManager.setTransBgSwitch(mContext, 0);
                    break;
                case R.id.rb_black:
                    SharedPreferencesManager.setTransBgSwitch(mContext, 1);
                    break;
                case R.id.line_colour:
                    SharedPreferencesManager.setLineColorSwitch(mContext, 0);
                    break;
                case R.id.line_bw:
                    SharedPreferencesManager.setLineColorSwitch(mContext, 1);
                    break;
                case R.id.typeface_sys:
                    SharedPreferencesManager.setTypefaceSwitch(mContext, false);
                    break;
                case R.id.typeface_pdf:
                    SharedPreferencesManager.setTypefaceSwitch(mContext, true);
                    break;
            }
        }
    }

    /**
     * Keeps rb_black and line_bw from both being in effect. For example, if the background is
     * stored as 1 (rb_black) and line_bw is tapped, the background is set to 0 and rb_white is
     * checked. That check fires the group listener, which stores 0 again.
     */
    @OnClick({R.id.line_bw, R.id.rb_black})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.line_bw:
                if (SharedPreferencesManager.getTransBgSwitch(mContext) == 1) {
                    SharedPreferencesManager.setTransBgSwitch(mContext, 0);
                    bgSelect.check(R.id.rb_white);
                }
                break;
            case R.id.rb_black:
                if (SharedPreferencesManager.getLineColorSwitch(mContext) == 1) {
                    SharedPreferencesManager.setLineColorSwitch(mContext, 0);
                    lineColorSelect.check(R.id.line_colour);
                }
                break;
        }
    }
}
