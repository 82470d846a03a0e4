package com.eltalia.android;

/**
 * One measurement in the measure list: its colour, type (0 a length, otherwise an area with its
 * perimeter in dist), the measured length and area, and whether it is a continued measurement.
 */
public class DimEntity
{
    private int type;
    private double dist;
    private double area;
    private int red;
    private int green;
    private int blue;
    private boolean isContinue;

    public DimEntity(int type, double dist, double area, int red, int green, int blue, boolean isContinue)
    {
        this.type = type;
        this.dist = dist;
        this.area = area;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.isContinue = isContinue;
    }

    public int getType()
    {
        return type;
    }

    public double getDist()
    {
        return dist;
    }

    public double getArea()
    {
        return area;
    }

    public int getRed()
    {
        return red;
    }

    public int getGreen()
    {
        return green;
    }

    public int getBlue()
    {
        return blue;
    }

    public boolean isContinue()
    {
        return isContinue;
    }
}
