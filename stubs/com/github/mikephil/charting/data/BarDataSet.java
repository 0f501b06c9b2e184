// Stand-in for MPAndroidChart's BarDataSet: the entries and label of one set of bars and its
// drawing settings. BarChart draws no bars, so none of them is kept.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet implements IBarDataSet {

    public BarDataSet(List<BarEntry> entries, String label) {
    }

    public void setColors(int... colors) {
    }

    public void setDrawValues(boolean drawValues) {
    }

    public void setValueTextSize(float valueTextSize) {
    }
}
