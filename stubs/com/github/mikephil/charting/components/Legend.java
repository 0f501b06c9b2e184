// Stand-in for MPAndroidChart's Legend: only whether the chart's legend is shown.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public Legend() {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
