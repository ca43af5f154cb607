// Stand-in for MPAndroidChart: a bar chart View that keeps its data, axes, settings and marker;
// draws nothing.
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
    private boolean drawBarShadow = false;
    private boolean drawValueAboveBar = true;
    private float scaleMinimumX = 1f;
    private float scaleMinimumY = 1f;
    private boolean pinchZoom = false;
    private boolean doubleTapToZoom = true;
    private boolean drawGridBackground = false;
    private Highlight highlighted;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void notifyDataSetChanged() {
    }

    @Override
    void onCleared() {
        highlighted = null;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    /** The least zoom the chart may show, per axis; it opens at least this far zoomed in. */
    public void setScaleMinima(float scaleX, float scaleY) {
        scaleMinimumX = scaleX;
        scaleMinimumY = scaleY;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /**
     * Highlights the bar at x in the given data set, as a tap on it does; the marker, if any, is
     * given the bar to show. Nothing is highlighted when there is no such bar.
     */
    public void highlightValue(float x, int dataSetIndex) {
        highlighted = null;
        BarData data = getData();
        if (data == null || dataSetIndex < 0 || dataSetIndex >= data.getDataSets().size()) {
            return;
        }
        IBarDataSet set = data.getDataSetByIndex(dataSetIndex);
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry entry = set.getEntryForIndex(i);
            if (entry.getX() == x) {
                highlighted = new Highlight(x, entry.getY(), dataSetIndex);
                if (getMarker() != null) {
                    getMarker().refreshContent(entry, highlighted);
                }
                return;
            }
        }
    }
}
