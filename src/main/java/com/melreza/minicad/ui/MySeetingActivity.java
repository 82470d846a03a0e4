/*
 * Shows and edits the app's display preferences. initView reads each stored value through
 * SharedPreferencesManager and puts it on a radio group, a precision label and nine switches, then
 * attaches listeners that write every later switch or radio change straight back to the same
 * store. Background and angle changes are also sent as broadcasts ("SETBG" with "flag",
 * "SWITCHDEG" with "d_flag") so that receivers elsewhere learn of them at once. Three rows open
 * further settings screens. Only the precision screen is started for a result, and
 * onActivityResult copies the text it returns into the precision label.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.R;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.utils.SharedPreferencesManager;

/**
 * 我的设置界面
 */
public class MySeetingActivity extends BaseActivity {
    /**
     * Chooses between a black and a white background; the checked button mirrors the stored
     * background flag, with black meaning true.
     */
    @BindView(R.id.rg_select)
    RadioGroup rgSelect;
    /**
     * Installed as the action bar in initView, so it has to be bound before initView runs.
     */
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.fill_switch)
    Switch fillSwitch;
    @BindView(R.id.line_width_switch)
    Switch lineWidthSwitch;
    @BindView(R.id.model_switch)
    Switch modelSwitch;
    @BindView(R.id.single_view_switch)
    Switch singleViewSwitch;
    @BindView(R.id.texure_switch)
    Switch texureSwitch;
    @BindView(R.id.line_switch)
    Switch lineSwitch;
    @BindView(R.id.light_switch)
    Switch lightSwitch;
    @BindView(R.id.look_switch)
    Switch lookSwitch;
    /**
     * Shows the precision as a sample number pattern rather than as a level. initView fills it
     * from the stored level, and onActivityResult replaces it with whatever text the precision
     * screen returns.
     */
    @BindView(R.id.precise_num)
    TextView preciseNum;
    @BindView(R.id.deg_switch)
    Switch degSwitch;

    /**
     * Dispatches the three settings rows by view id; any other id falls through and does nothing.
     */
    @OnClick({R.id.other_color, R.id.precision_set, R.id.trans_set})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.other_color:
                startActivity(new Intent(mContext, OtherColorSetActivity.class));
                break;
            //精度设置
            case R.id.precision_set:
                // Request code 2 must match the case in onActivityResult, or the chosen precision
                // is never shown here.
                startActivityForResult(new Intent(mContext, PreciseSetActivity.class),2);
                break;
            case R.id.trans_set:
                startActivity(new Intent(mContext, TransOutSetActivity.class));
                break;
        }
    }

    /**
     * Uses every bound view field, so the fields must already be filled when it runs. Each switch
     * follows the same order: set its checked state and text style from the stored value first,
     * then attach the listener, so restoring the state neither writes the value back nor sends a
     * broadcast.
     */
    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        //显示返回图标
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The up arrow only finishes this screen; it passes no result and saves nothing, because
        // each change has already been stored by its own listener.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Unlike the switches, this listener is attached before check is called. The initial check
        // can therefore fire it, rewriting the stored background flag with its own value and
        // sending a SETBG broadcast each time the screen opens.
        rgSelect.setOnCheckedChangeListener(new MyRadioButtonListener());
        //改变背景色
        if (SharedPreferencesManager.getBgSwitch(mContext)) {
            rgSelect.check(R.id.rb_black);
        } else {
            rgSelect.check(R.id.rb_white);
        }
        // Turns the stored level into a pattern with that many decimal places; for example, level
        // 2 gives "0.00". Any value other than 0 to 3, including negatives and levels above 4,
        // falls through to four places. The getter is called again in each else-if, so the store
        // can be read up to four times.
        if (SharedPreferencesManager.getPreciseSwitch(mContext)==0) {
            preciseNum.setText("0");
        }else if (SharedPreferencesManager.getPreciseSwitch(mContext)==1){
            preciseNum.setText("0.0");
        }else if (SharedPreferencesManager.getPreciseSwitch(mContext)==2){
            preciseNum.setText("0.00");
        }else if (SharedPreferencesManager.getPreciseSwitch(mContext)==3){
            preciseNum.setText("0.000");
        }else {
            preciseNum.setText("0.0000");
        }
        //填充开关
        if (SharedPreferencesManager.getFillSwitch(mContext)) {
            fillSwitch.setChecked(true);
            // The s_true and s_false styles are applied here and again in the listener, so the
            // switch text always matches its checked state.
            fillSwitch.setSwitchTextAppearance(mContext, R.style.s_true);
        } else {
            fillSwitch.setChecked(false);
            fillSwitch.setSwitchTextAppearance(mContext, R.style.s_false);
        }
        // Each toggle is stored at once. Nothing is batched or saved when the screen closes, so
        // leaving by any route keeps what was switched.
        fillSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    fillSwitch.setSwitchTextAppearance(mContext, R.style.s_true);
                    SharedPreferencesManager.setFillSwitch(mContext, true);
                } else {
                    fillSwitch.setSwitchTextAppearance(mContext, R.style.s_false);
                    SharedPreferencesManager.setFillSwitch(mContext, false);
                }
            }
        });

        //线段宽度
        if (SharedPreferencesManager.getDrawLineWidthSwitch(mContext)) {
            // If the stored line-width flag is true the switch starts on; otherwise it starts off
            // with the false style.
            lineWidthSwitch.setChecked(true);
            lineWidthSwitch.setSwitchTextAppearance(mContext, R.style.s_true);
        } else {
            lineWidthSwitch.setChecked(false);
            lineWidthSwitch.setSwitchTextAppearance(mContext, R.style.s_false);
        }
        lineWidthSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    lineWidthSwitch.setSwitchTextAppearance(mContext, R.style.s_true);
                    SharedPreferencesManager.setDrawLineWidthSwitch(mContext, true);
                } else {
                    lineWidthSwitch.setSwitchTextAppearance(mContext, R.style.s_false);
                    SharedPreferencesManager.setDrawLineWidthSwitch(mContext, false);
                }
            }
        });

        // The model flag uses the same restore-then-listen order as the switches above.
        if (SharedPreferencesManager.getModelSwitch(mContext)) {
            modelSwitch.setChecked(true);
            modelSwitch.setSwitchTextAppearance(mContext, R.style.s_true);
        } else {
            modelSwitch.setChecked(false);
            modelSwitch.setSwitchTextAppearance(mContext, R.style.s_false);
        }
        modelSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    modelSwitch.setSwitchTextAppearance(mContext, R.style.s_true);
                    SharedPreferencesManager.setModelSwitch(mContext, true);
                } else {
                    modelSwitch.setSwitchTextAppearance(mContext, R.style.s_false);
                    SharedPreferencesManager.setModelSwitch(mContext, false);
                }
            }
        });

        //角度开关，切换时发送广播
        if (SharedPreferencesManager.getDegSwitch(mContext)) {
            degSwitch.setChecked(true);
            degSwitch.setSwitchTextAppearance(mContext, R.style.s_true);
        } else {
            degSwitch.setChecked(false);
            degSwitch.setSwitchTextAppearance(mContext, R.style.s_false);
        }
        // Besides storing the angle flag, each toggle broadcasts "SWITCHDEG" with the new state in
        // "d_flag". This lets listening components update without rereading preferences.
        degSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    degSwitch.setSwitchTextAppearance(mContext, R.style.s_true);
                    SharedPreferencesManager.setDegSwitch(mContext, true);
                    // The action string and extra key must match what receivers register for and
                    // read; with a mismatch the broadcast reaches no one and nothing reports it.
                    Intent intent = new Intent("SWITCHDEG");
                    intent.putExtra("d_flag", true);
                    mContext.sendBroadcast(intent);
                } else {
                    degSwitch.setSwitchTextAppearance(mContext, R.style.s_false);
                    SharedPreferencesManager.setDegSwitch(mContext, false);
                    Intent intent = new Intent("SWITCHDEG");
                    intent.putExtra("d_flag", false);
                    mContext.sendBroadcast(intent);
                }
            }
        });

        //显示纹理
        if (SharedPreferencesManager.getTexureSwitch(mContext)) {
            // The texture flag is restored before its listener exists, for the same reason as the
            // other switches.
            texureSwitch.setChecked(true);
            texureSwitch.setSwitchTextAppearance(mContext, R.style.s_true);
        } else {
            texureSwitch.setChecked(false);
            texureSwitch.setSwitchTextAppearance(mContext, R.style.s_false);
        }
        texureSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    texureSwitch.setSwitchTextAppearance(mContext, R.style.s_true);
                    SharedPreferencesManager.setTexureSwitch(mContext, true);
                } else {
                    texureSwitch.setSwitchTextAppearance(mContext, R.style.s_false);
                    SharedPreferencesManager.setTexureSwitch(mContext, false);
                }
            }
        });

        //单个视图
        if (SharedPreferencesManager.getSingleViewSwitch(mContext)) {
            singleViewSwitch.setChecked(true);
            singleViewSwitch.setSwitchTextAppearance(mContext, R.style.s_true);
        } else {
            singleViewSwitch.setChecked(false);
            singleViewSwitch.setSwitchTextAppearance(mContext, R.style.s_false);
        }
        singleViewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    singleViewSwitch.setSwitchTextAppearance(mContext, R.style.s_true);
                    SharedPreferencesManager.setSingleViewSwitch(mContext, true);
                } else {
                    singleViewSwitch.setSwitchTextAppearance(mContext, R.style.s_false);
                    SharedPreferencesManager.setSingleViewSwitch(mContext, false);
                }
            }
        });

        //线条开关
        if (SharedPreferencesManager.getLineSwitch(mContext)) {
            lineSwitch.setChecked(true);
            lineSwitch.setSwitchTextAppearance(mContext, R.style.s_true);
        } else {
            lineSwitch.setChecked(false);
            lineSwitch.setSwitchTextAppearance(mContext, R.style.s_false);
        }
        lineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    lineSwitch.setSwitchTextAppearance(mContext, R.style.s_true);
                    SharedPreferencesManager.setLineSwitch(mContext, true);
                } else {
                    lineSwitch.setSwitchTextAppearance(mContext, R.style.s_false);
                    SharedPreferencesManager.setLineSwitch(mContext, false);
                }
            }
        });

        //开启光源
        if (SharedPreferencesManager.getLightSwitch(mContext)) {
            lightSwitch.setChecked(true);
            lightSwitch.setSwitchTextAppearance(mContext, R.style.s_true);
        } else {
            lightSwitch.setChecked(false);
            lightSwitch.setSwitchTextAppearance(mContext, R.style.s_false);
        }
        lightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    lightSwitch.setSwitchTextAppearance(mContext, R.style.s_true);
                    SharedPreferencesManager.setLightSwitch(mContext, true);
                } else {
                    lightSwitch.setSwitchTextAppearance(mContext, R.style.s_false);
                    SharedPreferencesManager.setLightSwitch(mContext, false);
                }
            }
        });

        // The look flag is the last switch restored, using the same pattern and styles.
        if (SharedPreferencesManager.getLookSwitch(mContext)) {
            lookSwitch.setChecked(true);
            lookSwitch.setSwitchTextAppearance(mContext, R.style.s_true);
        } else {
            lookSwitch.setChecked(false);
            lookSwitch.setSwitchTextAppearance(mContext, R.style.s_false);
        }
        lookSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    lookSwitch.setSwitchTextAppearance(mContext, R.style.s_true);
                    SharedPreferencesManager.setLookSwitch(mContext, true);
                } else {
                    lookSwitch.setSwitchTextAppearance(mContext, R.style.s_false);
                    SharedPreferencesManager.setLookSwitch(mContext, false);
                }
            }
        });
    }

    /**
     * Names the layout for this screen. It must contain every id bound in the fields and the three
     * clickable rows, or binding fails.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_seeting;
    }

    /**
     * 单选背景色，处理类
     */
    class MyRadioButtonListener implements RadioGroup.OnCheckedChangeListener {

        /**
         * Stores the background choice and broadcasts it. Any id other than rb_black or rb_white,
         * such as the -1 passed when the group is cleared, is ignored and leaves the stored flag
         * as it was.
         */
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            switch (i) {
                // Black stores true and white stores false. The same boolean goes out as "flag" in
                // a SETBG broadcast, so receivers do not need to read preferences.
                case R.id.rb_black:
                    SharedPreferencesManager.setBgSwitch(mContext, true);
                    Intent intent = new Intent("SETBG");
                    intent.putExtra("flag", true);
                    mContext.sendBroadcast(intent);
                    break;
                case R.id.rb_white:
                    SharedPreferencesManager.setBgSwitch(mContext, false);
                    Intent intent2 = new Intent("SETBG");
                    intent2.putExtra("flag", false);
                    mContext.sendBroadcast(intent2);
                    break;
            }
        }
    }

    /**
     * Only request code 2 with RESULT_OK changes the label, so a cancelled precision screen leaves
     * the old text. The "type" extra is shown as it comes, so it must already be display text like
     * the patterns set in initView, not a level number.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
                if (resultCode==RESULT_OK) {
                    String newType = data.getStringExtra("type");
                    preciseNum.setText(newType);
                }
                break;
            default:
                break;
        }
        // The base class receives every result, including the one handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
