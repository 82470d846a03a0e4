/*
 * A centered dialog with cancel and download buttons. Cancel calls cancelListener with
 * BUTTON_NEGATIVE, and download calls postiveListener with BUTTON_POSITIVE. In both handlers the
 * caller listener runs first and dismiss runs after it. Click wiring comes from ButterKnife.bind
 * in the constructor.
 */
package com.melreza.minicad.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melreza.minicad.R;

/**
 * 下载对话框
 */
public class PayDialog extends Dialog {

    private Window window;

    private DialogInterface.OnClickListener postiveListener;
    private DialogInterface.OnClickListener cancelListener;


    public PayDialog(Context context) {
        super(context, R.style.dialog_defaults);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        setWindowAttribute();
    }

    protected int getLayoutId() {
        return R.layout.dialog_download;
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


    }

    public void setOnPositiveListener(DialogInterface.OnClickListener listener) {
        this.postiveListener = listener;
    }

    /**
     * Takes a DialogInterface.OnClickListener, so this overloads Dialog's own
     * setOnCancelListener(OnCancelListener) and sets no cancel callback on the Dialog itself.
     */
    public void setOnCancelListener(DialogInterface.OnClickListener listener) {
        this.cancelListener = listener;
    }

    @OnClick({R.id.cancel})
    public void cancel(View v) {
        // The listener runs while the dialog is still showing, and dismiss follows even if no
        // listener is set.
        if (cancelListener != null) {
            cancelListener.onClick(this, Dialog.BUTTON_NEGATIVE);
        }
        dismiss();
    }
    @OnClick({R.id.download})
    public void modify(View v) {
        if (postiveListener != null) {
            postiveListener.onClick(this, Dialog.BUTTON_POSITIVE);
        }
        dismiss();
    }
}
