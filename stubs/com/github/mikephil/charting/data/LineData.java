// Stand-in for MPAndroidChart's LineData: the line data sets of a chart with the value text size
// and value formatter, kept so they can be read back.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineData {

    private final List<ILineDataSet> dataSets = new ArrayList<>();
    private float valueTextSize = 10f;
    private IValueFormatter valueFormatter;

    /** A null list is taken as empty. */
    public LineData(List<ILineDataSet> dataSets) {
        if (dataSets != null) {
            this.dataSets.addAll(dataSets);
        }
    }

    public List<ILineDataSet> getDataSets() {
        return Collections.unmodifiableList(dataSets);
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueFormatter(IValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
