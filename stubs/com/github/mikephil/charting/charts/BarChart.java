// Stand-in for MPAndroidChart's BarChart: keeps its BarData and axes so they can be read back;
// draws nothing but a plain placeholder, so the bar settings are accepted and not kept.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends ChartBase<BarData> {

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Values are drawn only while at most this many are visible. */
    public void setMaxVisibleValueCount(int count) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }
}
