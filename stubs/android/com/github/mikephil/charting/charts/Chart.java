// Stand-in for MPAndroidChart 3.0 Chart (com.github.mikephil.charting.charts): a View that shows ChartData.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Plain drawing, no rendering engine: subclasses draw the data with Canvas calls. Touch, drag and scale
 * settings are kept; the charts do not pan or zoom.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private T data;
    private IMarker marker;
    private Highlight highlight;
    /**
     * These flags are only stored: nothing here reads them, no gesture pans or zooms, and no grid
     * background is painted, while MPAndroidChart uses them for tap highlighting, dragging, pinch
     * zoom and a grid background.
     */
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean drawGridBackground;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public IMarker getMarker() {
        return marker;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    /** Marks the entry at x of that data set; the marker, if any, is drawn there. */
    public void highlightValue(float x, int dataSetIndex) {
        if (data == null || data.getDataSetByIndex(dataSetIndex) == null || !data.isHighlightEnabled()) {
            highlight = null;
        } else {
            IDataSet<? extends Entry> set = data.getDataSetByIndex(dataSetIndex);
            Entry closest = null;
            for (Entry e : set.getValues()) {
                if (closest == null || Math.abs(e.getX() - x) < Math.abs(closest.getX() - x)) {
                    closest = e;
                }
            }
            highlight = closest == null ? null : new Highlight(closest.getX(), closest.getY(), dataSetIndex);
            if (closest != null && marker != null) {
                marker.refreshContent(closest, highlight);
            }
        }
        invalidate();
    }

    protected Highlight getHighlight() {
        return highlight;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the data is drawn; the description and legend are kept for their setters but never
        // shown, unlike MPAndroidChart, which draws both by default.
        if (data != null) {
            drawData(canvas);
        }
    }

    protected abstract void drawData(Canvas canvas);
}
