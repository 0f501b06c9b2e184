// Stand-in for MPAndroidChart's IBarDataSet: the data set type a BarData holds. The app only builds
// the list a BarData takes, so it has no members.
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
}
