// Stand-in for MPAndroidChart: a bar chart View that keeps its data, axes and marker; draws
// nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends Chart<BarData> {

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void notifyDataSetChanged() {
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * Ignored, like the other display switches below.
     */
    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setScaleMinima(float scaleX, float scaleY) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    /**
     * Highlights the bar at x in the given data set, as a tap on it does; the marker, if any, is
     * given the bar to show. Nothing is highlighted when there is no such bar.
     */
    public void highlightValue(float x, int dataSetIndex) {
        BarData data = getData();
        if (data == null || dataSetIndex < 0 || dataSetIndex >= data.getDataSets().size()) {
            return;
        }
        IBarDataSet set = data.getDataSetByIndex(dataSetIndex);
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry entry = set.getEntryForIndex(i);
            // Only an exact match counts, and the first such entry wins: x 2.5 finds no bar at 2
            // or 3. No highlight is kept afterwards, unlike MPAndroidChart.
            if (entry.getX() == x) {
                if (getMarker() != null) {
                    getMarker().refreshContent(entry, new Highlight(x, entry.getY(), dataSetIndex));
                }
                return;
            }
        }
    }
}
