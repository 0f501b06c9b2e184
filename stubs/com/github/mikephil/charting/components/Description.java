// Stand-in for MPAndroidChart's Description: the chart's description text, accepted and not kept
// (the charts do not draw it).
package com.github.mikephil.charting.components;

public class Description {

    public Description() {
    }

    public void setText(String text) {
    }
}
