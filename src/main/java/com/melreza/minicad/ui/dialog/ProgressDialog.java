/*
 * A full-width, centered dialog that shows the progress layout. It exposes that layout's
 * ProgressBar publicly so callers can update it.
 */
package com.melreza.minicad.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.melreza.minicad.R;

public class ProgressDialog extends Dialog {

    private Window window;
    /**
     * Set during construction from the content layout; it is null if the layout has no view with
     * that id.
     */
    public ProgressBar progressBar;

    public ProgressDialog(Context context ) {
        super(context, R.style.dialog_defaults);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        setWindowAttribute();
    }

    protected int getLayoutId() {
        return R.layout.dialog_progress;
    }

    /**
     * 设置window属性
     */
    private void setWindowAttribute() {
        window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        params.gravity = Gravity.CENTER;

        window.setAttributes(params);
        // The lookup only works after setContentView, which the constructor calls first.
        progressBar=(ProgressBar) window.findViewById(R.id.progress_bar);
    }


}
