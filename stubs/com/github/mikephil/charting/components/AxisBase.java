// Stand-in for MPAndroidChart's AxisBase: the settings shared by the X and Y axes. Only the range
// and the limit lines are kept, for LineChart to scale to and draw; the charts draw no axis lines,
// grid or labels, so the other settings are accepted and not kept.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AxisBase {

    private final List<LimitLine> limitLines = new ArrayList<>();
    /**
     * Both stay 0 until set, whereas MPAndroidChart's getters give the range computed from the
     * data when none is set.
     */
    private float axisMinimum = 0f;
    private float axisMaximum = 0f;

    public void setEnabled(boolean enabled) {
    }

    public void setDrawGridLines(boolean drawGridLines) {
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
    }

    /** The smallest step between two labels. */
    public void setGranularity(float granularity) {
    }

    /** Sets the label count without forcing it. */
    public void setLabelCount(int count) {
    }

    /** Sets the label count; force makes the labels exactly that many, evenly spaced. */
    public void setLabelCount(int count, boolean force) {
    }

    public void setValueFormatter(IAxisValueFormatter valueFormatter) {
    }

    public void setAxisMinimum(float axisMinimum) {
        this.axisMinimum = axisMinimum;
    }

    public void setAxisMaximum(float axisMaximum) {
        this.axisMaximum = axisMaximum;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void addLimitLine(LimitLine limitLine) {
        limitLines.add(limitLine);
    }

    /** The limit lines in the order they were added. */
    public List<LimitLine> getLimitLines() {
        // This stub returns a read-only view, while MPAndroidChart hands back its own list.
        return Collections.unmodifiableList(limitLines);
    }
}
