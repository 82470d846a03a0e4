package com.melreza.minicad.pojo;

/**
 * A coloured run of text: its RGB colour (0-255 each) and the first and last character index it
 * covers (both inclusive).
 */
public class ColorItem {
    private int red;
    private int green;
    private int blue;
    private int startIndex;
    private int endIndex;

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }
}
