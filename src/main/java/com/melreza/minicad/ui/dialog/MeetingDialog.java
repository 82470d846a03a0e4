/*
 * Notice dialog that fills the screen width, centred vertically, and at first shows only the
 * cancel button. The constructor inflates the layout, binds the two click methods and looks up
 * widgets into public fields for callers to change. The confirm button and divider start hidden,
 * so a caller wanting both buttons must make them visible. Each button calls its optional listener
 * and then dismisses.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melreza.minicad.R;

public class MeetingDialog extends Dialog {
    private Window window;
    /**
     * Public fields are assigned in setWindowAttribute during construction.
     */
    public TextView explain;
    public TextView cancel, confirm;

    public View driver, line_driver;
    public LinearLayout btn_layout;

    /**
     * Optional listener; when unset, cancel only dismisses.
     */
    private DialogInterface.OnClickListener cancelListener;

    private DialogInterface.OnClickListener postiveListener;

    protected Context mContext;

    public MeetingDialog(Context context) {
        super(context, R.style.dialog_defaults);
        // The layout must be set before binding and before setWindowAttribute looks up views.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        this.mContext = context;

        setWindowAttribute();
    }

    private void setWindowAttribute() {

        window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Full width, unlike DownLoadDialog's three-quarter width; the decor padding is removed
        // next so the width is not inset.
        params.width = (int) (ViewGroup.LayoutParams.MATCH_PARENT);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        explain = (TextView) window.findViewById(R.id.explain);
        cancel = (TextView) window.findViewById(R.id.btn_cancel);
        confirm = (TextView) window.findViewById(R.id.btn_confirm);
        driver = window.findViewById(R.id.divider);
        btn_layout = (LinearLayout) window.findViewById(R.id.btn_layout);
        line_driver = window.findViewById(R.id.line_driver);
        // Default state is a single cancel button: confirm and the divider between the buttons are
        // hidden.
        cancel.setVisibility(View.VISIBLE);
        confirm.setVisibility(View.GONE);
        driver.setVisibility(View.GONE);
    }

    public void setOnPositiveListener(DialogInterface.OnClickListener listener) {
        postiveListener = listener;
    }

    public void setOnCancelListener(DialogInterface.OnClickListener listener) {
        cancelListener = listener;
    }

    @OnClick(R.id.btn_cancel)
    public void cancel(View view) {
        // The listener sees BUTTON_NEGATIVE and runs before the dialog dismisses.
        if (cancelListener != null) {
            cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        }
        dismiss();
    }

    @OnClick(R.id.btn_confirm)
    public void open(View view) {
        // Fires only if a caller has made the confirm button visible, since it starts hidden.
        if (postiveListener != null) {
            postiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        }
        dismiss();
    }

    /**
     * Runs from the constructor, before any subclass fields are initialised.
     */
    protected int getLayoutId() {
        return R.layout.dialog_meeting;
    }
}
