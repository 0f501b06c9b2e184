// Stand-in for MPAndroidChart's YAxis: the shared axis settings plus the label position and
// whether the zero line and the top label are drawn (accepted and not kept: the charts draw no axis
// lines or labels).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /** Where the Y axis labels are drawn. Only the position the app uses is listed. */
    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    public YAxis() {
    }

    public void setPosition(YAxisLabelPosition labelPosition) {
    }

    public void setDrawZeroLine(boolean drawZeroLine) {
    }

    public void setDrawTopYLabelEntry(boolean drawTopYLabelEntry) {
    }
}
