// Stand-in for MPAndroidChart's LineData: the line data sets of a chart, which LineChart draws.
// The value text size and formatter are accepted and not kept (the charts draw no values).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineData {

    private final List<ILineDataSet> dataSets = new ArrayList<>();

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
    }

    public void setValueFormatter(IValueFormatter valueFormatter) {
    }
}
