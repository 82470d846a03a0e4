package com.melreza.minicad.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melreza.minicad.R;

/**
 * A small centred box with a spinner and a line of text ("加载中…" until the caller sets tip),
 * shown while work runs.
 */
public class LoadingDialog extends Dialog {

    /**
     * The text under the spinner. Public so callers can set it before show().
     */
    public TextView tip;

    public LoadingDialog(Context context) {
        super(context, R.style.dialog_defaults);
        setContentView(R.layout.dialog_loading);
        setWindowAttribute();
    }

    private void setWindowAttribute() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        tip = (TextView) window.findViewById(R.id.loading_tip);
    }
}
