// Stand-in for MPAndroidChart 3.0 ViewPortHandler (com.github.mikephil.charting.utils): the drawing area handed to formatters.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
