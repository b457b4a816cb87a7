// Stand-in for MPAndroidChart 3.0 IMarker (com.github.mikephil.charting.components): what is drawn at a highlighted value.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface IMarker {

    void refreshContent(Entry e, Highlight highlight);

    /** Draws the marker for the value shown at (posX, posY). */
    void draw(Canvas canvas, float posX, float posY);
}
