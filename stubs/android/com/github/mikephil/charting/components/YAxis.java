// Stand-in for MPAndroidChart 3.0 YAxis (com.github.mikephil.charting.components): a vertical axis (the rings of a radar chart).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
