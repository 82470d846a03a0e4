package com.eltalia.android;

/**
 * One row of the text search list: the found text and whether it is the current result.
 */
public class FinderTextItem
{
    private String name;
    private boolean isSelect;

    public FinderTextItem(String name, boolean isSelect)
    {
        this.name = name;
        this.isSelect = isSelect;
    }

    public String getName()
    {
        return name;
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
