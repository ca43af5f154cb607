// Stand-in for MPAndroidChart: a y-axis's settings; nothing is drawn.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    public YAxis() {
    }

    /**
     * Ignored, as is setSpaceTop.
     */
    public void setPosition(YAxisLabelPosition pos) {
    }

    /** Space above the highest value, in percent of the whole range. */
    public void setSpaceTop(float percent) {
    }
}
