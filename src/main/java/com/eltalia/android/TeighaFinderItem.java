package com.eltalia.android;

/**
 * One text found by TeighaDwgJni.getFinder: the engine's index of the text entity, its text and
 * its position in drawing (world) coordinates. replaceFinder is handed the item back.
 */
public class TeighaFinderItem
{
    private int index;
    private String text;
    private double x;
    private double y;

    public TeighaFinderItem(int index, String text, double x, double y)
    {
        this.index = index;
        this.text = text;
        this.x = x;
        this.y = y;
    }

    public int getIndex()
    {
        return index;
    }

    public String getText()
    {
        return text;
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
