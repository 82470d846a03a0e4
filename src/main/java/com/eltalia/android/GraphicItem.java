package com.eltalia.android;

/**
 * One picked point in the coordinate list: its 0-based number and its drawing coordinates.
 */
public class GraphicItem
{
    private int id;
    private double x;
    private double y;

    public GraphicItem(int id, double x, double y)
    {
        this.id = id;
        this.x = x;
        this.y = y;
    }

    public int getId()
    {
        return id;
    }

    public double getX()
    {
        return x;
    }

    public double getY()
    {
        return y;
    }
}
