/*
 * Collects an arc's start and end world points, plus a middle point that begins at their midpoint
 * and can be dragged, and draws the result as an overlay. World points (PointD) arrive through
 * setCurPt/setPoint and setMiddlePt. transPts copies them to screen points (PointF) through
 * TeighaDwgJni.getDevicePt, and update invalidates the view. onDraw draws a straight segment while
 * the three screen points are collinear, otherwise a circular arc through them. On that same pass
 * it stores the world radius, angle, arc length and chord that getData returns. transPts has to
 * run before update so the screen copies match the world points.
 */
package com.melreza.minicad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.eltalia.android.TeighaDwgJni;
import com.melreza.minicad.pojo.PointD;

public class ArcView extends View {

    private Paint pathPaint;    //画笔
    private Paint crossPaint;   //十字画笔
    /**
     * World coordinates of the arc's start, end and the point the arc passes through. The *Tmp
     * fields below hold their screen copies, and only transPts refreshes them.
     */
    private PointD startPt;
    private PointD endPt;
    private PointD middlePt;  // 圆弧中间点

    /**
     * Point that follows the pointer before it is committed; it is drawn as a cross but takes no
     * part in the arc.
     */
    private PointD curPt;
    private PointF startPtTmp;
    private PointF endPtTmp;
    private PointF middlePtTmp;  // 圆弧中间点
    private PointF curPtTmp;

    /**
     * Value 2 means the arc is complete, and setPoint then ignores further input until reset or
     * revoke lowers it.
     */
    private int num = 0;//0: start, 1: end
    /**
     * True after setMiddlePt has moved the middle point; setPoint and reset clear it.
     */
    boolean bChangeArcRadius = false;

    // 触摸半径
    private static final int TOUCH_RADIUS = 100;

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so both paints exist before the first onDraw.
     */
    public ArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        pathPaint = new Paint();
        pathPaint.setColor(Color.parseColor("#147AFF"));
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(6.0f);

