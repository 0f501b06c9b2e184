// Stand-in for MPAndroidChart's XAxis: the shared axis settings plus where the axis is placed
// (accepted and not kept: the charts draw no axis lines or labels).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /** Where the X axis is drawn. Only the position the app uses is listed. */
    public enum XAxisPosition {
        BOTTOM
    }

    public XAxis() {
    }

    public void setPosition(XAxisPosition position) {
    }
}
