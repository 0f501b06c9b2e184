// Stand-in for MPAndroidChart's AxisBase: the settings shared by the X and Y axes (enabled, grid
// and axis lines, granularity, label count, value formatter, explicit bounds and limit lines),
// kept so they can be read back. Bounds are 0 until set, since the stand-in charts compute none.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AxisBase {

    private boolean enabled = true;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private float granularity = 1f;
    private int labelCount = 6;
    private boolean forceLabels = false;
    private IAxisValueFormatter valueFormatter;
    private float axisMinimum = 0f;
    private float axisMaximum = 0f;
    private final List<LimitLine> limitLines = new ArrayList<>();

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    /** The smallest step between two labels. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getGranularity() {
        return granularity;
    }

    /** Sets the label count without forcing it. */
    public void setLabelCount(int count) {
        setLabelCount(count, false);
    }

    /** Sets the label count; force makes the labels exactly that many, evenly spaced. */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }

    public void setValueFormatter(IAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /** The formatter given to setValueFormatter, or null. */
    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setAxisMinimum(float axisMinimum) {
        this.axisMinimum = axisMinimum;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMaximum(float axisMaximum) {
        this.axisMaximum = axisMaximum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void addLimitLine(LimitLine limitLine) {
        limitLines.add(limitLine);
    }

    /** The limit lines in the order they were added. */
    public List<LimitLine> getLimitLines() {
        return Collections.unmodifiableList(limitLines);
    }
}