        crossPaint = new Paint();
        crossPaint.setColor(Color.parseColor("#147AFF"));
        crossPaint.setStyle(Paint.Style.STROKE);
        crossPaint.setStrokeWidth(4.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制当前点
        if (curPtTmp != null) {
            drawCross(curPtTmp.x, curPtTmp.y, canvas);
        }

        // 绘制起始点
        if (startPtTmp != null) {
            drawCross(startPtTmp.x, startPtTmp.y, canvas);
        }

        // 绘制终止点
        if (endPtTmp != null) {
            drawCross(endPtTmp.x, endPtTmp.y, canvas);
        }

        // 检查起点和终点是否都不为null
        if (startPtTmp != null && endPtTmp != null) {
            // Collinearity is tested on the screen points with a 0.01 slope tolerance. Right after
            // the end point is placed, the middle point is the midpoint of start and end, so the
            // first drawing is a straight segment.
            Path path = new Path();
            if (arePointsCollinear(startPtTmp, middlePtTmp, endPtTmp)) {
                // 绘制直线
                path.moveTo(startPtTmp.x, startPtTmp.y);
                path.lineTo(endPtTmp.x, endPtTmp.y);
                canvas.drawPath(path, pathPaint);
                // 重置路径
                path.reset();
            } else {
                // 计算圆弧参数
                PointF center = calculateCircleCenter(startPtTmp, endPtTmp, middlePtTmp);
                // Screen radius, plus start and end angles in radians from atan2, each in -π to π
                // around the screen center.
                float radius = calculateRadius(center, startPtTmp);
                float startAngle = calculateAngle(center, startPtTmp);
                float endAngle = calculateAngle(center, endPtTmp);

                // The same geometry is recomputed on the world points in double precision; those
                // results feed getData, not the drawing.
                PointD centerw = calculateCircleCenter(startPt, endPt, middlePt);
                startAngleWorld    = calculateAngle(centerw, startPt);
                endAngleWorld      = calculateAngle(centerw, endPt);       // 起止点角度

                // World angles enter the sweep math negated, while the screen angles are used as
                // they are.
                double angleStart = -startAngleWorld;
                double angleEnd = - endAngleWorld;    // 起止点角度转换
                // 用于计算扫过角度的正值角度
                float sweepStart = startAngle;
                float sweepEnd = endAngle;
                // When a screen angle is negative, 2π is added to its sweep value, so that value
                // lands in 0 to 2π, and also to the matching world value. The branch follows the
                // sign of the screen angle, not the world one.
                if(startAngle < 0)
                {
                    angleStart = - startAngleWorld + Math.PI*2;    // 起始角为正值
                    sweepStart += Math.PI*2;
                }
                if(endAngle < 0)
                {
                    angleEnd   = - endAngleWorld + Math.PI*2;
                    sweepEnd += Math.PI*2;
                }

                // A negative cross product of start→end and start→middle swaps the roles of start
                // and end. drawArc then starts at the end angle, and both the sweep values and the
                // world values are exchanged.
                if (isClockwise(startPtTmp, endPtTmp, middlePtTmp)) // 起点, 终点, 第三点是否为顺时针
                {
                    startAngle = endAngle;    // 从终点开始绘制
                    float tmp  = sweepStart;
                    sweepStart = sweepEnd;    // 正值
                    sweepEnd   = tmp;
                    double tmp1  = angleStart;
                    angleStart = angleEnd;    // 正值
                    angleEnd   = tmp1;
                }

                // 计算圆弧的扫过角度
                float sweepAngle = (float) Math.toDegrees(sweepEnd - sweepStart);
                // Forces the sweep into -360 to 0, which is counter-clockwise on Android's canvas.
                // E.g. sweepStart π/2 and sweepEnd π give 90°, which becomes -270°, while -90° is
                // kept as is.
                if (sweepAngle > 0) {
                    sweepAngle -= 360; // 确保是顺时针扫过角度
                }
                // 弧长用角度,逆时针为正
                angleWorld = (float) Math.toDegrees(angleEnd - angleStart);
                // Same folding for the world angle. E.g. angleStart 30° and angleEnd 120° give
                // 90°, which folds to -270° and is then negated to 270°.
                if (angleWorld > 0) {
                    angleWorld -= 360;
                }
                angleWorld  = -angleWorld;     // 需要把弧度转换为角度  角度值也是相反的
                // Arc length is the world angle in degrees times π/180 times the world radius,
                // e.g. 90° on radius 10 gives about 15.71. The chord is the straight start-to-end
                // distance.
                radiusWorld = calculateRadius(centerw, startPt);    // 半径
                arcLengthWorld = angleWorld * 0.017453292519943295 * radiusWorld;        // 弧长
                chordLengthWorld = Math.sqrt(Math.pow(startPt.x - endPt.x, 2) + Math.pow(startPt.y - endPt.y, 2)); // 弦长

                // 使用起始点和计算的圆弧参数绘制圆弧
                canvas.drawArc(new RectF(center.x - radius, center.y - radius, center.x + radius, center.y + radius),
                        (float) Math.toDegrees(startAngle), sweepAngle, false, pathPaint);

                Log.d("圆弧参数", startAngleWorld + " " + endAngleWorld + " " + radiusWorld + " " + angleStart + " " + angleEnd + " " + radiusWorld + " ");
            }
        }
    }

    // 绘制切线
    private void drawTangentLine(Canvas canvas, PointF end, PointF middle) {
        // Builds a segment of half-length 100 px through end, perpendicular to middle→end. E.g.
        // middle (0,0) and end (100,0) give d 100, p1 (100,-100) and p2 (100,100). A zero dx gives
        // a horizontal segment, which also covers end equal to middle, where d would be 0.
        float length = 100f; // 切线指示的长度
        PointF p1 = new PointF(), p2 = new PointF();
        float dx = end.x - middle.x;
        float dy = end.y - middle.y;

        if (dx == 0) {
            p1.x = end.x - length;
            p1.y = end.y;
            p2.x = end.x + length;
            p2.y = end.y;
        } else {
            float d = (float) Math.sqrt(dx * dx + dy * dy);
            p1.x = end.x + length * dy / d;
            p1.y = end.y + length * -dx / d;
            p2.x = end.x - length * dy / d;
            p2.y = end.y - length * -dx / d;
        }

        // 绘制包含连续箭头和菱形的切线指示
        drawArrow(canvas, p1, p2, end);
    }

