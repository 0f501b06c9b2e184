// Stand-in for MPAndroidChart's LineChart: keeps its LineData and axes (with their limit lines)
// so they can be read back; draws nothing but a plain placeholder.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;

public class LineChart extends ChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
