/*
 * Lets the user pick one option across two radio groups that behave as a single group, then go on
 * to RechargeDetailsActivity through the recharge button. initView wires both groups to
 * onCheckedChanged and makes the toolbar's back arrow close the screen.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.R;
import com.melreza.minicad.ui.base.BaseActivity;

/**
 * desc：蜜钱充值
 */
public class WalletRechargeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recharge)
    Button recharge;
    @BindView(R.id.radiogroup1)
    RadioGroup radioGroup1;
    @BindView(R.id.radiogroup2)
    RadioGroup radioGroup2;
    /**
     * True only while this class clears a group itself, so the listener call that the clearing
     * causes on the other group does nothing.
     */
    private boolean isChangeGroup = false;


    @Override
    protected int getLayoutId() {
        return R.layout.acticity_wallet_recharge;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        // two groups act as one: checking in one clears the other
        if (group != null && checkId > -1 && !isChangeGroup) {
            // clearCheck reports checkId -1, which the check above also rejects. For example,
            // checking an option in radiogroup1 clears radiogroup2, and the resulting -1 callback
            // from radiogroup2 changes nothing.
            if (group.equals(radioGroup1)) {
                isChangeGroup = true;
                radioGroup2.clearCheck();
                isChangeGroup = false;
            } else if (group.equals(radioGroup2)) {
                isChangeGroup = true;
                radioGroup1.clearCheck();
                isChangeGroup = false;
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        radioGroup1.setOnCheckedChangeListener(this);
        radioGroup2.setOnCheckedChangeListener(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick(R.id.recharge)
    public void setRecharge(){
        startActivity(new Intent(WalletRechargeActivity.this,RechargeDetailsActivity.class));
    }
}
