/*
 * Lets the user pick how many decimal places to use, from 0 to 4. The stored choice selects the
 * initial radio button. Each change saves the new code through `SharedPreferencesManager`. It also
 * sets a result whose "type" extra is a pattern string with that many zeros after the point, and
 * broadcasts the "ACCURACY" action carrying the code as an int.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.melreza.minicad.R;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.utils.SharedPreferencesManager;

public class PreciseSetActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.precision_set)
    RadioGroup preciseSet;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_precise_set;
    }

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreciseSetActivity.this.finish();
            }
        });
        // The listener is attached before the stored value is checked, and `RadioGroup.check`
        // fires it. Opening the screen therefore re-saves the current code, sets the result and
        // sends one broadcast.
        preciseSet.setOnCheckedChangeListener(new MyRadioButtonListener());
        // Codes 0 to 3 select their own button; any other stored value falls through to `p_dddd`.
        if (SharedPreferencesManager.getPreciseSwitch(mContext) == 0) {

            preciseSet.check(R.id.p_int);
        } else if (SharedPreferencesManager.getPreciseSwitch(mContext) == 1) {
            preciseSet.check(R.id.p_d);
        } else if (SharedPreferencesManager.getPreciseSwitch(mContext) == 2) {
            preciseSet.check(R.id.p_dd);

        } else if (SharedPreferencesManager.getPreciseSwitch(mContext) == 3) {
            preciseSet.check(R.id.p_ddd);
        } else {
            preciseSet.check(R.id.p_dddd);
        }

    }

    /**
     * Every branch follows the same three steps. For example, `p_dd` stores 2, returns "0.00" and
     * broadcasts accuracy 2.
     */
    class MyRadioButtonListener implements RadioGroup.OnCheckedChangeListener {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.p_int:
                    SharedPreferencesManager.setPreciseSwitch(mContext, 0);
                    Intent intent1 = new Intent();
                    // The pattern has as many zeros after the point as the stored code: "0" for 0
                    // places.
                    intent1.putExtra("type", "0");
                    PreciseSetActivity.this.setResult(RESULT_OK, intent1);
                    Intent intent5 = new Intent("ACCURACY");
                    intent5.putExtra("accuracy", 0);
                    // The broadcast sends the same code to any receiver registered for "ACCURACY",
                    // separately from the activity result.
                    mContext.sendBroadcast(intent5);
                    break;
                case R.id.p_d:
                    SharedPreferencesManager.setPreciseSwitch(mContext, 1);
                    Intent intent2 = new Intent();
                    intent2.putExtra("type", "0.0");
                    PreciseSetActivity.this.setResult(RESULT_OK, intent2);
                    Intent intent6 = new Intent("ACCURACY");
                    intent6.putExtra("accuracy", 1);
                    mContext.sendBroadcast(intent6);
                    break;

                case R.id.p_dd:
                    SharedPreferencesManager.setPreciseSwitch(mContext, 2);
                    Intent intent3 = new Intent();
                    intent3.putExtra("type", "0.00");
                    PreciseSetActivity.this.setResult(RESULT_OK, intent3);
                    Intent intent7 = new Intent("ACCURACY");
                    intent7.putExtra("accuracy", 2);
                    mContext.sendBroadcast(intent7);
                    break;
                case R.id.p_ddd:
                    SharedPreferencesManager.setPreciseSwitch(mContext, 3);
                    Intent intent4 = new Intent();
                    intent4.putExtra("type", "0.000");
                    PreciseSetActivity.this.setResult(RESULT_OK, intent4);
                    Intent intent8 = new Intent("ACCURACY");
                    intent8.putExtra("accuracy", 3);
                    mContext.sendBroadcast(intent8);
                    break;
                case R.id.p_dddd:
                    SharedPreferencesManager.setPreciseSwitch(mContext, 4);
                    Intent intent9 = new Intent();
                    intent9.putExtra("type", "0.0000");
                    PreciseSetActivity.this.setResult(RESULT_OK, intent9);
                    Intent intent10 = new Intent("ACCURACY");
                    intent10.putExtra("accuracy", 4);
                    mContext.sendBroadcast(intent10);
                    break;
            }
        }
    }
}
