// Stand-in for MPAndroidChart's IBarDataSet: the data set type a BarData holds, read back through
// its label and entries.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {
    String getLabel();

    int getEntryCount();

    BarEntry getEntryForIndex(int index);
}
