package com.melreza.minicad.pojo;

/**
 * A point in drawing (world) coordinates, double precision; PointF is its screen-pixel
 * counterpart. x and y are read and written directly as well as through the accessors.
 */
public class PointD {
    public double x;
    public double y;

    public PointD() {
    }

    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
}
