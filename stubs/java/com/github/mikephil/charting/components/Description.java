// Stand-in for MPAndroidChart: the chart's description text part.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    public Description() {
    }
}
