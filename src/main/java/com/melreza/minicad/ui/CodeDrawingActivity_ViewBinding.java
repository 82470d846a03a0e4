/*
 * Binds CodeDrawingActivity's annotated fields to views in the inflated layout and routes clicks
 * on the download and open buttons to target.onClick. The constructor looks up each id and fails
 * when a view is missing or of the wrong type; unbind nulls every field, detaches the two click
 * listeners and releases the target, after which a second unbind throws.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class CodeDrawingActivity_ViewBinding<T extends CodeDrawingActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the listener it set on the download button.
   */
  private View downloadView;

  private View openPictureView;

  @UiThread
  public CodeDrawingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fileName = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'fileName'", TextView.class);
    target.fileSize = Utils.findRequiredViewAsType(source, R.id.file_size, "field 'fileSize'", TextView.class);
    View view;
    // Looked up as a plain View first so the same reference serves both the typed field and the
    // listener.
    view = Utils.findRequiredView(source, R.id.download, "field 'download' and method 'onClick'");
    target.download = Utils.castView(view, R.id.download, "field 'download'", Button.class);
    downloadView = view;
    // The debouncing listener filters rapid repeat clicks before forwarding to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.open_picture, "field 'openPicture' and method 'onClick'");
    target.openPicture = Utils.castView(view, R.id.open_picture, "field 'openPicture'", Button.class);
    openPictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.shake = Utils.findRequiredViewAsType(source, R.id.shake, "field 'shake'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time fails here because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.fileName = null;
    target.fileSize = null;
    target.download = null;
    target.openPicture = null;
    target.progressBar = null;
    target.shake = null;

    // Listeners are removed so the views no longer hold references back into the activity.
    downloadView.setOnClickListener(null);
    downloadView = null;
    openPictureView.setOnClickListener(null);
    openPictureView = null;

    this.target = null;
  }
}
