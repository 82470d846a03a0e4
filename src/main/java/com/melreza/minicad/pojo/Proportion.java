package com.melreza.minicad.pojo;

/**
 * A drawing scale fValue : sValue (e.g. 1 : 100). check marks the one in use; exclusive marks the
 * drawing's own scale, which is shown but not saved with the user's list.
 */
public class Proportion {
    private double fValue;
    private double sValue;
    private boolean check;
    private boolean exclusive;

    public double getfValue() {
        return fValue;
    }

    public void setfValue(double fValue) {
        this.fValue = fValue;
    }

    public double getsValue() {
        return sValue;
    }

    public void setsValue(double sValue) {
        this.sValue = sValue;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }
}
