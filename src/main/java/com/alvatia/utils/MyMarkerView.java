/*
 * The chart library calls refreshContent for each highlighted entry. This class fills two text
 * views before the library places the marker on the chart.
 */
package com.alvatia.utils;

import android.content.Context;
import android.widget.TextView;

import com.alvatia.vamos.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;

/**
 * The chart's marker for a highlighted bar: the name at the bar's index among the x labels, then
 * the label text and the bar's value.
 */
public class MyMarkerView extends MarkerView {

    private final ArrayList<String> mXLabels;
    private final String mLabel;
    private final TextView mTxtName;
    private final TextView mTxtValue;

    public MyMarkerView(Context context, int layoutResource, ArrayList<String> xLabels, String label) {
        super(context, layoutResource);
        mXLabels = xLabels;
        mLabel = label;
        // These lookups run after super has inflated layoutResource, so that layout must contain
        // both ids.
        mTxtName = (TextView) findViewById(R.id.marker_name_txt);
        mTxtValue = (TextView) findViewById(R.id.marker_value_txt);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The entry's x is truncated to an index: x 2.0 picks mXLabels.get(2), and an x outside
        // the list shows an empty name.
        int index = (int) e.getX();
        mTxtName.setText(index >= 0 && index < mXLabels.size() ? mXLabels.get(index) : "");
        // The label is joined straight to the float value, so a label "Km: " and a value 12.5 give
        // "Km: 12.5".
        mTxtValue.setText(mLabel + e.getY());
        // super comes last so the marker is measured and laid out with the new texts.
        super.refreshContent(e, highlight);
    }
}
