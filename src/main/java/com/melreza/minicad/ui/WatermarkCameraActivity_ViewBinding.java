/*
 * Binds the views of a WatermarkCameraActivity layout into the activity's fields and sends clicks
 * on 21 views to its single onClick(View) method, then undoes all of it in unbind. The constructor
 * searches the given source root for each id and casts the view where the activity declares a
 * field. For each clickable view it also keeps the view in a private field, so that unbind can
 * later detach the listener. unbind can run only once per binding, because it clears target at its
 * end and a second call throws. Every listener forwards to target.onClick, so the activity has to
 * tell controls apart by the id of the clicked view.
 */
package com.melreza.minicad.ui;

import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;
import com.melreza.minicad.widget.DrawingView;

/**
 * The type parameter lets the same binding serve subclasses of WatermarkCameraActivity. The fields
 * it assigns must be reachable from this package, because they are written directly.
 */
public class WatermarkCameraActivity_ViewBinding<T extends WatermarkCameraActivity> implements Unbinder {
  /**
   * Kept until unbind and set to null there, which is how unbind detects a repeat call.
   */
  protected T target;

  /**
   * This field and the ones below each hold one clicked view from the constructor. They are used
   * only by unbind, to remove that view's listener.
   */
  private View view2131231368;

  private View view2131231814;

  private View view2131231526;

  private View view2131231531;

  private View view2131231504;

  private View view2131232461;

  private View view2131231705;

  private View view2131231787;

  private View view2131231622;

  private View view2131231623;

  private View view2131231624;

  private View view2131231625;

  private View view2131231626;

  private View view2131231627;

  private View view2131231751;

  private View view2131231750;

  private View view2131231749;

  private View view2131231744;

  private View view2131231752;

  private View view2131232671;

  private View view2131231395;

