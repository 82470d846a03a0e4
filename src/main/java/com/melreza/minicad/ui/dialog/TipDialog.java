/*
 * A centred tip dialog with a title and cancel and confirm buttons that reports which button was
 * pressed to optional listeners, then closes. The constructor loads the layout, binds the button
 * clicks to cancel and open, and then sizes the window and looks up the text views.
 */
package com.melreza.minicad.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melreza.minicad.R;
import com.melreza.minicad.utils.TDevice;

public class TipDialog extends Dialog {

    public TextView title;
    public TextView cancel;
    public TextView confirm;
    private Window window;
    protected Context mContext;


    public TipDialog(Context context) {
        super(context, R.style.dialog_defaults);
        // The layout must be set before binding and before setWindowAttribute, because both look
        // up btn_cancel and btn_ok inside it.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        mContext = context;
        setWindowAttribute();
    }

    private void setWindowAttribute() {
        window = getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        // Three quarters of the screen width, truncated to int: a 1080-pixel screen gives 810.
        final float width = TDevice.getScreenWidth() * 3.0f / 4f;
        params.width = (int) width;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.setBackgroundDrawable(null);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // These are looked up in the window, so each stays null if the layout lacks its id.
        title = (TextView) window.findViewById(R.id.tv_title);
        cancel = (TextView) window.findViewById(R.id.btn_cancel);
        confirm = (TextView) window.findViewById(R.id.btn_ok);
    }

    private DialogInterface.OnClickListener postiveListener;

    private DialogInterface.OnClickListener cancelListener;

    public void setOnPositiveListener(DialogInterface.OnClickListener listener) {
        this.postiveListener = listener;
    }

    /**
     * This takes a DialogInterface.OnClickListener, so it overloads Dialog's own
     * setOnCancelListener rather than replacing it.
     */
    public void setOnCancelListener(DialogInterface.OnClickListener listener) {
        cancelListener = listener;
    }

    /**
     * This is called for btn_cancel clicks; it dismisses even when no listener is set.
     */
    public void cancel(View view) {
        if (cancelListener != null) {
            cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        }
        dismiss();
    }

    public void open(View view) {
        if (postiveListener != null) {
            postiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        }
        dismiss();
    }

    /**
     * Subclasses may return another layout, but it must contain btn_cancel and btn_ok or binding
     * fails.
     */
    protected int getLayoutId() {
        return R.layout.popup_tip_dialog_view;
    }
}
