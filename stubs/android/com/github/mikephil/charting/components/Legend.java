// Stand-in for MPAndroidChart 3.0 Legend (com.github.mikephil.charting.components): not drawn by the plain charts.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
