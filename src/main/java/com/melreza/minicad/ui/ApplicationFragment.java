/*
 * Shows a set of conversion buttons and, on a click, opens TransApplicationActivity with an
 * integer transType extra that identifies the clicked button. Each id listed in @OnClick maps to
 * one case of the switch. The matching binding class attaches the listeners and requires every one
 * of those ids, so the layout returned by getLayoutId must contain them all.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import butterknife.OnClick;

import com.melreza.minicad.R;
import com.melreza.minicad.ui.base.BaseFragment;

public class ApplicationFragment extends BaseFragment{
    public static final String MY_APPLICATION = "myApplication";


    /**
     * Takes no arguments, so every instance starts the same and carries no argument bundle.
     */
    public static ApplicationFragment newInstance() {
        ApplicationFragment fragment = new ApplicationFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opts the fragment into options menu callbacks; the two menu methods below only defer to
        // the superclass.
        setHasOptionsMenu(true);

    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @OnClick({R.id.trans_tianzheng, R.id.pdf_trans_cad, R.id.cad_trans_pdf, R.id.cad_trans_more_pdf,R.id.cad_trans_jpg,R.id.dwg_slim})
    public void onClick(View v) {
        // Every case builds the same Intent and differs only in the transType value. The values do
        // not follow button order: cad_trans_more_pdf sends 6 while cad_trans_jpg sends 4, so read
        // each value from its case.
        switch (v.getId()) {
            case R.id.trans_tianzheng:
                Intent intent1 = new Intent(mContext, TransApplicationActivity.class);
                intent1.putExtra("transType",1);
                startActivity(intent1);
            break;

            case R.id.pdf_trans_cad:
                Intent intent2 = new Intent(mContext, TransApplicationActivity.class);
                intent2.putExtra("transType",2);
                startActivity(intent2);
                break;
            case R.id.cad_trans_pdf:
                Intent intent3 = new Intent(mContext, TransApplicationActivity.class);
                intent3.putExtra("transType",3);
                startActivity(intent3);
                break;
            case R.id.cad_trans_more_pdf:
                Intent intent4 = new Intent(mContext, TransApplicationActivity.class);
                intent4.putExtra("transType",6);
                startActivity(intent4);
                break;
            case R.id.cad_trans_jpg:
                Intent intent5 = new Intent(mContext, TransApplicationActivity.class);
                intent5.putExtra("transType",4);
                startActivity(intent5);
                break;
            case R.id.dwg_slim:
                Intent intent6 = new Intent(mContext, TransApplicationActivity.class);
                intent6.putExtra("transType",5);
                startActivity(intent6);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain all six clickable ids, because the binding looks up each one as
        // required.
        return R.layout.activity_application;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

}
