// Stand-in for MPAndroidChart's LineDataSet: the entries of one line, kept so their count can be
// read back. The placeholder charts do not draw lines, so the label and the drawing settings are
// accepted and not kept.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {

    private final List<Entry> entries;

    /** A null list is taken as empty. */
    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    public void setLineWidth(float lineWidth) {
    }

    public void setCircleRadius(float circleRadius) {
    }

    public void setColor(int color) {
    }

    public void setCircleColor(int circleColor) {
    }

    public void setFillColor(int fillColor) {
    }

    public void setDrawCircleHole(boolean drawCircleHole) {
    }
}
