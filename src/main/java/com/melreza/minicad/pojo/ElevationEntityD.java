package com.melreza.minicad.pojo;

/**
 * One vertex of an elevation (profile) measurement in drawing coordinates. An arc vertex also
 * carries the arc's centre, radius and start/end angles; distance is the length added by this
 * vertex. ElevationEntity is the screen-pixel form.
 */
public class ElevationEntityD {
    private PointD point;
    private PointD centerPt;
    private boolean arc;
    private double radius;
    private double startAngle;
    private double endAngle;
    private double distance;

    public PointD getPoint() {
        return point;
    }

    public void setPoint(PointD point) {
        this.point = point;
    }

    public PointD getCenterPt() {
        return centerPt;
    }

    public void setCenterPt(PointD centerPt) {
        this.centerPt = centerPt;
    }

    public boolean isArc() {
        return arc;
    }

    public void setArc(boolean arc) {
        this.arc = arc;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public double getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(double startAngle) {
        this.startAngle = startAngle;
    }

    public double getEndAngle() {
        return endAngle;
    }

    public void setEndAngle(double endAngle) {
        this.endAngle = endAngle;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
