package com.melreza.minicad.pojo;

/**
 * One colour found among the drawing's dimensions: its RGB value, whether it is ticked, and how
 * many dimensions use it.
 */
public class DimColorItem {
    private int red;
    private int green;
    private int blue;
    private boolean check;
    private int number;

    public DimColorItem(int red, int green, int blue, boolean isCheck, int number) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.check = isCheck;
        this.number = number;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getNumber() {
        return number;
    }
}
