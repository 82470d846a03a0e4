/*
 * Finishes the Activity given to its constructor, whichever view was clicked.
 */
package com.melreza.minicad.ui;

import android.app.Activity;
import android.view.View;

/**
 * 返回键（Toolbar 导航按钮）的点击：关闭所在页面。
 */
public class BackClickListener implements View.OnClickListener {

    private final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
