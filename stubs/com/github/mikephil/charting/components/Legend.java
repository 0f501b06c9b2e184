// Stand-in for MPAndroidChart's Legend: only whether the chart's legend is shown, accepted and not
// kept (the charts do not draw a legend).
package com.github.mikephil.charting.components;

public class Legend {

    public Legend() {
    }

    public void setEnabled(boolean enabled) {
    }
}
