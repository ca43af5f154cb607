// Stand-in for MPAndroidChart: a list of bars; their label and colours are not drawn.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet implements IBarDataSet {

    private final List<BarEntry> entries;

    /**
     * The label is not kept, nor are colours given to setColors.
     */
    public BarDataSet(List<BarEntry> yVals, String label) {
        this.entries = yVals;
    }

    public void setColors(int... colors) {
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }
}