    // 绘制连续箭头
    private void drawArrow(Canvas canvas, PointF p1, PointF p2, PointF endPoint) {
        // Both shafts start 15 px from endPoint and reach 50 px from it, on opposite sides, along
        // the unit perpendicular (dy/d, -dx/d) of p1→p2. A zero dx uses horizontal offsets
        // instead.
        float arrowEndLength = 50f; // 箭头终点延长线段的长度
        float arrowHeadLength = 15f; // 箭头头部的长度
        float x = endPoint.x;
        float y = endPoint.y;
        float dx = p2.x - p1.x;
        float dy = p2.y - p1.y;

        PointF head1 = new PointF(), head2 = new PointF();
        PointF arrowEnd1 = new PointF(), arrowEnd2 = new PointF();
        if (dx == 0) {
            arrowEnd1.x = x - arrowEndLength;
            arrowEnd1.y = y;
            arrowEnd2.x = x + arrowEndLength;
            arrowEnd2.y = y;
            head1.x = x - arrowHeadLength;
            head1.y = y;
            head2.x = x + arrowHeadLength;
            head2.y = y;
        } else {
            float d = (float) Math.sqrt(dx * dx + dy * dy);
            float offsetX = dy / d;
            float offsetY = -dx / d;
            float arrowOffsetX = offsetX * arrowEndLength;
            float arrowOffsetY = offsetY * arrowEndLength;
            float headOffsetX = offsetX * arrowHeadLength;
            float headOffsetY = offsetY * arrowHeadLength;
            arrowEnd1.x = x + arrowOffsetX;
            arrowEnd1.y = y + arrowOffsetY;
            arrowEnd2.x = x - arrowOffsetX;
            arrowEnd2.y = y - arrowOffsetY;
            head1.x = x + headOffsetX;
            head1.y = y + headOffsetY;
            head2.x = x - headOffsetX;
            head2.y = y - headOffsetY;
        }

        // 绘制箭头头部的线
        canvas.drawLine(head1.x, head1.y, arrowEnd1.x, arrowEnd1.y, pathPaint);
        canvas.drawLine(head2.x, head2.y, arrowEnd2.x, arrowEnd2.y, pathPaint);

        // 绘制箭头终点的对角线
        float diagonalDirX = arrowEnd2.x - arrowEnd1.x;
        float diagonalDirY = arrowEnd2.y - arrowEnd1.y;
        drawDiagonalLines(canvas, arrowEnd1.x, arrowEnd1.y, diagonalDirX, diagonalDirY);
        drawDiagonalLines(canvas, arrowEnd2.x, arrowEnd2.y, -diagonalDirX, -diagonalDirY);
    }

    // 绘制箭头终点的对角线
    private void drawDiagonalLines(Canvas canvas, float centerX, float centerY, float dirX, float dirY) {
        // 绘制终点处的 "x" 对角线示意
        float angle = (float) Math.atan2(dirY, dirX); // 根据方向计算角度
        // Each stroke is 30 px long and starts at the given center, 45° to either side of the
        // given direction.
        float diagonalLength = 30f; // 对角线长度

        // 第一条对角线
        float diagonalEndX1 = centerX + diagonalLength * (float) Math.cos(angle + (float) (Math.PI / 4));
        float diagonalEndY1 = centerY + diagonalLength * (float) Math.sin(angle + (float) (Math.PI / 4));
        // 第二条对角线
        float diagonalEndX2 = centerX + diagonalLength * (float) Math.cos(angle - (float) (Math.PI / 4));
        float diagonalEndY2 = centerY + diagonalLength * (float) Math.sin(angle - (float) (Math.PI / 4));

        // 绘制对角线
        canvas.drawLine(centerX, centerY, diagonalEndX1, diagonalEndY1, pathPaint);
        canvas.drawLine(centerX, centerY, diagonalEndX2, diagonalEndY2, pathPaint);
    }

