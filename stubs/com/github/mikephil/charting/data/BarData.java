// Stand-in for MPAndroidChart's BarData: the bar data sets of a chart with the bar width (in x
// units) and value formatter. The charts do not draw bars, so none is kept.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData {

    public BarData(List<IBarDataSet> dataSets) {
    }

    public void setBarWidth(float barWidth) {
    }

    public void setValueFormatter(IValueFormatter valueFormatter) {
    }
}
