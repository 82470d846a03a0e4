// Stand-in for PhotoView (com.bm.library.PhotoView), which Maven Central does not serve: an ImageView that, once
// enable() is called, zooms with a pinch or a double tap (up to setMaxScale times the fitted size) and pans the
// zoomed image with a drag.
package com.bm.library;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Double-tap zoom jumps straight to maxScale and back, and a drag stops as soon as the finger
 * lifts, whereas PhotoView animates the double-tap zoom and lets a fling carry the image on.
 */
public class PhotoView extends ImageView {

    private boolean zoomEnabled;
    private float maxScale = 2.5f;
    private float scale = 1f;
    private float transX;
    private float transY;
    private ScaleType baseScaleType = ScaleType.FIT_CENTER;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseScaleType = getScaleType();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale <= 1f) {
                    return false;
                }
                transX -= distanceX;
                transY -= distanceY;
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scale > 1f) {
                    resetZoom();
                } else {
                    zoomBy(maxScale, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    /** Turns on zooming and panning by touch. */
    public void enable() {
        zoomEnabled = true;
    }

    /** Turns zooming off and shows the image unzoomed again. */
    public void disenable() {
        zoomEnabled = false;
        resetZoom();
    }

    /** The largest zoom, as a multiple of the size the scale type gives. */
    public void setMaxScale(float maxScale) {
        this.maxScale = Math.max(1f, maxScale);
        if (scale > this.maxScale) {
            zoomBy(this.maxScale / scale, getWidth() / 2f, getHeight() / 2f);
        }
    }

    public float getMaxScale() {
        return maxScale;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != ScaleType.MATRIX) {
            baseScaleType = scaleType;
        }
        if (scale <= 1f || scaleType == ScaleType.MATRIX) {
            super.setScaleType(scaleType);
        } else {
            applyMatrix();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        if (scale > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private void resetZoom() {
        scale = 1f;
        transX = 0f;
        transY = 0f;
        if (baseScaleType != null && super.getScaleType() != baseScaleType) {
            super.setScaleType(baseScaleType);
        }
    }

    /** Multiplies the zoom by factor around (focusX, focusY), kept between 1 and maxScale. */
    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float target = Math.max(1f, Math.min(maxScale, scale * factor));
        factor = target / scale;
        // the point under the focus stays under it
        transX = focusX - (focusX - transX) * factor;
        transY = focusY - (focusY - transY) * factor;
        scale = target;
        if (scale <= 1f) {
            resetZoom();
            return;
        }
        applyMatrix();
    }

    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        computeBaseMatrix(d);
        drawMatrix.set(baseMatrix);
        drawMatrix.postScale(scale, scale);
        drawMatrix.postTranslate(transX, transY);
        // keep the zoomed image over the view: no empty margin on a side the image is larger than
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        float dx = fit(rect.left, rect.right, getWidth());
        float dy = fit(rect.top, rect.bottom, getHeight());
        transX += dx;
        transY += dy;
        drawMatrix.postTranslate(dx, dy);
        super.setScaleType(ScaleType.MATRIX);
        setImageMatrix(drawMatrix);
    }

    private static float fit(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0f;
    }

    /** The matrix that shows the drawable as the chosen scale type would, in view coordinates. */
    private void computeBaseMatrix(Drawable d) {
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        baseMatrix.reset();
        if (dw <= 0 || dh <= 0 || vw <= 0 || vh <= 0) {
            return;
        }
        float s;
        switch (baseScaleType) {
            case CENTER:
                s = 1f;
                break;
            case CENTER_CROP:
                s = Math.max(vw / dw, vh / dh);
                break;
            case CENTER_INSIDE:
                s = Math.min(1f, Math.min(vw / dw, vh / dh));
                break;
            default:
                s = Math.min(vw / dw, vh / dh);
                break;
        }
        baseMatrix.postScale(s, s);
        baseMatrix.postTranslate(getPaddingLeft() + (vw - dw * s) / 2f, getPaddingTop() + (vh - dh * s) / 2f);
    }
}
