/*
 * Draws a polygon measured point by point, with area and perimeter labels, over the view. World
 * points are added by setPoint, or by fixTrackPoint after trackPoint. transPts maps them, the
 * tracked point and the label center to screen coordinates through TeighaDwgJni.getDevicePt. draw
 * then invalidates so onDraw paints the closed, filled polygon. Area and perimeter arrive through
 * setContent and are only scaled and formatted here, using the unit and accuracy from setParams.
 */
package com.melreza.minicad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.melreza.minicad.pojo.PointD;
import com.melreza.minicad.utils.CommonUtils;
import com.melreza.minicad.utils.SharedPreferencesManager;
import com.eltalia.android.TeighaDwgJni;

import java.util.ArrayList;
import java.util.List;

public class AreaView extends View {

    private Paint pathPaint;    //画笔
    private Paint fillPaint;    //填充内部画笔
    private Paint crossPaint;   //十字画笔
    private TextPaint textPaint; // 文字画笔

    private PointD curPt;
    private PointF curPtF;
    /**
     * World vertices in placement order; listPtF holds their screen copies, which transPts
     * rebuilds as a whole.
     */
    private List<PointD> listPt;
    private List<PointF> listPtF;

    /**
     * World anchor for the labels, and its screen copy.
     */
    private PointD center;
    private PointF centerF;
    /**
     * Labels are drawn only while this is true; setContent sets it and reset clears it.
     */
    private boolean drawContent = false;
    private double dist = 0;
    private double area = 0;
    private int unit = 1;
    private int accuracy = 0;
    private int show = 1;
    private Context context;

    private final Object lock = new Object();

    public AreaView(Context context) {
        this(context, null);
    }

