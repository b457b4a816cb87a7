// Stand-in for MPAndroidChart 3.0 IRadarDataSet (com.github.mikephil.charting.interfaces.datasets).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.RadarEntry;

/**
 * Declares no members of its own here, unlike MPAndroidChart's IRadarDataSet, which adds the radar
 * highlight-circle settings.
 */
public interface IRadarDataSet extends IDataSet<RadarEntry> {
}
