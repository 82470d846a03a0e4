/*
 * Double-precision counterpart of MeasureEntity: it uses PointD for its two points alongside
 * distance, angle and a valid flag that starts true. Its copy constructor duplicates the points,
 * while the coordinate setters mutate whatever PointD is currently held.
 */
package com.melreza.minicad.pojo;

public class MeasureEntityD {
    private PointD startPt;
    private PointD endPt;
    private double distance;
    private double angle;
    private boolean valid = true;

    public MeasureEntityD() {
    }

    /**
     * Deep copy: new PointD objects are built from the source's x and y, so later edits to either
     * object's points stay separate; null points stay null.
     */
    public MeasureEntityD(MeasureEntityD obj) {
        if (obj.startPt != null)
            this.startPt = new PointD(obj.startPt.x, obj.startPt.y);
        if (obj.endPt != null)
            this.endPt = new PointD(obj.endPt.x, obj.endPt.y);
        this.distance = obj.distance;
        this.angle = obj.angle;
        this.valid = obj.valid;
    }

    public PointD getStartPt() {
        return startPt;
    }

    public void setStartPt(PointD startPt) {
        this.startPt = startPt;
    }

    /**
     * Silently ignored while startPt is null; otherwise it edits the held PointD in place,
     * including one handed in through setStartPt.
     */
    public void setStartPtX(double x) {
        if (startPt != null)
            startPt.x = x;
    }

    public void setStartPtY(double y) {
        if (startPt != null)
            startPt.y = y;
    }

    public PointD getEndPt() {
        return endPt;
    }

    public void setEndPt(PointD endPt) {
        this.endPt = endPt;
    }

    /**
     * Same rule as the start setters: no effect until endPt has been set.
     */
    public void setEndPtX(double x) {
        if (endPt != null)
            endPt.x = x;
    }

    public void setEndPtY(double y) {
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
