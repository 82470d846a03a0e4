/*
 * Hosts one DrawingMarketFragment per list kind ("down", "collect", "up") in the R.id.fm
 * container, chosen from the "state" and "type" intent extras. A state of 1, 2 or 3 sets a fixed
 * title and list and keeps the radio group hidden. Any other state shows the group, whose two
 * buttons switch between "down" and "collect". type 1 or 2 then selects a tab and checks its
 * button. setTabSelection creates each fragment on first use and afterwards only shows it, hiding
 * the others in the same transaction.
 */
package com.melreza.minicad.ui;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.R;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.fragment.DrawingMarketFragment;

//我的下载<br>
//我的上传<br>
//我的收藏<br>
public class MyDownloadActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.purchase)
    RadioButton rbPurchase;
    @BindView(R.id.collection)
    RadioButton rbCollection;
    @BindView(R.id.group)
    RadioGroup mGroup;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    private DrawingMarketFragment purchaseFragment;
    private DrawingMarketFragment collectionFragment;
    private DrawingMarketFragment uploadFragment;

    private int state;
    private int type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_download;
    }

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Missing extras read as 0. With state 0 and type 0 the group is shown and no fragment is
        // added until a button is clicked.
        state = getIntent().getIntExtra("state", 0);
        type = getIntent().getIntExtra("type", 0);
        mGroup.setVisibility(View.GONE);
        if (state == 1) {
            toolbarTitle.setText(R.string.my_download);
            setTabSelection("down");
        } else if (state == 2) {
            toolbarTitle.setText(R.string.my_collection);
            setTabSelection("collect");
        } else if (state == 3) {
            toolbarTitle.setText(R.string.my_upload);
            setTabSelection("up");
        } else {
            mGroup.setVisibility(View.VISIBLE);
        }
        // type is applied after state. With state 2 and type 1, "collect" is added first, then
        // hidden as "down" is added, leaving the collection title over the download list.
        if (type == 1) {
            setTabSelection("down");
            rbPurchase.setChecked(true);
        }
        if (type == 2) {
            setTabSelection("collect");
            rbCollection.setChecked(true);
        }
    }

    @OnClick({R.id.purchase, R.id.collection})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.purchase:
                setTabSelection("down");
                break;
            case R.id.collection:
                setTabSelection("collect");
                break;
        }
    }

    //down-->下载,up-->上传,collect-->收藏
    private void setTabSelection(String file) {
        // All steps go into one transaction that is committed at the end. An unknown key adds
        // nothing, but the hides still commit.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        switch (file) {
            case "down":
                if (purchaseFragment == null) {
                    purchaseFragment = DrawingMarketFragment.getInstance("down");
                    transaction.add(R.id.fm, purchaseFragment);
                } else {
                    transaction.show(purchaseFragment);
                }
                break;
            case "collect":
                if (collectionFragment == null) {
                    collectionFragment = DrawingMarketFragment.getInstance("collect");
                    transaction.add(R.id.fm, collectionFragment);
                } else {
                    transaction.show(collectionFragment);
                }
                break;
            case "up":
                if (uploadFragment == null) {
                    uploadFragment = DrawingMarketFragment.getInstance("up");
                    transaction.add(R.id.fm, uploadFragment);
                } else {
                    transaction.show(uploadFragment);
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * Calls onPause on each created fragment directly before queueing its hide in the caller's
     * transaction.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (purchaseFragment != null) {
            purchaseFragment.onPause();
            transaction.hide(purchaseFragment);
        }
        if (collectionFragment != null) {
            collectionFragment.onPause();
            transaction.hide(collectionFragment);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Every item is reported as handled by returning true, and only the home item finishes the
        // screen.
        if (itemId == android.R.id.home) {
            finish();
        }
        return true;
    }
}
