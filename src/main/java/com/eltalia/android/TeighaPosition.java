package com.eltalia.android;

/**
 * Screen position of one image or audio marker, as TeighaDwgJni.getInsertPos lists them.
 * id is the marker's local id (the one saveMarkerUrls and showMarkerUrls take).
 */
public class TeighaPosition
{
    private int id;
    private double x;
    private double y;
    private boolean isImage;

    public TeighaPosition(int id, double x, double y, boolean isImage)
    {
        this.id = id;
        this.x = x;
        this.y = y;
        this.isImage = isImage;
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

    public boolean isImage()
    {
        return isImage;
    }
}