    // 3点是否为顺时针
    private boolean isClockwise(PointF A, PointF B, PointF C) {
        // Sign of the 2D cross product (B−A)×(C−A). A negative value counts as clockwise; zero
        // (collinear) counts as not clockwise. E.g. A(0,0), B(1,0), C(0,-1) gives 1·(-1) − 0·0 =
        // -1, so the result is true.
        return (B.x - A.x) * (C.y - A.y) - (B.y - A.y) * (C.x - A.x) < 0;
    }


    //绘制十字
    private void drawCross(float x, float y, Canvas canvas) {
        // Draws an X of two diagonals centered on (x, y), each end 30 px from the center.
        Path path = new Path();

        path.moveTo(x + 30 * (float) Math.cos(0.7853981633974483), y + 30 * (float) Math.sin(0.7853981633974483));
        path.lineTo(x + 30 * (float) Math.cos(3.9269908169872414), y + 30 * (float) Math.sin(3.9269908169872414));
        canvas.drawPath(path, crossPaint);   // 45度 和 225度绘制斜线
        path.reset();

        path.moveTo(x + 30 * (float) Math.cos(2.356194490192345), y + 30 * (float) Math.sin(2.356194490192345));
        path.lineTo(x + 30 * (float) Math.cos(5.497787143782138), y + 30 * (float) Math.sin(5.497787143782138));
        canvas.drawPath(path, crossPaint);
    }

    /**
     * Circumcenter of three points by the determinant formula. For collinear points the
     * denominator is zero, which yields infinite or NaN coordinates. E.g. (0,0), (2,0), (0,2) give
     * denominator 8 and center (1,1).
     */
    public PointD calculateCircleCenter(PointD p1, PointD p2, PointD p3) {
        // 圆心坐标计算基于三点不共线的情况
        double ax = p1.x, ay = p1.y;
        double bx = p2.x, by = p2.y;
        double cx = p3.x, cy = p3.y;

        double denominator = 2 * (ax * (by - cy) + bx * (cy - ay) + cx * (ay - by));
        double aSquared = ax * ax + ay * ay;
        double bSquared = bx * bx + by * by;
        double cSquared = cx * cx + cy * cy;

        double centerX = (aSquared * (by - cy) + bSquared * (cy - ay) + cSquared * (ay - by)) / denominator;
        double centerY = (aSquared * (cx - bx) + bSquared * (ax - cx) + cSquared * (bx - ax)) / denominator;

        return new PointD(centerX, centerY);
    }

    /**
     * Float version of the same formula for screen points; onDraw calls it only after
     * arePointsCollinear has ruled out collinearity on these points.
     */
    public PointF calculateCircleCenter(PointF p1, PointF p2, PointF p3) {
        // 圆心坐标计算基于三点不共线的情况
        float ax = p1.x, ay = p1.y;
        float bx = p2.x, by = p2.y;
        float cx = p3.x, cy = p3.y;

        float denominator = 2 * (ax * (by - cy) + bx * (cy - ay) + cx * (ay - by));
        float aSquared = ax * ax + ay * ay;
        float bSquared = bx * bx + by * by;
        float cSquared = cx * cx + cy * cy;

        float centerX = (aSquared * (by - cy) + bSquared * (cy - ay) + cSquared * (ay - by)) / denominator;
        float centerY = (aSquared * (cx - bx) + bSquared * (ax - cx) + cSquared * (bx - ax)) / denominator;

        return new PointF(centerX, centerY);
    }

    public float calculateRadius(PointF center, PointF point) {
        // 使用圆心坐标和圆上一点计算半径
        return (float) Math.sqrt(Math.pow(center.x - point.x, 2) + Math.pow(center.y - point.y, 2));
    }

    public double calculateRadius(PointD center, PointD point) {
        // 使用圆心坐标和圆上一点计算半径
        return Math.sqrt(Math.pow(center.x - point.x, 2) + Math.pow(center.y - point.y, 2));
    }


    /**
     * Angle in radians from atan2, in -π to π. Screen y grows downward, so positive screen angles
     * turn clockwise.
     */
    public float calculateAngle(PointF center, PointF point) {
        // 计算从圆心到点的角度（弧度）
        return (float) Math.atan2(point.y - center.y, point.x - center.x);
    }

    public double calculateAngle(PointD center, PointD point) {
        // 计算从圆心到点的角度（弧度）
        return Math.atan2(point.y - center.y, point.x - center.x);
    }

