/*
 * Shows a list of proportion entries, each a pair f:s whose ratio s/f is passed on, and lets the
 * user pick, add or delete one. The list is loaded from JSON in shared preferences and the
 * intent's current proportion is marked in it; each add or delete saves the list back through
 * updateLocalData. Picking an entry returns its ratio as the result, while adding one broadcasts
 * PROPORTION with the ratio. Back and home return only close_proportion. A nonzero curLength in
 * the intent opens the ProportionDialogHelper2 dialog at once.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.melreza.minicad.R;
import com.melreza.minicad.pojo.Proportion;
import com.melreza.minicad.ui.adapter.ProportionListAdapter;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.ProportionDialogHelper;
import com.melreza.minicad.ui.dialog.ProportionDialogHelper2;
import com.melreza.minicad.utils.SharedPreferencesManager;
import com.melreza.minicad.widget.MyToast;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public class ProportionActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.rv_proportion)
    public RecyclerView rvProportion;

    private ProportionListAdapter mAdapter;
    /**
     * The current proportion from the intent, held as 1:value so it compares with entries by s/f;
     * both stay 0.0 when no positive value came in.
     */
    private double curProportionF = 0.0;
    private double curProportionS = 0.0;
    private double proportion = 0.0;
    private double curLength = 0.0;
    /**
     * Adapter data; every add, delete and save works on this list.
     */
    List<Proportion> proportionList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_proportion;
    }

    @Override
    protected void initView() {
        super.initView();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getIntent().hasExtra("proportion")) {
            double proportionExtra = getIntent().getDoubleExtra("proportion", 0.0);
            // A zero or negative extra is ignored, which leaves curProportionF at 0.0; initData
            // reads that as no current proportion.
            if (proportionExtra > 0.0) {
                curProportionF = 1.0;
                curProportionS = proportionExtra;
            }
        }
        if (getIntent().hasExtra("curLength")) {
            curLength = getIntent().getDoubleExtra("curLength",0.0);
        }
        initAdapter();
        proportionList = initData();
        mAdapter.setNewData(proportionList);
        // A tolerance is used instead of == 0.0, so any near-zero length is treated as absent.
        if (Math.abs(curLength) > 1e-10) {
            ProportionDialogHelper2.INSTANCE.showDialog(this, curLength, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // This callback broadcasts PROPORTION with no ratio and closes the screen.
                    Intent intent = new Intent("PROPORTION");
                    mContext.sendBroadcast(intent);
                    finish();
                    return null;
                }
            }, new Function2<Double, Double, Unit>() {
                @Override
                public Unit invoke(Double f, Double s) {
                    // Only the new entry stays checked; its ratio goes out by broadcast and the
                    // list is saved. For f=1 and s=50 the broadcast carries 50.0.
                    for (int i = 0; i < proportionList.size(); i++) {
                        proportionList.get(i).setCheck(false);
                    }
                    Proportion proportion = new Proportion();
                    proportion.setfValue(f);
                    proportion.setsValue(s);
                    proportion.setCheck(true);
                    proportionList.add(proportion);
                    mAdapter.setNewData(proportionList);

                    Intent intent = new Intent("PROPORTION");
                    intent.putExtra("proportion",s / f);
                    mContext.sendBroadcast(intent);
                    MyToast.showMiddle("添加成功，已置为当前比例");
                    updateLocalData();
                    return null;
                }
            }, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    return null;
                }
            });
        }
    }

    private void initAdapter() {
        int precise = SharedPreferencesManager.getPreciseSwitch(this);
        mAdapter = new ProportionListAdapter(R.layout.item_proportion,null,precise);
        rvProportion.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false));
        rvProportion.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Proportion item = (Proportion) adapter.getData().get(position);
                Intent result = new Intent();
                // The result is s/f, so an entry 1:200 returns 200.0.
                result.putExtra("proportion",item.getsValue() / item.getfValue());
                setResult(RESULT_OK, result);
                MyToast.showMiddle("设置成功");
                finish();
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Entry 0 and the checked entry cannot be removed; any other is dropped and the
                // shorter list is saved.
                if(position == 0 || ((Proportion)adapter.getData().get(position)).isCheck()){
                    MyToast.showMiddle("该比例不可删除");
                }else{
                    proportionList.remove(position);
                    mAdapter.setNewData(proportionList);
                    updateLocalData();
                }
            }
        });
    }

    private List<Proportion> initData() {
        List<Proportion> proportionList = new ArrayList<>();
        String proportionJson = SharedPreferencesManager.getProportion(this);
        Log.d("proportion_____",proportionJson + " initdata");
        // A missing or empty stored list skips the marking below, so nothing is checked or added.
        proportionList = JSON.parseArray(proportionJson, Proportion.class);
        if(proportionList != null && proportionList.size() != 0){
            // With no current proportion, the first stored entry is marked as current.
            if(curProportionF == 0.0){
                proportionList.get(0).setCheck(true);
            }else{
                boolean isHave = false;
                for (int i=0;i<proportionList.size();i++){
                    // Ratios match within 0.01: a current 1:100 matches a stored 2:200, since both
                    // give 100.0. Only the first match is checked.
                    if(Math.abs(curProportionS / curProportionF - proportionList.get(i).getsValue() / proportionList.get(i).getfValue()) < 0.01){
                        proportionList.get(i).setCheck(true);
                        isHave = true;
                        break;
                    }
                }

                // An unmatched current value is appended as an exclusive entry; it shows as
                // current but updateLocalData never saves it.
                if(!isHave){
                    Proportion proportion = new Proportion();
                    proportion.setfValue(curProportionF);
                    proportion.setsValue(curProportionS);
                    proportion.setCheck(true);
                    proportion.setExclusive(true);
                    proportionList.add(proportion);
                }
            }

        }
        return proportionList;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Home and back both return RESULT_OK with only close_proportion and no ratio.
            case android.R.id.home:
                Intent result = new Intent();
                result.putExtra("close_proportion", 0);
                setResult(RESULT_OK, result);
                finish();
                break;
            case R.id.add:
                ProportionDialogHelper.INSTANCE.showDialog(this, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // As with the length dialog, this broadcasts PROPORTION with no ratio and
                        // closes the screen.
                        Intent intent = new Intent("PROPORTION");
                        mContext.sendBroadcast(intent);
                        finish();
                        return null;
                    }
                }, new Function2<Double, Double, Unit>() {
                    @Override
                    public Unit invoke(Double f, Double s) {
                        for (int i = 0; i < proportionList.size(); i++) {
                            proportionList.get(i).setCheck(false);
                        }
                        Proportion proportion = new Proportion();
                        proportion.setfValue(f);
                        proportion.setsValue(s);
                        proportion.setCheck(true);
                        proportionList.add(proportion);
                        mAdapter.setNewData(proportionList);
                        MyToast.showMiddle("添加成功，已置为当前比例");
                        Intent intent = new Intent("PROPORTION");
                        intent.putExtra("proportion",s / f);
                        mContext.sendBroadcast(intent);
                        updateLocalData();
                        return null;
                    }
                }, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        return null;
                    }
                });
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.proportion_search,menu);
        return true;
    }

    /**
     * Saves each non-exclusive entry as a fresh copy with check cleared, so the current mark is
     * never stored and initData rebuilds it from the intent every time.
     */
    private void updateLocalData() {
        List<Proportion> proportions = new ArrayList<>();
        for (Proportion proportion:proportionList){
            if(!proportion.isExclusive()){
                Proportion p = new Proportion();
                p.setfValue(proportion.getfValue());
                p.setsValue(proportion.getsValue());
                p.setCheck(false);
                proportions.add(p);
            }
        }
        Log.d("proportion_____", JSON.toJSONString(proportions));
        SharedPreferencesManager.setProportion(this,JSON.toJSONString(proportions));
    }

    @Override
    public void onBackPressed() {
        // Same result as the home button, so either way out gives the caller close_proportion.
        Intent result = new Intent();
        result.putExtra("close_proportion", 0);
        setResult(RESULT_OK, result);
        finish();
    }
}
