// Stand-in for MPAndroidChart: the data sets a BarChart shows.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData {

    private final List<IBarDataSet> dataSets;

    public BarData(List<IBarDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<IBarDataSet> getDataSets() {
        return dataSets;
    }

    public IBarDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    /** No values are drawn, so their size and switch are not kept. */
    public void setValueTextSize(float size) {
    }

    public void setDrawValues(boolean enabled) {
    }

    /**
     * Does nothing, and the constructor works out no bounds either.
     */
    public void notifyDataChanged() {
    }
}
