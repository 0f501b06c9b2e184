// Stand-in for MPAndroidChart's BarData: the bar data sets of a chart with the bar width (in x
// units) and value formatter, kept so they can be read back.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BarData {

    private final List<IBarDataSet> dataSets = new ArrayList<>();
    private float barWidth = 0.85f;
    private IValueFormatter valueFormatter;

    /** A null list is taken as empty. */
    public BarData(List<IBarDataSet> dataSets) {
        if (dataSets != null) {
            this.dataSets.addAll(dataSets);
        }
    }

    public List<IBarDataSet> getDataSets() {
        return Collections.unmodifiableList(dataSets);
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setValueFormatter(IValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
