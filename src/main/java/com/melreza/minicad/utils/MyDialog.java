/*
 * Shows a bitmap in a dialog and lets the user drag it with one finger and pinch-zoom it with two.
 * onCreate inflates the layout, finds the image view and calls init, which sets the bitmap and
 * attaches the touch listener. Each down event records a start matrix plus the touch point or the
 * finger spread. Each move then rebuilds changegMx from that start matrix, so moves do not
 * compound. sign, shared across events, picks drag (1), zoom (2) or nothing (0).
 */
package com.melreza.minicad.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.melreza.minicad.R;

public class MyDialog extends Dialog {
    private ImageView imageView;
    private Bitmap bm;
    /**
     * Image matrix captured when a gesture starts; every move derives the new matrix from it
     * rather than from the previous move.
     */
    private Matrix startMx = new Matrix();
    /**
     * Applied to the view after every touch event, including down and up, so between gestures it
     * holds the last gesture's result.
     */
    private Matrix changegMx = new Matrix();
    private PointF startPF = new PointF();
    private PointF miPF = new PointF();
    private float startDistance;
    private int sign = 0;

    public MyDialog(Context context, Bitmap bm) {
        super(context, R.style.dialog);
        this.bm = bm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dwg_dialog);
        imageView = (ImageView) findViewById(R.id.myImageView);
        init();
    }

    private void init() {
        imageView.setImageBitmap(bm); // 设置要显示的图
        Matrix matrix = imageView.getImageMatrix();
        imageView.setImageMatrix(matrix);
        imageView.setOnTouchListener(new Touch_picture());

    }


    /**
     * Needs two pointers in the event; fingers at (0,0) and (30,40) give 50.
     */
    public float getDistance(MotionEvent motionEvent) {
        //通过勾股定理算出两点之间的距离
        float x = motionEvent.getX(1) - motionEvent.getX(0);
        float y = motionEvent.getY(1) - motionEvent.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Midpoint of the first two pointers: (0,0) and (30,40) give (15,20), the pivot used for
     * zooming.
     */
    public PointF getDistanceMid(MotionEvent motionEvent) {
        float x = motionEvent.getX(1) + motionEvent.getX(0);
        float y = motionEvent.getY(1) + motionEvent.getY(0);
        return new PointF(x / 2, y / 2);
    }

    class Touch_picture implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Masking strips the pointer-index bits, so a second finger's down arrives as
            // ACTION_POINTER_DOWN whichever finger it is.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    sign = 1;
                    startMx.set(imageView.getImageMatrix());
                    startPF.set(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    sign = 2;
                    startDistance = getDistance(event);
                    miPF.set(getDistanceMid(event));
                    startMx.set(imageView.getImageMatrix());
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (sign == 1) {
                        float x = event.getX() - startPF.x;
                        float y = event.getY() - startPF.y;
                        changegMx.set(startMx);
                        changegMx.postTranslate(x, y);

                    } else if (sign == 2) {
                        // Ratio of the current spread to the spread at the second finger's down:
                        // 100 px growing to 150 px gives 1.5, scaled about the recorded midpoint
                        // so that point stays in place.
                        float scale = getDistance(event) / startDistance;
                        changegMx.set(startMx);
                        changegMx.postScale(scale, scale, miPF.x, miPF.y);

                    }
                    break;
                case MotionEvent.ACTION_UP:
                    sign = 0;
                // Once any finger lifts, sign is 0, so moves of a remaining finger change nothing
                // until a new ACTION_DOWN.
                case MotionEvent.ACTION_POINTER_UP:
                    sign = 0;
                    break;
            }
            // Returning true consumes the down event, so the view keeps receiving the rest of the
            // gesture.
            imageView.setImageMatrix(changegMx);
            return true;
        }

    }
}
