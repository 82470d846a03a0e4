/*
 * A menu dialog pinned to the top right, with collection, download and upload entries plus an
 * outer layout area. ButterKnife.bind attaches the @OnClick handlers. Each entry handler first
 * dismisses the dialog, then calls the matching caller listener with BUTTON_POSITIVE if one is
 * set. A tap on the outer layout only dismisses the dialog.
 */
package com.melreza.minicad.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melreza.minicad.R;

public class OneMoneyDialog extends Dialog {

    private Window window;


    private DialogInterface.OnClickListener myCollectionListener;

    private DialogInterface.OnClickListener myDownloadListener;

    private DialogInterface.OnClickListener myWalletListener;

    private DialogInterface.OnClickListener uploadDrawingListener;

    @BindView(R.id.my_collection)
    TextView txtName;
    @BindView(R.id.my_download)
    TextView txtName2;
    @BindView(R.id.upload_drawing)
    TextView txtName4;

    public void setOnMyCollectionListener(DialogInterface.OnClickListener listener) {
        this.myCollectionListener = listener;
    }

    public void setOnMyDownloadListener(DialogInterface.OnClickListener listener) {
        this.myDownloadListener = listener;
    }

    public void setOnMyWalletListener(DialogInterface.OnClickListener listener) {
        this.myWalletListener = listener;
    }

    public void setOnUploadDrawingListener(DialogInterface.OnClickListener listener) {
        this.uploadDrawingListener = listener;
    }

    /**
     * The content view must be set before ButterKnife.bind, because the bindings look their views
     * up inside it.
     */
    public OneMoneyDialog(Context context) {
        super(context, R.style.copy_dialog);
        setContentView(getLayoutId());
        ButterKnife.bind(this);


        setWindowAttribute();
    }

    /**
     * The constructor calls this method, so an override runs before the subclass's own fields are
     * initialized.
     */
    protected int getLayoutId() {
        return R.layout.dialog_onemoney;
    }

    protected void setWindowAttribute() {
        window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        // TOP combined with RIGHT anchors the window to the top-right corner.
        params.gravity = Gravity.TOP | Gravity.RIGHT;

        // The edited params take effect only once they are handed back through setAttributes.
        window.setAttributes(params);
    }

    @OnClick({R.id.my_download})
    public void setMyDownloadListener(View view) {
        // The dialog is dismissed before the listener runs, so the listener sees it already closed
        // and can open another dialog.
        dismiss();
        if (myDownloadListener != null) {
            myDownloadListener.onClick(this, Dialog.BUTTON_POSITIVE);
        }
    }

    /**
     * Taps on the outer layout close the menu without calling any caller listener.
     */
    @OnClick({R.id.layout})
    public void layout(View view) {
        dismiss();
    }

    @OnClick({R.id.my_collection})
    public void setMyCollectionListener(View view) {
        dismiss();
        if (myCollectionListener != null) {
            myCollectionListener.onClick(this, Dialog.BUTTON_POSITIVE);
        }
    }

    @OnClick({R.id.upload_drawing})
    public void setUploadDrawingListener(View view) {
        dismiss();
        if (uploadDrawingListener != null) {
            uploadDrawingListener.onClick(this, Dialog.BUTTON_POSITIVE);
        }
    }
}
