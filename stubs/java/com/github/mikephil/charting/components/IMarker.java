// Stand-in for MPAndroidChart: the view shown for a highlighted value.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Only refreshContent is declared; MPAndroidChart's IMarker also has offset and draw methods.
 */
public interface IMarker {

    /** Called with the highlighted entry, so the marker can fill in its content. */
    void refreshContent(Entry e, Highlight highlight);
}
