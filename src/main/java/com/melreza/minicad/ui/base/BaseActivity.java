/*
 * Base activity that runs a fixed start-up order in onCreate. A subclass can stop early through
 * initView(Bundle); otherwise the layout from getLayoutId is set, ButterKnife binds views,
 * initView() and registerEvents() run, and a receiver for one shared broadcast action is
 * registered. Received broadcasts pass their "action" extra to onBroadcastReceive. By default that
 * handler unregisters the receiver, so only the first broadcast is handled unless a subclass
 * overrides it. onDestroy unregisters any receiver still active.
 */
package com.melreza.minicad.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.melreza.minicad.widget.TLog;

public abstract class  BaseActivity extends AppCompatActivity {

    protected Context mContext;
    private BroadcastReceiver mCommonReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Returning true skips the layout, view binding, both init hooks and the receiver, leaving
        // the subclass to do all of it.
        if (initView(savedInstanceState)) {
            return;
        }
        setContentView(getLayoutId());
        // Binding must follow setContentView, since the annotated views exist only once the layout
        // is inflated.
        ButterKnife.bind(this);
        initView();
        registerEvents();

        if (needBroadcastReciver()) {
            mCommonReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // action is null when the broadcast carries no "action" extra, and it is
                    // passed on as is.
                    String action = intent.getStringExtra("action");
                    onBroadcastReceive(action, context, intent);
                    TLog.e("broadcast", action);

                }
            };
            registerReceiver(mCommonReceiver, new IntentFilter("com.melreza.pcw_store.commone_action"));
        }
    }

    protected boolean needBroadcastReciver() {
        return true;
    }

    protected void onBroadcastReceive(String action, Context context, Intent intent) {
        // Unregisters after the first broadcast, so later broadcasts reach this activity only if a
        // subclass overrides this method.
        cancelBroadcastReceiver();
    }

    public void cancelBroadcastReceiver() {
        // The null check and reset make repeat calls harmless; unregistering the same receiver
        // twice would throw.
        if (mCommonReceiver != null) {
            unregisterReceiver(mCommonReceiver);
            mCommonReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Covers activities whose receiver never fired and so was never unregistered by the
        // default handler.
        if (mCommonReceiver != null) {
            unregisterReceiver(mCommonReceiver);
            mCommonReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected abstract int getLayoutId();

    protected void initView() {

    }

    protected boolean initView(Bundle savedInstanceState) {
        return false;
    }

    protected void registerEvents() {

    }
}
