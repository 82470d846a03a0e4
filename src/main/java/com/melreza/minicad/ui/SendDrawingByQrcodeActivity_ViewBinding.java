/*
 * Binds the activity's toolbar, icon, two text views, QR image and save-to-album text from the
 * inflated layout, and sends clicks on the save-to-album text to the activity's onClick. The
 * constructor fills the fields once. unbind then clears every field and detaches the listener, and
 * it may run only once.
 */
package com.melreza.minicad.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class SendDrawingByQrcodeActivity_ViewBinding<T extends SendDrawingByQrcodeActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the listener from the same view it was attached to.
   */
  private View view2131296793;

  public SendDrawingByQrcodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivType = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'ivType'", ImageView.class);
    target.tvDrawingName = Utils.findRequiredViewAsType(source, R.id.tv_drawing_name, "field 'tvDrawingName'", TextView.class);
    target.tvFileNumber = Utils.findRequiredViewAsType(source, R.id.tv_file_number, "field 'tvFileNumber'", TextView.class);
    target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'ivQrcode'", ImageView.class);
    // Looked up once as a plain View so the same instance serves both the typed field and the
    // click listener; a missing view makes Butter Knife throw with the quoted description.
    view = Utils.findRequiredView(source, R.id.tv_save_to_album, "field 'tvSaveToAlbum' and method 'onClick'");
    target.tvSaveToAlbum = Utils.castView(view, R.id.tv_save_to_album, "field 'tvSaveToAlbum'", TextView.class);
    view2131296793 = view;
    // The debouncing listener filters a rapid repeat tap, so a quick double tap reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.toolbar = null;
    target.ivType = null;
    target.tvDrawingName = null;
    target.tvFileNumber = null;
    target.ivQrcode = null;
    target.tvSaveToAlbum = null;

    // Removing the listener drops the anonymous class's captured reference to the target.
    view2131296793.setOnClickListener(null);
    view2131296793 = null;

    this.target = null;
  }
}
