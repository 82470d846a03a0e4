/*
 * Attaches DailyDrawingActivity to its inflated layout. The constructor finds eight views by id in
 * source and assigns them to the activity's fields. It also makes the download and open buttons
 * pass taps to target.onClick through debouncing listeners. unbind clears those fields and both
 * listeners, drops the target, and throws IllegalStateException if called a second time. The shake
 * label gets no listener here; the activity sets one itself when there is no accelerometer.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class DailyDrawingActivity_ViewBinding<T extends DailyDrawingActivity> implements Unbinder {
    protected T target;

    private View downloadView;

    private View openPictureView;

    @UiThread
    public DailyDrawingActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.fileName = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'fileName'", TextView.class);
        target.fileSize = Utils.findRequiredViewAsType(source, R.id.file_size, "field 'fileSize'", TextView.class);
        View view;
        // The download button is looked up once and used both as a field, after castView checks
        // that it is a Button, and as the click source; the description names both uses for the
        // error raised if the id is missing.
        view = Utils.findRequiredView(source, R.id.download, "field 'download' and method 'onClick'");
        target.download = Utils.castView(view, R.id.download, "field 'download'", Button.class);
        downloadView = view;
        // Taps arriving in quick succession are debounced, so only the first reaches onClick and a
        // double tap cannot start two downloads.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.open_picture, "field 'openPicture' and method 'onClick'");
        target.openPicture = Utils.castView(view, R.id.open_picture, "field 'openPicture'", Button.class);
        // Kept so that unbind can detach the listener from this exact view.
        openPictureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Required lookups throw if the layout lacks the id, so these fields are non-null once
        // binding succeeds.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.shake = Utils.findRequiredViewAsType(source, R.id.shake, "field 'shake'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.image = null;
        target.fileName = null;
        target.fileSize = null;
        target.download = null;
        target.openPicture = null;
        target.progressBar = null;
        target.shake = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // into the activity.
        downloadView.setOnClickListener(null);
        downloadView = null;
        openPictureView.setOnClickListener(null);
        openPictureView = null;

        this.target = null;
    }
}
