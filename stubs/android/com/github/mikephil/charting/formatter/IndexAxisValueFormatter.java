// Stand-in for MPAndroidChart 3.0 IndexAxisValueFormatter (com.github.mikephil.charting.formatter): axis labels by index.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/** Without labels, a value shows as its whole number. */
public class IndexAxisValueFormatter implements IAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return String.valueOf(Math.round(value));
    }
}
