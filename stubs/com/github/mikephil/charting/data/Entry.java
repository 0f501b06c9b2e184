// Stand-in for MPAndroidChart's Entry: one data point (x, y). The placeholder charts do not draw
// it, so x and y are accepted and not kept.
package com.github.mikephil.charting.data;

public class Entry {

    public Entry(float x, float y) {
    }
}
