// Stand-in for MPAndroidChart's ILineDataSet: the data set type a LineData holds, read back
// through its label and entries.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {
    String getLabel();

    int getEntryCount();

    Entry getEntryForIndex(int index);
}
