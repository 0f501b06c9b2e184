// Stand-in for MPAndroidChart's LimitLine: a line at a fixed axis value in its line colour, which
// LineChart draws solid across the chart. Its label, text colour, text size and dash pattern are
// accepted and not kept (the stand-in draws no labels).
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine {

    private final float limit;
    /**
     * Starts pure red here, while MPAndroidChart's default limit line colour is a lighter red.
     */
    private int lineColor = Color.RED;

    public LimitLine(float limit, String label) {
        this.limit = limit;
    }

    public float getLimit() {
        return limit;
    }

    /** Draws the line dashed: dashes of lineLength, gaps of spaceLength, starting at phase. */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setTextColor(int textColor) {
    }

    public void setTextSize(float textSize) {
    }
}