    /**
     * When B or C shares A's x, the points count as collinear only if all three lie on one
     * vertical line or B or C equals A. Otherwise the slopes from A are compared within 1e-7, e.g.
     * A(0,0), B(1,2), C(3,6) give slopes 2 and 2, so true.
     */
    public boolean arePointsCollinear(PointD A, PointD B, PointD C) {
        if (B.x == A.x || C.x == A.x) {
            return B.x == A.x && C.x == A.x || B.x == A.x && B.y == A.y || C.x == A.x && C.y == A.y;
        }
        // 计算AB和AC的斜率
        double slopeAB = (B.y - A.y) / (B.x - A.x);
        double slopeAC = (C.y - A.y) / (C.x - A.x);

        // 设置一个合理的容差范围来比较斜率
        final double epsilon = 1e-7;

        // 检查斜率是否在容差范围内
        return Math.abs(slopeAB - slopeAC) < epsilon;
    }

    // 判断三点是否共线的方法，三点在同一垂直线上时视为共线
    public boolean arePointsCollinear(PointF A, PointF B, PointF C) {
        // 首先，检查是否有任何两点垂直X轴
        if (A.x == B.x || A.x == C.x) {
            // If B or C shares an x with A, the points are collinear only when all three share it
            // or when B or C lies on A. Otherwise the slopes are compared with a tolerance of 0.01.
            return A.x == B.x && A.x == C.x || A.x == B.x && A.y == B.y || A.x == C.x && A.y == C.y; // 三点在同一垂直线上才共线
        } else {
            // 如果点不垂直X轴，使用斜率法检查共线
            float slopeAB = (B.y - A.y) / (B.x - A.x);
            float slopeAC = (C.y - A.y) / (C.x - A.x);
            double epsilon = 0.01; // 设置一个合理的容差范围来比较斜率

            // 检查斜率是否在容差范围内
            return Math.abs(slopeAB - slopeAC) < epsilon;
        }
    }

    /**
     * Results of the last non-collinear onDraw pass. angleWorld is in degrees, the start and end
     * angles in radians, the lengths in world units.
     */
    private double angleWorld;
    private double startAngleWorld;
    private double endAngleWorld;
    private double arcLengthWorld;
    private double radiusWorld;
    private double chordLengthWorld;
    /**
     * Returns radius, angle in degrees, arc length and chord, in that order. All four are zero
     * while the end or middle point is missing or the world points are collinear. The values come
     * from the last onDraw, so they lag behind point changes until the view redraws.
     */
    public double[] getData(){
        double[] data = {0, 0, 0, 0};
        if (endPt != null && middlePt != null && !arePointsCollinear(startPt, middlePt, endPt)) {
            data[0] = radiusWorld;
            data[1] = angleWorld;
            data[2] = arcLengthWorld;
            data[3] = chordLengthWorld;
        }
        return data;
    }

    /**
     * Needs an existing middle point, which appears only when the second point is placed; marks
     * the arc as edited. The screen copy changes only on the next transPts.
     */
    public void setMiddlePt(double x, double y)
    {
        middlePt.x = x;
        middlePt.y = y;
        bChangeArcRadius = true;
    }

    /**
     * Moves the screen copy in place without touching the world middle point; the next transPts
     * overwrites it from middlePt.
     */
    public void setMiddlePtTmp(float x, float y){
        middlePtTmp.x = x;
        middlePtTmp.y = y;
    }

    public PointF getMiddlePtTmp() {
        return  middlePtTmp;
    }

    /**
     * 实时追踪坐标
     */
    public void trackCurPt(double x, double y) {
        // Only the world copy changes here; the cursor cross moves after transPts and a redraw.
        if (curPt == null) {
            curPt = new PointD();
        }
        curPt.setX(x);
        curPt.setY(y);
    }

    /**
     * 设置坐标
     */
    public void setCurPt(double x, double y) {
        // A third committed point starts a new arc: with two points already placed, everything is
        // cleared first, so this point becomes the new start.
        if (num == 2) {
            reset();
        }
        // Committing a point drops the tracked cursor and its cross.
        curPt = null;
        curPtTmp = null;
        setPoint(x, y);
    }

