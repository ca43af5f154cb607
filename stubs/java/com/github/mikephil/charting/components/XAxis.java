// Stand-in for MPAndroidChart: the x-axis settings; nothing is drawn.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    public XAxis() {
    }

    /**
     * Ignored; the position is not kept.
     */
    public void setPosition(XAxisPosition pos) {
    }
}
