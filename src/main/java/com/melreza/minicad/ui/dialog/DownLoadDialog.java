package com.melreza.minicad.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melreza.minicad.R;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.ui.DwgActivity;
import com.melreza.minicad.utils.TDevice;

/**
 * Progress dialog for downloads. The constructor inflates the layout, binds click methods, sizes
 * the window and looks up widgets into public fields that callers show, hide or update. The cancel
 * and open buttons call an optional listener and then dismiss. The third button broadcasts the
 * chosen file's path to a screen picked by a saved preference and finishes the host activity.
 * Callers must set file, and create the dialog with a DwgActivity context, before that button can
 * work.
 */
public class DownLoadDialog extends Dialog {

    /**
     * All widget fields are assigned in setWindowAttribute, which the constructor calls, so they
     * are usable as soon as construction returns.
     */
    public ProgressBar progressBar, progressRound, progressLoadBar;

    public ImageView successful, dialog_gone;
    public TextView cancel, open, t_open, upTip, explain;
    /**
     * Never assigned in this class; _open dereferences it, so a caller must set it before the
     * third button is pressed.
     */
    public Drawing file;

    public RelativeLayout dialogTop;

    private Window window;

    public LinearLayout operaton;
    public View divider;

    /**
     * Both listeners are optional; with neither set, the buttons only dismiss.
     */
    private DialogInterface.OnClickListener cancelListener;
    private DialogInterface.OnClickListener postiveListener;

    /**
     * _open casts this to DwgActivity, so that button needs a DwgActivity context.
     */
    protected Context mContext;

    public DownLoadDialog(Context context) {
        super(context, R.style.dialog_defaults);
        // The content view must exist before ButterKnife.bind and the findViewById calls in
        // setWindowAttribute can find anything.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        this.mContext = context;

        setWindowAttribute();
    }

    private void setWindowAttribute() {

        window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is three quarters of the screen width, e.g. 1080 px gives (int)(1080 * 3 / 4f) =
        // 810.
        params.width = (int) (TDevice.getScreenWidth() * 3 / 4f);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Removing the decor padding keeps the theme's inset from narrowing the computed width.
        window.getDecorView().setPadding(0, 0, 0, 0);

        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        progressBar = (ProgressBar) window.findViewById(R.id.progress_bar);
        progressRound = (ProgressBar) window.findViewById(R.id.progress_round);
        progressLoadBar = (ProgressBar) window.findViewById(R.id.loading_progress);
        open = (TextView) window.findViewById(R.id.btn_open);
        t_open=(TextView)window.findViewById(R.id.btn_tianzheng_open);
        cancel = (TextView) window.findViewById(R.id.cancel);
        explain = (TextView) window.findViewById(R.id.explain);
        divider = (View) window.findViewById(R.id.divider);
        successful = (ImageView) window.findViewById(R.id.successful);
        // The success icon and the third open button start hidden; callers reveal them when
        // needed.
        successful.setVisibility(View.GONE);
        t_open.setVisibility(View.GONE);
        operaton = (LinearLayout) window.findViewById(R.id.operation);

    }

    public void setOnPositiveListener(DialogInterface.OnClickListener listener) {
        postiveListener = listener;
    }

    public void setOnCancelListener(DialogInterface.OnClickListener listener) {
        cancelListener = listener;
    }

    @OnClick(R.id.cancel)
    public void cancel(View view) {
        // The listener runs before dismiss, while the dialog is still showing.
        if (cancelListener != null) {
            cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        }
        dismiss();
    }

    @OnClick(R.id.btn_open)
    public void open(View view) {
        if (postiveListener != null) {
            postiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        }
        dismiss();
    }

    // Broadcasts the file path to the activity recorded under "Dwg", then closes the viewer
    @OnClick(R.id.btn_tianzheng_open)
    public void _open(View view){
        SharedPreferences settings = mContext.getSharedPreferences("file",Context.MODE_PRIVATE);

        // With no saved value the default "" matches no branch and falls through to the final
        // else.
        String Dwg=settings.getString("Dwg","");
        if(Dwg.equals("MD")){
            // Each branch sends its broadcast before finishing the activity and dismissing. The
            // branches differ only in the intent action.
            Intent dma=new Intent("DMACTIVITY");
            dma.putExtra("path",file.getPath());
            mContext.sendBroadcast(dma);
            ((DwgActivity)mContext).finish();
            dismiss();
        }else if(Dwg.equals("CD")) {
            Intent dma = new Intent("DCACTIVITY");
            dma.putExtra("path", file.getPath());
            mContext.sendBroadcast(dma);
            ((DwgActivity)mContext).finish();
            dismiss();
        }
        else if(Dwg.equals("LD")) {

            Intent dma = new Intent("LDACTIVITY");
            dma.putExtra("path", file.getPath());
            mContext.sendBroadcast(dma);
            ((DwgActivity)mContext).finish();
            dismiss();
        }
        else if(Dwg.equals("ED")) {

            Intent dma = new Intent("EDACTIBITY");
            dma.putExtra("path", file.getPath());
            mContext.sendBroadcast(dma);
            ((DwgActivity)mContext).finish();
            dismiss();
        }
        else{
            // Any value other than the four checked codes, including a missing one, lands here.
            Intent dma = new Intent("DACTIVITY");
            dma.putExtra("path", file.getPath());
            mContext.sendBroadcast(dma);
            ((DwgActivity)mContext).finish();
            dismiss();

        }

    }
    /**
     * Called from the constructor, so a subclass override runs before that subclass's own fields
     * are initialised.
     */
    protected int getLayoutId(){
        return R.layout.dialog_download_loding;
    }
}
