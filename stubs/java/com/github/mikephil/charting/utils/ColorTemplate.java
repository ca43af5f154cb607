// Stand-in for MPAndroidChart: ready-made colour sets, as ARGB ints.
package com.github.mikephil.charting.utils;

public final class ColorTemplate {

    public static final int[] MATERIAL_COLORS = {
            0xff2ecc71, 0xfff1c40f, 0xffe74c3c, 0xff3498db
    };

    private ColorTemplate() {
    }
}
