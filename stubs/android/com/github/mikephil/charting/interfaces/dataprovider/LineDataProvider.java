// Stand-in for MPAndroidChart 3.0 LineDataProvider (com.github.mikephil.charting.interfaces.dataprovider): the chart a line belongs to.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

public interface LineDataProvider {

    LineData getLineData();
}
