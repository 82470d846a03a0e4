/*
 * Binds PDFBrowseActivity's five view fields from a root view and clears them again. The
 * constructor throws if any of the five ids is missing from source. unbind nulls every field and
 * then the target, so a second unbind throws IllegalStateException.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreza.minicad.R;
import com.github.barteksc.pdfviewer.PDFView;

public class PDFBrowseActivity_ViewBinding<T extends PDFBrowseActivity> implements Unbinder {
    /**
     * Becomes null after unbind; the check at the start of unbind relies on this.
     */
    protected T target;

    @UiThread
    public PDFBrowseActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
        target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.toolbar_title = null;
        target.pdfView = null;
        target.root = null;
        target.progress = null;

        // Clearing target last makes any later unbind fail at the null check.
        this.target = null;
    }
}