    public AreaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        listPt = new ArrayList<>();
        listPtF = new ArrayList<>();
        init();
    }

    private void init() {
        pathPaint = new Paint();
        pathPaint.setColor(Color.parseColor("#179FFF"));
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(6.0f);

        fillPaint = new Paint();
        fillPaint.setColor(Color.parseColor("#40179FFF"));
        fillPaint.setStyle(Paint.Style.FILL);

        crossPaint = new Paint();
        crossPaint.setColor(Color.parseColor("#179FFF"));
        crossPaint.setStyle(Paint.Style.STROKE);
        crossPaint.setStrokeWidth(4.0f);

        textPaint = new TextPaint();
        textPaint.setColor(Color.parseColor("#179FFF"));
        textPaint.setTextSize(70.0f);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制当前点
        if (curPtF != null) {
            drawCross(curPtF.x, curPtF.y, canvas);
        }
        //绘制路径
        Path path = new Path();
        for (int i = 0; i < listPtF.size(); i++) {
            PointF pt = listPtF.get(i);
            if (i == 0) {
                path.moveTo(pt.x, pt.y);
            } else {
                path.lineTo(pt.x, pt.y);
            }
        }

        // With a tracked cursor the outline is extended to it; without one, the last vertex is
        // marked with a cross instead.
        if (listPtF.size() > 0) {
            if (curPtF == null) {
                PointF pt = listPtF.get(listPtF.size() - 1);
                drawCross(pt.x, pt.y, canvas);
            } else {
                path.lineTo(curPtF.x, curPtF.y);
            }
        }
        // close joins the last point back to the first vertex. The fill is painted before the
        // outline, so the outline stays on top.
        path.close();
        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, pathPaint);

        //绘制标注
        if (!drawContent) {
            return;
        }

        int devide1 = 1;
        int devide2 = 1;
        // Any unit other than 1 divides area by 1,000,000 and perimeter by 1,000 and adds the ㎡
        // suffix to the area label. E.g. area 2,500,000 becomes 2.5 before formatting to the set
        // accuracy.
        if (unit != 1) {
            devide1  = 1000 * 1000;
            devide2    = 1000;
        }
        String txt1 = CommonUtils.strFormat(accuracy, area / devide1);
        String txt2 = CommonUtils.strFormat(accuracy, dist / devide2);
        if (unit != 1) {
            txt1 = "面积：" + txt1 + "㎡";
        }else{
            txt1 = "面积：" + txt1;
        }
        txt2 = "周长：" + txt2;

        // The area line is centered horizontally on centerF with its baseline at centerF.y. The
        // perimeter line sits one text size lower and appears only when the stored switch value is
        // 1.
        if (centerF != null) {
            int switch_type = SharedPreferencesManager.getAreaUnitShowSwitch(context);
            float textWidth = textPaint.measureText(txt1);
            canvas.drawText(txt1, centerF.x - textWidth / 2, centerF.y, textPaint);
            if(switch_type == 1)
            {
                float textWidth2 = textPaint.measureText(txt2);
                canvas.drawText(txt2, centerF.x - textWidth2 / 2, centerF.y + textPaint.getTextSize(), textPaint);
            }
        }
    }

    public void setParams(int unit, int accuracy, int show) {
        this.unit      = unit;
        this.accuracy = accuracy;
        this.show = show;
    }

    /**
     * Stores caller-computed values and the world label position; centerF follows only after
     * transPts.
     */
    public void setContent(boolean draw, double area , double dist, double x, double y) {
        this.drawContent = draw;
        this.dist = dist;
        this.area = area;
        if(center == null)
        {
            center = new PointD();
        }
        center.setX(x);
        center.setY(y);
    }

    /**
     * 绘制十字
     */
    private void drawCross(Float x, Float y, Canvas canvas) {
        // Each arm extends 50 px from (x, y), giving a 100 px plus sign.
        float length = 50.0f;
        Path path = new Path();
        // 绘制横线
        path.moveTo(x - length, y);
        path.lineTo(x + length, y);
        canvas.drawPath(path, crossPaint);
        path.reset();
        // 绘制竖线
        path.moveTo(x, y - length);
        path.lineTo(x, y + length);
        canvas.drawPath(path, crossPaint);
    }

    /**
     * 实时追踪点
     */
    public void trackPoint(double x, double y) {
        Log.d("afafwar", "trackPoint");
        if (this.curPt == null) {
            this.curPt = new PointD();
        }
        this.curPt.setX(x);
        this.curPt.setY(y);
    }

    /**
     * Committing a point also stops tracking.
     */
    public void setPoint(double x, double y) {
        PointD pt = new PointD(x, y);
        listPt.add(pt);
        curPt = null;
    }

    /**
     * 固定追踪点
     */
    public void fixTrackPoint() {
        // A point must be tracked first; with curPt null, getX throws NullPointerException. The
        // tracked point becomes a vertex and tracking stops.
        Log.d("afafwar", "fixTrackPoint");
        PointD pt = new PointD(curPt.getX(), curPt.getY());
        listPt.add(pt);
        this.curPt = null;
    }

    /**
     * 转换成屏幕坐标
     */
    public void transPts() {
        // A null world point also nulls its screen copy, so a dropped cursor or label disappears
        // on the next draw.
        if (curPt != null) {
            double[] ptArr = TeighaDwgJni.getDevicePt(curPt.getX(), curPt.getY());
            this.curPtF = new PointF((float) ptArr[0], (float) ptArr[1]);
        } else {
            this.curPtF = null;
        }
        this.listPtF.clear();
        for (int i = 0; i < listPt.size(); i++) {
            double[] ptArr = TeighaDwgJni.getDevicePt(listPt.get(i).getX(), listPt.get(i).getY());
            PointF pt = new PointF((float) ptArr[0], (float) ptArr[1]);
            listPtF.add(pt);
        }
        if(center != null)
        {
            double[] ptArr = TeighaDwgJni.getDevicePt(center.getX(), center.getY());
            this.centerF = new PointF((float) ptArr[0], (float) ptArr[1]);
        } else {
            this.centerF = null;
        }
    }

    public void draw() {
        invalidate();
    }

    public int getPtNum() {
        return listPt.size();
    }

    /**
     * Removes only the last world vertex; the screen list changes after transPts.
     */
    public void revoke() {
        if (listPt.size() > 0) {
            listPt.remove(listPt.size() - 1);
        }
    }

    /**
     * The label center stays, but labels remain hidden until setContent turns drawing back on.
     */
    public void reset() {
        listPt.clear();
        listPtF.clear();
        curPt = null;
        curPtF = null;
        drawContent = false;
    }

}
