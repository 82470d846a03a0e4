/*
 * A finger-drawn free-selection overlay. Callers feed touch points through startDrawing,
 * continueDrawing and finishDrawing in that order. The view keeps the traced outline plus a
 * straight closing line from the start point back to the latest point. The first horizontal move
 * fixes a direction, which picks the fill colour and is exposed through getDir until the gesture
 * is reset.
 */
package com.melreza.minicad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * 自由框选控件
 */

public class FreeSelectView extends View {

    /**
     * Dashed stroke, 10 px on and 10 px off, used for both the outline and the closing line.
     */
    private Paint linePaint;
    private Paint fillPaint;
    /**
     * path holds every point of the gesture; joinPath holds only the one segment from the start
     * point to the latest point and is rebuilt on each move.
     */
    private Path path,joinPath;

    /**
     * Start point of the current gesture, kept so continueDrawing can rebuild the closing segment
     * and decide the direction.
     */
    private float startX,startY;

    private int dir = 0;//0为未确定，1为向右，-1为向左

    public FreeSelectView(Context context) {
        this(context,null);
    }

    public FreeSelectView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FreeSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        path = new Path();
        joinPath = new Path();

        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(5);
        PathEffect effect = new DashPathEffect(new float[]{10,10},0);
        linePaint.setPathEffect(effect);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAlpha(90);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A rightward gesture gets the first colour; leftward and still-undecided gestures both
        // get the second.
        if(dir==1){
            fillPaint.setColor(Color.rgb(96,140,237));
        }
        else if(dir==-1){
            fillPaint.setColor(Color.rgb(52,199,89));
        }else {
            fillPaint.setColor(Color.rgb(52,199,89));
        }
        Log.d("xxxxxxx",String.valueOf(dir));
        // Color.rgb sets alpha to 255, so the translucency has to be re-applied after every
        // setColor call.
        fillPaint.setAlpha(90);
        canvas.drawPath(path,fillPaint);
        canvas.drawPath(path,linePaint);
        canvas.drawPath(joinPath,linePaint);
    }

    /**
     * Does not invalidate, so nothing is drawn until the first continueDrawing call.
     */
    public void startDrawing(float startX,float startY){
        path.moveTo(startX,startY);
        joinPath.moveTo(startX,startY);
        this.startX = startX;
        this.startY = startY;
    }

    public void continueDrawing(float x,float y){
        // Direction is decided once, at the first point whose x differs from startX. For example,
        // start x 100 and point x 130 gives 1, and it stays 1 even if the finger later moves left,
        // until finishDrawing.
        if(dir==0&&startX!=x){
            if((x-this.startX)>0){
                dir = 1;
            }else {
                dir = -1;
            }
        }
        path.lineTo(x,y);
        joinPath.reset();
        joinPath.moveTo(startX,startY);
        joinPath.lineTo(x,y);
        invalidate();
    }

    public int getDir(){
        return dir;
    }

    /**
     * Clears both paths and the direction so the next startDrawing begins a fresh gesture.
     */
    public void finishDrawing(){
        path.reset();
        joinPath.reset();
        dir = 0;
        invalidate();
    }
}
