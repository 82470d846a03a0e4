package com.eltalia.android;

/**
 * One tag style in the tag list: its name and number (shown together), its shape type
 * (0 circle, 1 rect, 2 rhombus, 3 triangle, 4 star), whether the shape is filled, and whether it
 * is the chosen one.
 */
public class TagItem
{
    private String name;
    private int index;
    private int type;
    private boolean isFill;
    private boolean isSelect;

    public TagItem(String name, int index, int type, boolean isFill, boolean isSelect)
    {
        this.name = name;
        this.index = index;
        this.type = type;
        this.isFill = isFill;
        this.isSelect = isSelect;
    }

    public String getName()
    {
        return name;
    }

    public int getIndex()
    {
        return index;
    }

    public int getType()
    {
        return type;
    }

    public boolean isFill()
    {
        return isFill;
    }

    public boolean isSelect()
    {
        return isSelect;
    }

    public void setSelect(boolean isSelect)
    {
        this.isSelect = isSelect;
    }
}
