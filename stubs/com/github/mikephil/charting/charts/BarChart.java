// Stand-in for MPAndroidChart's BarChart: keeps its BarData, axes, limit lines, description,
// legend and interaction and bar settings so they can be read back; draws nothing but a plain
// placeholder.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends ChartBase<BarData> {

    private int maxVisibleValueCount = 100;
    private boolean drawBarShadow = false;
    private boolean doubleTapToZoomEnabled = true;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Values are drawn only while at most this many are visible. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public int getMaxVisibleValueCount() {
        return maxVisibleValueCount;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public boolean isDrawBarShadowEnabled() {
        return drawBarShadow;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return doubleTapToZoomEnabled;
    }
}
