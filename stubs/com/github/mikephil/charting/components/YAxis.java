// Stand-in for MPAndroidChart's YAxis: the shared axis settings plus the label position and
// whether the zero line and the top label are drawn.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /** Where the Y axis labels are drawn. Only the position the app uses is listed. */
    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    private YAxisLabelPosition labelPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private boolean drawZeroLine = false;
    private boolean drawTopYLabelEntry = true;

    public YAxis() {
    }

    public void setPosition(YAxisLabelPosition labelPosition) {
        this.labelPosition = labelPosition;
    }

    public YAxisLabelPosition getLabelPosition() {
        return labelPosition;
    }

    public void setDrawZeroLine(boolean drawZeroLine) {
        this.drawZeroLine = drawZeroLine;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }

    public void setDrawTopYLabelEntry(boolean drawTopYLabelEntry) {
        this.drawTopYLabelEntry = drawTopYLabelEntry;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return drawTopYLabelEntry;
    }
}
