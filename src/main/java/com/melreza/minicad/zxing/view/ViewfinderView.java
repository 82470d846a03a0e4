/*
 * Draws each frame from the view's own size. CameraManager.getFramingRect gives the scan square,
 * the same one the decoder crops from the preview. A translucent mask covers the four strips
 * around the square, eight bars form L-shaped corners, and a scan line is placed by the time since
 * scanStart modulo SCAN_TIME. The hint is drawn below the square. Each onDraw schedules the next
 * redraw, so the line keeps moving while the view is drawn. drawViewfinder restarts the line at
 * the top, and setStatus swaps the hint text.
 */
package com.melreza.minicad.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.melreza.minicad.R;
import com.melreza.minicad.zxing.camera.CameraManager;

/**
 * 扫码取景框
 * Laid over the camera preview (same size as it): darkens everything outside the scan frame,
 * marks the frame's corners, runs a scan line down the frame and shows a hint under it.
 */
public final class ViewfinderView extends View {

    // 扫描线走完一次的时间
    private static final long SCAN_TIME = 2000L;
    /**
     * About 16 ms between redraws, roughly 60 per second.
     */
    private static final long ANIMATION_DELAY = 16L;
    /**
     * Black with alpha 0x60 (96 of 255), so the preview stays visible but dimmed.
     */
    private static final int MASK_COLOR = 0x60000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int frameColor;
    private final float cornerLength;
    private final float cornerWidth;
    private final float lineHeight;
    private final float textMargin;
    private String hint;
    private long scanStart;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        frameColor = ContextCompat.getColor(context, R.color.app_bar_select);
        // Sizes are given in dp and scaled by density: at density 3, corners are 48 px long and 9
        // px thick.
        cornerLength = 16 * density;
        cornerWidth = 3 * density;
        lineHeight = 2 * density;
        textMargin = 24 * density;
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        hint = context.getString(R.string.scan_qrcode_hint);
        scanStart = System.currentTimeMillis();
    }

    /**
     * The scan is for a drawing's extraction code: the hint says so.
     */
    public void setStatus() {
        hint = getContext().getString(R.string.scan_extract_code_hint);
        invalidate();
    }

    /**
     * Redraws the frame for a new scan, the scan line starting again at the top.
     */
    public void drawViewfinder() {
        scanStart = System.currentTimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Before layout the size is 0 and there is no square to draw around.
        if (width == 0 || height == 0) {
            return;
        }
        Rect frame = CameraManager.getFramingRect(width, height);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        // Top and bottom strips span the full width, and the side strips only run between
        // frame.top and frame.bottom, so no area is darkened twice.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(frameColor);
        float l = frame.left;
        float t = frame.top;
        float r = frame.right;
        float b = frame.bottom;
        // 四个角
        canvas.drawRect(l, t, l + cornerLength, t + cornerWidth, paint);
        canvas.drawRect(l, t, l + cornerWidth, t + cornerLength, paint);
        canvas.drawRect(r - cornerLength, t, r, t + cornerWidth, paint);
        canvas.drawRect(r - cornerWidth, t, r, t + cornerLength, paint);
        canvas.drawRect(l, b - cornerWidth, l + cornerLength, b, paint);
        canvas.drawRect(l, b - cornerLength, l + cornerWidth, b, paint);
        canvas.drawRect(r - cornerLength, b - cornerWidth, r, b, paint);
        canvas.drawRect(r - cornerWidth, b - cornerLength, r, b, paint);

        // 扫描线
        long elapsed = (System.currentTimeMillis() - scanStart) % SCAN_TIME;
        // The line travels from just inside the top corners to just inside the bottom ones. For a
        // frame 0 to 400 with cornerWidth 9 and lineHeight 6, the travel is 400 - 18 - 6 = 376. At
        // elapsed 1000 of 2000 ms, lineTop = 9 + 188 = 197.
        float lineTop = t + cornerWidth + (b - t - 2 * cornerWidth - lineHeight) * elapsed / SCAN_TIME;
        canvas.drawRect(l + cornerWidth, lineTop, r - cornerWidth, lineTop + lineHeight, paint);

        if (hint != null) {
            // ascent() is negative, so subtracting it puts the top of the text textMargin below
            // the frame's bottom edge.
            canvas.drawText(hint, width / 2f, b + textMargin - textPaint.ascent(), textPaint);
        }

        // Only the scan square is invalidated, so the mask and hint outside it are not repainted
        // every tick; the loop stops once the view stops being drawn.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
