package com.eltalia.android;

/**
 * One segment of a continued measurement: its length.
 */
public class MeasureContinueEntity
{
    private double dist;

    public MeasureContinueEntity(double dist)
    {
        this.dist = dist;
    }

    public double getDist()
    {
        return dist;
    }
}
