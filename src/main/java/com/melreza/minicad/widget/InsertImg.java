/*
 * Draws the insert-picture bitmap once at each stored position directly on its own canvas.
 * setImagesList replaces the position list and invalidates, and onDraw then paints one copy of the
 * bitmap per entry.
 */
package com.melreza.minicad.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.melreza.minicad.R;

import java.util.ArrayList;
import java.util.List;

public class InsertImg extends View {

    private Paint paint;
    private List<ImageInfo> imagesList = new ArrayList<>();

    public InsertImg(Context context) {
        super(context);

    }

    public InsertImg(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InsertImg(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty list skips decoding the bitmap.
        if (imagesList.size() == 0) {
            return;
        }
        // The resource is decoded again on every draw pass and shared by all entries in this pass.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dwg_insert_picture);
        for (int i = 0; i < imagesList.size(); i++) {
            // Each entry's coordinates become the bitmap's top-left corner, narrowed from double
            // to float.
            canvas.drawBitmap(bitmap, (float) imagesList.get(i).xAxis, (float) imagesList.get(i).yAxis, paint);
        }
    }

    /**
     * The list reference is stored as given, and invalidate schedules onDraw to repaint with it.
     */
    public void setImagesList(List<ImageInfo> list) {
        imagesList = list;
        invalidate();
    }

    private void init() {

    }

    /**
     * type is stored but not read anywhere in this class.
     */
    public static class ImageInfo {
        public int type;
        public double xAxis;
        public double yAxis;

        public ImageInfo(int type, double xAxis, double yAxis) {
            this.type = type;
            this.xAxis = xAxis;
            this.yAxis = yAxis;
        }
    }
}
