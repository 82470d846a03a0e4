package com.eltalia.android;

/**
 * One layout of the open drawing, as the engine lists it in TeighaDwgJni.getLayouts.
 * isActive marks the layout currently shown.
 */
public class TeighaLayoutItem
{
    private String name;
    private boolean isActive;

    public TeighaLayoutItem(String name, boolean isActive)
    {
        this.name = name;
        this.isActive = isActive;
    }

    public String getName()
    {
        return name;
    }

    public boolean isActive()
    {
        return isActive;
    }

    public void setActive(boolean isActive)
    {
        this.isActive = isActive;
    }
}
