/*
 * A full-width, centered upload dialog that exposes two ProgressBars from its layout as public
 * fields. Callers drive the two bars directly.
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

public class UploadDialog extends Dialog {

    private Window window;
    /**
     * Both bars are looked up during construction and are null if the layout lacks their ids.
     */
    public ProgressBar progressBar;
    public ProgressBar progressRound;

    public UploadDialog(Context context ) {
        super(context, R.style.dialog_defaults);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        setWindowAttribute();
    }

    protected int getLayoutId() {
        return R.layout.dialog_upload;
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
        // These lookups rely on setContentView having run earlier in the constructor.
        progressBar=(ProgressBar) window.findViewById(R.id.progress_bar);
        progressRound=(ProgressBar) window.findViewById(R.id.progress_round);
    }


}
