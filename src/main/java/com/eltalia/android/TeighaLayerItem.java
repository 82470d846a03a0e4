package com.eltalia.android;

/**
 * One layer of the open drawing, as the engine lists it in TeighaDwgJni.getLayers.
 * color is "r,g,b"; isLayer marks the current layer.
 */
public class TeighaLayerItem
{
    private String name;
    private boolean isOff;
    private boolean isLock;
    private String color;
    private boolean isLayer;

    public TeighaLayerItem(String name, boolean isOff, boolean isLock, String color, boolean isLayer)
    {
        this.name = name;
        this.isOff = isOff;
        this.isLock = isLock;
        this.color = color;
        this.isLayer = isLayer;
    }

    public String getName()
    {
        return name;
    }

    public boolean isOff()
    {
        return isOff;
    }

    public void setOff(boolean isOff)
    {
        this.isOff = isOff;
    }

    public boolean isLock()
    {
        return isLock;
    }

    public void setLock(boolean isLock)
    {
        this.isLock = isLock;
    }

    public String getColor()
    {
        return color;
    }

    public boolean isLayer()
    {
        return isLayer;
    }
}