  /**
   * source is the root that every id is looked up under. A missing view or one of the wrong type
   * throws, and the quoted field and method text names the failing binding in the error.
   */
  public WatermarkCameraActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // view is reused for each clickable control: it is looked up once, cast into the activity
    // field if there is one, saved for unbind, then given a listener.
    View view;
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", SurfaceView.class);
    target.viewDraw = Utils.findRequiredViewAsType(source, R.id.view_draw, "field 'viewDraw'", DrawingView.class);
    // findRequiredView followed by castView is used instead of findRequiredViewAsType when the
    // view also needs a listener, so the uncast View is at hand to store and wire.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    view2131231368 = view;
    // DebouncingOnClickListener lets only the first of several rapid repeated clicks through to
    // doClick. The activity receives the clicked view itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_watermark, "field 'llWatermark' and method 'onClick'");
    target.llWatermark = Utils.castView(view, R.id.ll_watermark, "field 'llWatermark'", LinearLayout.class);
    view2131231814 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Views that only display content get a field and no listener.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.rvWatermark = Utils.findRequiredViewAsType(source, R.id.rv_watermark, "field 'rvWatermark'", RecyclerView.class);
    target.llCamera = Utils.findRequiredViewAsType(source, R.id.ll_camera, "field 'llCamera'", LinearLayout.class);
    target.llDraw = Utils.findRequiredViewAsType(source, R.id.ll_draw, "field 'llDraw'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_take_picture, "field 'ivTakePicture' and method 'onClick'");
    target.ivTakePicture = Utils.castView(view, R.id.iv_take_picture, "field 'ivTakePicture'", ImageView.class);
    view2131231526 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    // The six colour icons and the five tool icons below are bound only as fields. Clicks for them
    // are taken on the surrounding ll_color and ll_paint containers further down, so a tap on the
    // whole row counts.
    target.ivColor1 = Utils.findRequiredViewAsType(source, R.id.iv_color1, "field 'ivColor1'", ImageView.class);
    target.ivColor2 = Utils.findRequiredViewAsType(source, R.id.iv_color2, "field 'ivColor2'", ImageView.class);
    target.ivColor3 = Utils.findRequiredViewAsType(source, R.id.iv_color3, "field 'ivColor3'", ImageView.class);
    target.ivColor4 = Utils.findRequiredViewAsType(source, R.id.iv_color4, "field 'ivColor4'", ImageView.class);
    target.ivColor5 = Utils.findRequiredViewAsType(source, R.id.iv_color5, "field 'ivColor5'", ImageView.class);
    target.ivColor6 = Utils.findRequiredViewAsType(source, R.id.iv_color6, "field 'ivColor6'", ImageView.class);
    target.ivPaintSketch = Utils.findRequiredViewAsType(source, R.id.iv_paint_sketch, "field 'ivPaintSketch'", ImageView.class);
    target.ivPaintRect = Utils.findRequiredViewAsType(source, R.id.iv_paint_rect, "field 'ivPaintRect'", ImageView.class);
    target.ivPaintEllipse = Utils.findRequiredViewAsType(source, R.id.iv_paint_ellipse, "field 'ivPaintEllipse'", ImageView.class);
    target.ivPaintArrow = Utils.findRequiredViewAsType(source, R.id.iv_paint_arrow, "field 'ivPaintArrow'", ImageView.class);
    target.ivPaintText = Utils.findRequiredViewAsType(source, R.id.iv_paint_text, "field 'ivPaintText'", ImageView.class);
    // Undo and redo go to the same onClick as every other control, so any undo or redo logic lives
    // in the activity's switch on the view id.
    view = Utils.findRequiredView(source, R.id.iv_undo, "field 'ivUndo' and method 'onClick'");
    target.ivUndo = Utils.castView(view, R.id.iv_undo, "field 'ivUndo'", ImageView.class);
    view2131231531 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_redo, "field 'ivRedo' and method 'onClick'");
    target.ivRedo = Utils.castView(view, R.id.iv_redo, "field 'ivRedo'", ImageView.class);
    view2131231504 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    view2131232461 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_line_weight, "field 'llLineWeight' and method 'onClick'");
    target.llLineWeight = Utils.castView(view, R.id.ll_line_weight, "field 'llLineWeight'", LinearLayout.class);
    view2131231705 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // These containers and the text field are bound only so the activity can show, hide or read
    // them.
    target.llPaint = Utils.findRequiredViewAsType(source, R.id.ll_paint, "field 'llPaint'", LinearLayout.class);
    target.ivLineWeight = Utils.findRequiredViewAsType(source, R.id.iv_line_weight, "field 'ivLineWeight'", ImageView.class);
    target.llPaintCmd = Utils.findRequiredViewAsType(source, R.id.ll_paint_cmd, "field 'llPaintCmd'", LinearLayout.class);
    target.llPaintDelete = Utils.findRequiredViewAsType(source, R.id.ll_paint_delete, "field 'llPaintDelete'", LinearLayout.class);
    target.etText = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'etText'", EditText.class);
    // From here on, views get only a click listener and no activity field, so the description
    // names just the method.
    view = Utils.findRequiredView(source, R.id.ll_select_watermark, "method 'onClick'");
    view2131231787 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Each of the six colour containers gets its own listener and stored view, and all of them
    // call the same onClick.
    view = Utils.findRequiredView(source, R.id.ll_color1, "method 'onClick'");
    view2131231622 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_color2, "method 'onClick'");
    view2131231623 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_color3, "method 'onClick'");
    view2131231624 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_color4, "method 'onClick'");
    view2131231625 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_color5, "method 'onClick'");
    view2131231626 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_color6, "method 'onClick'");
    view2131231627 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The five drawing-tool containers follow the same pattern: one stored view and one forwarding
    // listener each.
    view = Utils.findRequiredView(source, R.id.ll_paint_sketch, "method 'onClick'");
    view2131231751 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_paint_rect, "method 'onClick'");
    view2131231750 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_paint_ellipse, "method 'onClick'");
    view2131231749 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_paint_arrow, "method 'onClick'");
    view2131231744 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_paint_text, "method 'onClick'");
    view2131231752 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onClick'");
    view2131232671 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // This is the last clickable view. Every listener set in this constructor has a matching
    // removal in unbind.
    view = Utils.findRequiredView(source, R.id.iv_delete, "method 'onClick'");
    view2131231395 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Clears every field the constructor set and removes each click listener. After this, neither
   * the binding nor the views' listeners still reference the activity through target.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second call, after target was cleared below, fails here before anything is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields is safe only if the activity no longer uses these views after unbind.
    target.surfaceView = null;
    target.viewDraw = null;
    target.ivClose = null;
    target.llWatermark = null;
    target.tvName = null;
    target.rvWatermark = null;
    target.llCamera = null;
    target.llDraw = null;
    target.ivTakePicture = null;
    target.ivPhoto = null;
    target.ivColor1 = null;
    target.ivColor2 = null;
    target.ivColor3 = null;
    target.ivColor4 = null;
    target.ivColor5 = null;
    target.ivColor6 = null;
    target.ivPaintSketch = null;
    target.ivPaintRect = null;
    target.ivPaintEllipse = null;
    target.ivPaintArrow = null;
    target.ivPaintText = null;
    target.ivUndo = null;
    target.ivRedo = null;
    target.tvCancel = null;
    target.llLineWeight = null;
    target.llPaint = null;
    target.ivLineWeight = null;
    target.llPaintCmd = null;
    target.llPaintDelete = null;
    target.etText = null;

    // Listeners are removed before the stored views are dropped. Otherwise the views would keep
    // their anonymous listeners, and those hold the activity.
    view2131231368.setOnClickListener(null);
    view2131231368 = null;
    view2131231814.setOnClickListener(null);
    view2131231814 = null;
    view2131231526.setOnClickListener(null);
    view2131231526 = null;
    view2131231531.setOnClickListener(null);
    view2131231531 = null;
    view2131231504.setOnClickListener(null);
    view2131231504 = null;
    view2131232461.setOnClickListener(null);
    view2131232461 = null;
    view2131231705.setOnClickListener(null);
    view2131231705 = null;
    view2131231787.setOnClickListener(null);
    view2131231787 = null;
    view2131231622.setOnClickListener(null);
    view2131231622 = null;
    view2131231623.setOnClickListener(null);
    view2131231623 = null;
    view2131231624.setOnClickListener(null);
    view2131231624 = null;
    view2131231625.setOnClickListener(null);
    view2131231625 = null;
    view2131231626.setOnClickListener(null);
    view2131231626 = null;
    view2131231627.setOnClickListener(null);
    view2131231627 = null;
    view2131231751.setOnClickListener(null);
    view2131231751 = null;
    view2131231750.setOnClickListener(null);
    view2131231750 = null;
    view2131231749.setOnClickListener(null);
    view2131231749 = null;
    view2131231744.setOnClickListener(null);
    view2131231744 = null;
    view2131231752.setOnClickListener(null);
    view2131231752 = null;
    view2131232671.setOnClickListener(null);
    view2131232671 = null;
    view2131231395.setOnClickListener(null);
    view2131231395 = null;

    // Clearing target last marks the binding as spent for the check at the top of unbind.
    this.target = null;
  }
}
