// Stand-in for MPAndroidChart's LimitLine: a labelled line at a fixed axis value, kept so the value
// can be read back. The placeholder charts do not draw it, so its label, colours, text size and
// dash pattern are accepted and not kept.
package com.github.mikephil.charting.components;

public class LimitLine {

    private final float limit;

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
    }

    public void setTextColor(int textColor) {
    }

    public void setTextSize(float textSize) {
    }
}
