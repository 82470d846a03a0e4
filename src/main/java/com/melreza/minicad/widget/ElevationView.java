/*
 * Collects a polyline of world-coordinate points and arcs as the user tracks and commits them,
 * then draws it over the drawing with a cross at the current point. track adds or replaces one
 * provisional entry at the end, setPoint commits a point or an arc, and revoke and clear undo.
 * World coordinates are kept as doubles in elevationList. transPts converts them through
 * TeighaDwgJni.getDevicePt into the float copies in elevationListTmp and curPtTmp, and onDraw
 * reads only those copies. Callers must run transPts before draw or invalidate for changes to
 * show, and lock keeps that conversion and onDraw from interleaving.
 */
package com.melreza.minicad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.melreza.minicad.pojo.ElevationEntity;
import com.melreza.minicad.pojo.ElevationEntityD;
import com.melreza.minicad.pojo.PointD;
import com.eltalia.android.TeighaDwgJni;

import java.util.ArrayList;
import java.util.List;

public class ElevationView extends View {
    /**
     * Guards curPtTmp and elevationListTmp, which transPts rewrites and onDraw reads, so a frame
     * never sees a half-converted list.
     */
    private final Object lock = new Object();
    /**
     * When true, the next track call appends a new provisional entry; when false, it replaces the
     * last entry.
     */
    private boolean firstTrack = true;
    /**
     * True while the last entry is provisional; the single-point setPoint then discards that entry
     * before committing its own.
     */
    private boolean track = false;

    private Paint pathPaint, crossPaint;

    /**
     * Latest point in world coordinates; getCurX, getCurY and isArcStart read it, and transPts
     * maps it to curPtTmp for the cross.
     */
    private PointD curPt;
    private PointF curPtTmp;
    /**
     * Device-space copies of elevationList, rebuilt by transPts; only onDraw and getCenterPt read
     * them.
     */
    private List<ElevationEntity> elevationListTmp = new ArrayList<>();
    private List<ElevationEntityD> elevationList = new ArrayList<>();

    public ElevationView(Context context) {
        this(context, null);
    }

