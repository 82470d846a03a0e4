/*
 * Stores one measurement as two float points, a distance, an angle and a validity flag that starts
 * true. Copies can be made from another MeasureEntity or from the double-based MeasureEntityD. The
 * per-coordinate setters edit the stored points in place.
 */
package com.melreza.minicad.pojo;

import android.graphics.PointF;

public class MeasureEntity {
    private PointF startPt;
    private PointF endPt;
    private double distance;
    private double angle;
    private boolean valid = true;

    public MeasureEntity() {
    }

    public MeasureEntity(PointF startPt, PointF endPt) {
        this.startPt = startPt;
        this.endPt = endPt;
    }

    /**
     * Deep copy: the points are rebuilt, so moving the copy's start point leaves the source
     * untouched; a null point stays null.
     */
    public MeasureEntity(MeasureEntity obj) {
        if (obj.startPt != null)
            this.startPt = new PointF(obj.startPt.x, obj.startPt.y);
        if (obj.endPt != null)
            this.endPt = new PointF(obj.endPt.x, obj.endPt.y);
        this.distance = obj.distance;
        this.angle = obj.angle;
        this.valid = obj.valid;
    }

    /**
     * Only distance, angle and valid are taken from source; both points are new PointF objects at
     * (0, 0), whatever the source's points hold.
     */
    public MeasureEntity(MeasureEntityD source) {
        this.startPt = new PointF();
        this.endPt = new PointF();
        this.distance = source.getDistance();
        this.angle = source.getAngle();
        this.valid = source.isValid();
    }

    public PointF getStartPt() {
        return startPt;
    }

    public void setStartPt(PointF startPt) {
        this.startPt = startPt;
    }

    /**
     * Does nothing while startPt is null, and a null x throws NullPointerException on unboxing.
     * The PointF is changed in place, so an object passed to setStartPt sees the change.
     */
    public void setStartPtX(Float x) {
        if (startPt != null)
            startPt.x = x;
    }

    public void setStartPtY(Float y) {
        if (startPt != null)
            startPt.y = y;
    }

    public PointF getEndPt() {
        return endPt;
    }

    public void setEndPt(PointF endPt) {
        this.endPt = endPt;
    }

    /**
     * Same rules as the start-point setters: no effect until endPt is set, and the shared PointF
     * is edited directly.
     */
    public void setEndPtX(float x) {
        if (endPt != null)
            endPt.x = x;
    }

    public void setEndPtY(float y) {
        if (endPt != null)
            endPt.y = y;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
