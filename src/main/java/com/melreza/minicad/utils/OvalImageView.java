/*
 * Image view that clips its drawing to a rectangle with rounded corners of 13 dp. onLayout caches
 * the view size, and onDraw builds the clip path from that size before the image view draws inside
 * it.
 */
package com.melreza.minicad.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class OvalImageView extends AppCompatImageView {
  /**
   * Set in onLayout; 0 before the first layout pass.
   */
  float width, height;

  public OvalImageView(Context context) {
    super(context);
  }

  public OvalImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (Build.VERSION.SDK_INT < 18) {
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
  }

  public OvalImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Below API 18, clipPath is not supported on hardware-accelerated canvases. This
    // constructor and the attribute-set one switch to a software layer.
    if (Build.VERSION.SDK_INT < 18) {
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
  }




  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    width = getWidth();
    height = getHeight();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float r = TDevice.dpToPixel(13);
    Path path = new Path();
    // Starts just after the top-left corner and runs clockwise. Each corner is bent by a quadratic
    // curve whose control point is the corner itself. In a 200×100 px view with r = 26 px, the
    // top-right corner curves from (174,0) via (200,0) to (200,26).
    path.moveTo(r, 0);
    path.lineTo(width-r, 0);
    path.quadTo(width, 0, width, r);

    path.lineTo(width, height-r);
    path.quadTo(width, height, width-r, height);

    path.lineTo(r, height);
    path.quadTo(0, height, 0, height-r);

    path.lineTo(0, r);
    path.quadTo(0, 0, r,0);

    // Clipping before super.onDraw cuts the image to the path.
    canvas.clipPath(path);
    super.onDraw(canvas);
  }
}