    public ElevationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ElevationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        pathPaint = new Paint();
        pathPaint.setColor(Color.parseColor("#179FFF"));
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(6);
        crossPaint = new Paint();
        crossPaint.setColor(Color.parseColor("#179FFF"));
        crossPaint.setStyle(Paint.Style.STROKE);
        crossPaint.setStrokeWidth(4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            if (curPtTmp != null) {
                drawCross(curPtTmp.x, curPtTmp.y, canvas);
            }

            // Entry i+1 decides how it is joined to entry i: an arc entry is drawn from its own
            // center and angles, and any other entry gets a straight segment from point i to point
            // i+1. With fewer than two entries, only the cross is drawn.
            if (elevationListTmp != null && elevationListTmp.size() > 1) {
                for (int i = 0; i < elevationListTmp.size(); i++) {
                    if (i < elevationListTmp.size() - 1) {
                        ElevationEntity lastPt = elevationListTmp.get(i);
                        ElevationEntity curPt = elevationListTmp.get(i + 1);
                        // The radius comes from the device-space point and center rather than the
                        // stored world radius, so it follows the current view transform.
                        if (curPt.isArc())
                            drawArc(curPt.getCenterPt(), (float) Math.hypot(curPt.getPoint().x - curPt.getCenterPt().x, curPt.getPoint().y - curPt.getCenterPt().y), curPt.getStartAngle(), curPt.getEndAngle(), canvas);
                        else
                            drawPath(lastPt.getPoint().x, lastPt.getPoint().y, curPt.getPoint().x, curPt.getPoint().y, canvas);
                    }
                }
            }
        }
    }

    private void drawPath(Float lastPt_x, Float lastPt_y, Float curPt_x, Float curPt_y, Canvas canvas) {
        Path path = new Path();
        path.moveTo(lastPt_x, lastPt_y);
        path.lineTo(curPt_x, curPt_y);
        canvas.drawPath(path, pathPaint);
    }

    private void drawCross(Float curPt_x, Float curPt_y, Canvas canvas) {
        Path path = new Path();
        path.moveTo(curPt_x - 50, curPt_y);//横线
        path.lineTo(curPt_x + 50, curPt_y);
        canvas.drawPath(path, crossPaint);

        path.reset();
        path.moveTo(curPt_x, curPt_y - 50);//竖线
        path.lineTo(curPt_x, curPt_y + 50);
        canvas.drawPath(path, crossPaint);
    }

    /**
     * Converts a counterclockwise arc given in radians to Canvas.drawArc degrees, where positive
     * angles turn clockwise, so both the start and the sweep are negated. An end below the start
     * wraps around: startA 5.5 and endA 0.5 give -5, then 2π-5 ≈ 1.28 rad, which is a sweep of
     * about -73°.
     */
    private void drawArc(PointF centerPt, float radius, double startA, double endA, Canvas canvas) {
        double angle = endA - startA;
        if (angle < 0)
            angle = 2 * Math.PI - Math.abs(angle);
        float start, end;
        // A start past π is written as 360 minus its degrees, which points the same way as the
        // negated value: startA 3π/2 gives 90° instead of -270°.
        if (startA <= Math.PI)
            start = -(float) Math.toDegrees(startA);
        else
            start = (float) Math.toDegrees(2 * Math.PI - startA);
        end = -(float) Math.toDegrees(angle);
        canvas.drawArc(centerPt.x - radius, centerPt.y - radius, centerPt.x + radius, centerPt.y + radius, start, end, false, pathPaint);
    }

    /**
     * Drops the last entry and moves curPt to the new last point, or to null when the list is
     * empty. Returns whether any entry remains. The tracking flags are reset, so the next track
     * appends a new provisional entry.
     */
    public boolean revoke() {
        if (elevationList.size() > 0)
            elevationList.remove(elevationList.size() - 1);
        if (elevationList.size() > 0)
            curPt = elevationList.get(elevationList.size() - 1).getPoint();
        else
            curPt = null;
        firstTrack = true;
        track = false;
        return elevationList.size() > 0;
    }

    public boolean getRevoke() {
        return elevationList.size() > 0;
    }

    /**
     * Commits a plain point. If a track call left a provisional entry, this point replaces it
     * instead of sitting beside it, and the flags reset so the next track appends.
     */
    public void setPoint(PointD curPt) {
        if (track)
            elevationList.remove(elevationList.size() - 1);
        this.curPt = curPt;
        ElevationEntityD elevationEntityD = new ElevationEntityD();
        elevationEntityD.setPoint(curPt);
        elevationList.add(elevationEntityD);
        firstTrack = true;
        track = false;
    }

    /**
     * Commits an arc entry that ends at pt, storing its center, radius, angles in radians and
     * length dist; pt also becomes curPt.
     */
    public void setPoint(PointD pt, PointD centerPt, double radius, double startA, double endA, double dist) {
        this.curPt = pt;
        ElevationEntityD elevationEntityD = new ElevationEntityD();
        elevationEntityD.setPoint(curPt);
        elevationEntityD.setArc(true);
        elevationEntityD.setCenterPt(centerPt);
        elevationEntityD.setRadius(radius);
        elevationEntityD.setStartAngle(startA);
        elevationEntityD.setEndAngle(endA);
        elevationEntityD.setDistance(dist);
        elevationList.add(elevationEntityD);
        firstTrack = true;
        track = false;
    }

    /**
     * Rubber-band step: the first call after a commit appends an entry, and later calls swap out
     * the last one, so repeated calls keep just one provisional entry at the end.
     */
    public void track(PointD point) {
        if (firstTrack) {
            this.curPt = point;
            ElevationEntityD elevationEntityD = new ElevationEntityD();
            elevationEntityD.setPoint(point);
            elevationList.add(elevationEntityD);
            firstTrack = false;
        } else {
            this.curPt = point;
            elevationList.remove(elevationList.size() - 1);
            ElevationEntityD elevationEntityD = new ElevationEntityD();
            elevationEntityD.setPoint(point);
            elevationList.add(elevationEntityD);
        }
        track = true;
    }

    public int getSize() {
        return elevationList.size();
    }

    public double getCurX() {
        return curPt.getX();
    }

    public double getCurY() {
        return curPt.getY();
    }

    /**
     * Returns the point before the last one, which is the start of the newest segment, or 0 when
     * fewer than two entries exist; getLastY works the same way.
     */
    public double getLastX() {
        if (elevationList.size() > 1)
            return elevationList.get(elevationList.size() - 2).getPoint().getX();
        return 0;
    }

    public double getLastY() {
        if (elevationList.size() > 1)
            return elevationList.get(elevationList.size() - 2).getPoint().getY();
        return 0;
    }

    /**
     * Sets the length of the newest entry only; getDistance adds up these per-entry lengths over
     * the whole list.
     */
    public void setDist(double dist) {
        if (elevationList != null && elevationList.size() > 0 && elevationList.get(elevationList.size() - 1) != null) {
            elevationList.get(elevationList.size() - 1).setDistance(dist);
        }
    }

    public double getDistance() {
        double dist = 0;
        for (int i = 0; i < elevationList.size(); i++) {
            dist += elevationList.get(i).getDistance();
        }
        return dist;
    }

    /**
     * Resets both the world and device lists and the tracking flags, then redraws at once, so no
     * transPts call is needed after clearing.
     */
    public void clear() {
        curPt = null;
        elevationList.clear();
        curPtTmp = null;
        elevationListTmp.clear();
        firstTrack = true;
        track = false;
        this.invalidate();
    }

    /**
     * Only schedules a redraw; it does not call transPts, so it shows the state from the last
     * conversion.
     */
    public void draw() {
        this.invalidate();
    }

    /**
     * Compares the stored current point with each argument after rounding every coordinate to two
     * decimals. It returns 1 on a match with lastPt (checked first), 2 on a match with the
     * parameter curPt (which shadows the field), and -1 otherwise. Example: 12.344 and 12.3449
     * both round to 1234 hundredths, so they count as equal.
     */
    public int isArcStart(PointD lastPt, PointD curPt) {
        if (Math.round(this.curPt.getX() * 100) / 100.0F == Math.round(lastPt.getX() * 100) / 100.0F && Math.round(this.curPt.getY() * 100) / 100.0F == Math.round(lastPt.getY() * 100) / 100.0F)
            return 1;
        else if (Math.round(this.curPt.getX() * 100) / 100.0F == Math.round(curPt.getX() * 100) / 100.0F && Math.round(this.curPt.getY() * 100) / 100.0F == Math.round(curPt.getY() * 100) / 100.0F)
            return 2;
        return -1;
    }

    /**
     * Averages the converted points in elevationListTmp, so the result is in device coordinates
     * despite the PointD type and reflects the last transPts call.
     */
    public PointD getCenterPt() {
        double sumX = 0;
        double sumY = 0;
        int size = elevationListTmp.size();
        for (int i = 0; i < elevationListTmp.size(); i++) {
            sumX += elevationListTmp.get(i).getPoint().x;
            sumY += elevationListTmp.get(i).getPoint().y;
        }
        PointD centerPt = new PointD(sumX / size, sumY / size);

        return centerPt;
    }

    /**
     * Rebuilds the device-space copies under lock. Each ElevationEntity is built from its world
     * entity, and then only its point and center are replaced with converted coordinates. curPtTmp
     * becomes null when there is no current point, which hides the cross.
     */
    public void transPts() {
        synchronized (lock) {
            if (curPt != null) {
                double[] ptArr = TeighaDwgJni.getDevicePt(curPt.getX(), curPt.getY());
                curPtTmp = new PointF((float) ptArr[0], (float) ptArr[1]);
            } else {
                curPtTmp = null;
            }

            elevationListTmp.clear();
            for (int i = 0; i < elevationList.size(); i++) {
                ElevationEntityD tmpEntity = elevationList.get(i);
                ElevationEntity elevationEntity = new ElevationEntity(tmpEntity);
                if (tmpEntity.getPoint() != null) {
                    double[] ptArr = TeighaDwgJni.getDevicePt(tmpEntity.getPoint().getX(), tmpEntity.getPoint().getY());
                    elevationEntity.setPoint(new PointF((float) ptArr[0], (float) ptArr[1]));
                }
                if (tmpEntity.getCenterPt() != null) {
                    double[] ptArr = TeighaDwgJni.getDevicePt(tmpEntity.getCenterPt().getX(), tmpEntity.getCenterPt().getY());
                    elevationEntity.setCenterPt(new PointF((float) ptArr[0], (float) ptArr[1]));
                }
                elevationListTmp.add(elevationEntity);
            }
        }
    }
}
