// Stand-in for MPAndroidChart: the on/off switch shared by chart parts; nothing is drawn.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    /**
     * Ignored; no enabled state is kept.
     */
    public void setEnabled(boolean enabled) {
    }
}
