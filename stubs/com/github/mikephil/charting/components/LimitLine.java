// Stand-in for MPAndroidChart's LimitLine: a labelled line at a fixed axis value, with its colours,
// text size and optional dash pattern, kept so they can be read back.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine {

    private final float limit;
    private final String label;
    private int lineColor = Color.RED;
    private int textColor = Color.BLACK;
    private float textSize = 10f;
    private float[] dashedLine;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public float getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    /** Draws the line dashed: dashes of lineLength, gaps of spaceLength, starting at phase. */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dashedLine = new float[]{lineLength, spaceLength, phase};
    }

    /** {lineLength, spaceLength, phase} as given to enableDashedLine, or null for a solid line. */
    public float[] getDashedLine() {
        return dashedLine == null ? null : dashedLine.clone();
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getTextSize() {
        return textSize;
    }
}
