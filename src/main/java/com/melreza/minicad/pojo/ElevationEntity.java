package com.melreza.minicad.pojo;

import android.graphics.PointF;

/**
 * Screen-pixel form of an ElevationEntityD, made for drawing it.
 */
public class ElevationEntity {
    private PointF point;
    private PointF centerPt;
    private boolean arc;
    private double radius;
    private double startAngle;
    private double endAngle;

    /**
     * Takes the arc values from source. No points are taken, since they are in drawing
     * coordinates: both start at (0, 0) and are set afterwards in pixels.
     */
    public ElevationEntity(ElevationEntityD source) {
        this.point = new PointF();
        this.centerPt = new PointF();
        this.arc = source.isArc();
        this.radius = source.getRadius();
        this.startAngle = source.getStartAngle();
        this.endAngle = source.getEndAngle();
    }

    public PointF getPoint() {
        return point;
    }

    public void setPoint(PointF point) {
        this.point = point;
    }

    public PointF getCenterPt() {
        return centerPt;
    }

    public void setCenterPt(PointF centerPt) {
        this.centerPt = centerPt;
    }

    public boolean isArc() {
        return arc;
    }

    public double getRadius() {
        return radius;
    }

    public double getStartAngle() {
        return startAngle;
    }

    public double getEndAngle() {
        return endAngle;
    }
}
