/*
 * Binds views from a DistFrameActivity layout to the activity's fields and sends clicks on six
 * controls to its single onClick method, then undoes this in unbind. The constructor looks up each
 * view in the source hierarchy and keeps its own reference to every clickable view. unbind may run
 * once after construction: it clears the activity's fields, detaches the listeners through those
 * kept references, and drops the target.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;
import com.eltalia.android.TeighaDwgView;

public class DistFrameActivity_ViewBinding<T extends DistFrameActivity> implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, which is how a second unbind is
   * detected.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener later, as are the five fields below.
   */
  private View view2131231426;

  private View view2131231359;

  private View view2131230830;

  private View view2131230851;

  private View view2131230857;

  private View view2131230856;

  @UiThread
  public DistFrameActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredViewAsType fails when the id is absent or the view has another type; the
    // quoted text describes this binding in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mView = Utils.findRequiredViewAsType(source, R.id.dwg_view, "field 'mView'", TeighaDwgView.class);
    target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", LinearLayout.class);
    target.recognitionFrame = Utils.findRequiredViewAsType(source, R.id.recognition_frame, "field 'recognitionFrame'", LinearLayout.class);
    target.transNumber = Utils.findRequiredViewAsType(source, R.id.trans_number, "field 'transNumber'", TextView.class);
    // prevFrame is both a field and a click source, so it is found once as a plain View and then
    // cast. The same reference then serves the field and the listener.
    view = Utils.findRequiredView(source, R.id.prev_frame, "field 'prevFrame' and method 'onClick'");
    target.prevFrame = Utils.castView(view, R.id.prev_frame, "field 'prevFrame'", ImageView.class);
    view2131231426 = view;
    // Every listener forwards to the same target.onClick, so the activity must tell the buttons
    // apart by the id of v.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_frame, "field 'nextFrame' and method 'onClick'");
    target.nextFrame = Utils.castView(view, R.id.next_frame, "field 'nextFrame'", ImageView.class);
    view2131231359 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.box = Utils.findRequiredViewAsType(source, R.id.box, "field 'box'", LinearLayout.class);
    target.imgFrame = Utils.findRequiredViewAsType(source, R.id.img_frame, "field 'imgFrame'", ImageView.class);
    target.tcv = Utils.findRequiredViewAsType(source, R.id.txt_frame, "field 'tcv'", TextView.class);
    // The three buttons from here on have no field in the activity. The reference stored here is
    // the only handle unbind has to detach their listener.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    view2131230830 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_remove_current, "method 'onClick'");
    view2131230851 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_trans_current, "method 'onClick'");
    view2131230857 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_trans_all, "method 'onClick'");
    view2131230856 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call nulled target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.mView = null;
    target.bottom = null;
    target.recognitionFrame = null;
    target.transNumber = null;
    target.prevFrame = null;
    target.nextFrame = null;
    target.box = null;
    target.imgFrame = null;
    target.tcv = null;

    // The anonymous listeners capture target, so they are removed so that these views no longer
    // reach the activity.
    view2131231426.setOnClickListener(null);
    view2131231426 = null;
    view2131231359.setOnClickListener(null);
    view2131231359 = null;
    view2131230830.setOnClickListener(null);
    view2131230830 = null;
    view2131230851.setOnClickListener(null);
    view2131230851 = null;
    view2131230857.setOnClickListener(null);
    view2131230857 = null;
    view2131230856.setOnClickListener(null);
    view2131230856 = null;

    // Cleared last, which marks the binding as released.
    this.target = null;
  }
}
