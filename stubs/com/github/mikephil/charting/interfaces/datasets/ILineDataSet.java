// Stand-in for MPAndroidChart's ILineDataSet: the data set type a LineData holds, read back
// through its entry count.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
    int getEntryCount();
}