    public void setPoint(double x, double y) {
        // Any committed point cancels the middle-point edit flag.
        bChangeArcRadius = false;
        // Once num is 2 neither branch runs, and the call changes nothing.
        if (num == 0) {
            if (startPt == null) {
                startPt = new PointD();
            }
            startPt.setX(x);
            startPt.setY(y);
            num++;
        } else if (num == 1) {
            if (endPt == null) {
                endPt = new PointD();
            }
            if (middlePt == null) {
                middlePt = new PointD();
            }
            endPt.setX(x);
            endPt.setY(y);
            // The middle point starts at the midpoint of start and end, e.g. (0,0) and (10,4) give
            // (5,2), so the arc is drawn straight until the middle point is moved.
            middlePt.x = (startPt.x + endPt.x) / 2;
            middlePt.y = (startPt.y + endPt.y) / 2;
            num++;
        }
    }

    public PointD getStartPoint() {
        return startPt;
    }

    public PointD getEndPoint() {
        return endPt;
    }

    public PointD getMidPoint() {
        return middlePt;
    }

    public boolean isChangeArcRadius()
    {
        return  bChangeArcRadius;
    }

    /**
     * Each present world point is mapped through TeighaDwgJni.getDevicePt, and the first two
     * entries of the result become screen x and y. A null world point leaves its screen copy as it
     * was.
     */
    public void transPts() {
        if (curPt != null) {
            double[] ptArr = TeighaDwgJni.getDevicePt(curPt.x, curPt.y);
            curPtTmp = new PointF((float) ptArr[0], (float) ptArr[1]);
        }
        if (startPt != null) {
            double[] ptArr = TeighaDwgJni.getDevicePt(startPt.x, startPt.y);
            startPtTmp = new PointF((float) ptArr[0], (float) ptArr[1]);
        }
        if (endPt != null) {
            double[] ptArr = TeighaDwgJni.getDevicePt(endPt.x, endPt.y);
            endPtTmp = new PointF((float) ptArr[0], (float) ptArr[1]);
        }
        if (middlePt != null) {
            double[] ptArr = TeighaDwgJni.getDevicePt(middlePt.x, middlePt.y);
            middlePtTmp = new PointF((float) ptArr[0], (float) ptArr[1]);
        }
    }

    /**
     * Only schedules a redraw; the onDraw that follows also refreshes the values read by getData.
     */
    public void update() {
        invalidate();
    }

    /**
     * Counts the placed start and end points, 0 to 2; the middle point is not counted.
     */
    public int getPtNum() {
        int n = 0;
        if (startPt != null) {
            n++;
        }
        if (endPt != null) {
            n++;
        }
        return n;
    }

    /**
     * Undoes the last committed point. With two points it removes the end and middle and returns
     * true; with one it removes the start and returns false; with none it changes nothing and
     * returns false.
     */
    public boolean revoke() {
        if (num == 2) {
            endPt = null;
            endPtTmp = null;
            middlePt = null;
            middlePtTmp = null;
            num--;
            return true;
        } else if (num == 1) {
            startPt = null;
            startPtTmp = null;
            num--;
        }
        return false;
    }

    /**
     * Clears all points and the world start/end angles. The other stored results remain, but
     * getData returns zeros while endPt is null.
     */
    public void reset() {
        startPt = null;
        endPt = null;
        middlePt = null;
        startPtTmp = null;
        endPtTmp = null;
        middlePtTmp = null;
        num = 0;
        curPt = null;
        bChangeArcRadius = false;
        startAngleWorld = 0.0;
        endAngleWorld = 0.0;
    }

    /**
     * Hit test on the screen middle point, by Euclidean distance. E.g. a touch 60 px right and 80
     * px down is exactly 100 px away and still counts.
     */
    public boolean isWithinTouchRadius(float eventX, float eventY) {
        if (middlePt != null && middlePtTmp != null) {
            float dx = eventX - middlePtTmp.x;
            float dy = eventY - middlePtTmp.y;
            return Math.sqrt(dx * dx + dy * dy) <= TOUCH_RADIUS;
        }
        return false;
    }

}
