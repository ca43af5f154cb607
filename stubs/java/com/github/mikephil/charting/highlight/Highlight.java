// Stand-in for MPAndroidChart: which value of which data set is highlighted.
package com.github.mikephil.charting.highlight;

public class Highlight {

    /**
     * The arguments are not kept; nothing can be read back.
     */
    public Highlight(float x, float y, int dataSetIndex) {
    }
}
