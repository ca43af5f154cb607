// Stand-in for MPAndroidChart: the settings shared by both axes; nothing is drawn.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {

    /**
     * Ignored, as are both granularity settings.
     */
    public void setDrawGridLines(boolean enabled) {
    }

    public void setGranularity(float granularity) {
    }

    public void setGranularityEnabled(boolean enabled) {
    }
}
