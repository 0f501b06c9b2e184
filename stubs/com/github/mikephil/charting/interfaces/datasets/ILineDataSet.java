// Stand-in for MPAndroidChart's ILineDataSet: the data set type a LineData holds, read back
// through its entries and the colours LineChart draws them in.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);

    /** The colour of the line through the entries. */
    int getColor();

    /** The colour of the circle drawn at each entry. */
    int getCircleColor();
}
