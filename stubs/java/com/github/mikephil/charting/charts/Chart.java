// Stand-in for MPAndroidChart: a plain View that keeps a chart's data and parts; draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.XAxis;

public abstract class Chart<T> extends View {

    private T data;
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private IMarker marker;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the data and redraws only; MPAndroidChart's setData also calls notifyDataSetChanged.
     */
    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    /** Nothing is laid out or drawn, so there is nothing to work out again. */
    public abstract void notifyDataSetChanged();

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public IMarker getMarker() {
        return marker;
    }

    /**
     * Ignored here.
     */
    public void setMaxVisibleValueCount(int count) {
    }

    /** Nothing moves. */
    public void animateXY(int durationMillisX, int durationMillisY) {
    }
}
