// Stand-in for MPAndroidChart's LineDataSet: the entries of one line with its line and circle
// colours, which LineChart draws. The label, the line width, circle radius and hole, and the fill
// colour are accepted and not kept (the stand-in draws lines and circles of one size, and no fill
// under the line).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {

    private final List<Entry> entries;
    /**
     * Both colours start black here, while MPAndroidChart's data sets start with a light blue line
     * and circles.
     */
    private int color = Color.BLACK;
    private int circleColor = Color.BLACK;

    /** A null list is taken as empty. */
    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public int getCircleColor() {
        return circleColor;
    }

    public void setLineWidth(float lineWidth) {
    }

    public void setCircleRadius(float circleRadius) {
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setFillColor(int fillColor) {
    }

    public void setDrawCircleHole(boolean drawCircleHole) {
    }
}
