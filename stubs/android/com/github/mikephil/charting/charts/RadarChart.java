// Stand-in for MPAndroidChart 3.0 RadarChart (com.github.mikephil.charting.charts): a web with one shape per data set.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

/** Entry i of each set lies on spoke i; the spokes are labelled by the x axis, the rings by the y axis. */
public class RadarChart extends Chart<RadarData> {

    private final XAxis xAxis = new XAxis();
    private final YAxis yAxis = new YAxis();
    private int webColor = Color.rgb(122, 122, 122);
    private int webColorInner = Color.rgb(122, 122, 122);
    private float webLineWidth = 2.5f;
    private float webLineWidthInner = 1.5f;
    private int webAlpha = 150;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    public int getWebColor() {
        return webColor;
    }

    public void setWebColor(int color) {
        webColor = color;
    }

    public int getWebColorInner() {
        return webColorInner;
    }

    public void setWebColorInner(int color) {
        webColorInner = color;
    }

    /** In dp. */
    public float getWebLineWidth() {
        return webLineWidth;
    }

    public void setWebLineWidth(float width) {
        webLineWidth = width;
    }

    /** In dp. */
    public float getWebLineWidthInner() {
        return webLineWidthInner;
    }

    public void setWebLineWidthInner(float width) {
        webLineWidthInner = width;
    }

    /** 0 to 255. */
    public int getWebAlpha() {
        return webAlpha;
    }

    public void setWebAlpha(int alpha) {
        webAlpha = alpha;
    }

    @Override
    protected void drawData(Canvas canvas) {
        int spokes = 0;
        float max = 0;
        for (IRadarDataSet set : getData().getDataSets()) {
            spokes = Math.max(spokes, set.getValues().size());
            for (RadarEntry e : set.getValues()) {
                max = Math.max(max, e.getValue());
            }
        }
        if (spokes == 0) {
            return;
        }
        // The stub passes 0 as the data minimum, so a y axis with no set minimum always starts at
        // 0; the library's RadarChart calculates the y axis from the data's own minimum and
        // maximum.
        yAxis.calculate(0, max);
        float range = Math.max(yAxis.getAxisMaximum() - yAxis.getAxisMinimum(), 1e-6f);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - dp(24);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(webColor);
        paint.setAlpha(webAlpha);
        paint.setStrokeWidth(dp(webLineWidth));
        for (int i = 0; i < spokes; i++) {
            canvas.drawLine(cx, cy, pointX(cx, radius, i, spokes), pointY(cy, radius, i, spokes), paint);
        }
        paint.setColor(webColorInner);
        paint.setAlpha(webAlpha);
        paint.setStrokeWidth(dp(webLineWidthInner));
        // The rings here are evenly spaced, one fewer than the label count; the library draws one
        // ring for each y-axis label value it computes, and those values depend on granularity and
        // rounding.
        int rings = yAxis.getLabelCount() - 1;
        for (int ring = 1; ring <= rings; ring++) {
            canvas.drawPath(polygon(cx, cy, radius * ring / rings, spokes), paint);
        }

        paint.setStyle(Paint.Style.FILL);
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(dp(xAxis.getTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < spokes; i++) {
                String text = xAxis.getValueFormatter().getFormattedValue(i, xAxis);
                canvas.drawText(text, pointX(cx, radius + dp(12), i, spokes), pointY(cy, radius + dp(12), i, spokes), paint);
            }
            paint.setTextAlign(Paint.Align.LEFT);
        }

        int index = 0;
        for (IRadarDataSet set : getData().getDataSets()) {
            List<RadarEntry> values = set.getValues();
            Path shape = new Path();
            for (int i = 0; i < values.size(); i++) {
                float r = radius * (values.get(i).getValue() - yAxis.getAxisMinimum()) / range;
                if (i == 0) {
                    shape.moveTo(pointX(cx, r, i, spokes), pointY(cy, r, i, spokes));
                } else {
                    shape.lineTo(pointX(cx, r, i, spokes), pointY(cy, r, i, spokes));
                }
            }
            shape.close();
            if (set instanceof RadarDataSet && ((RadarDataSet) set).isDrawFilledEnabled()) {
                paint.setColor(((RadarDataSet) set).getFillColor());
                paint.setAlpha(((RadarDataSet) set).getFillAlpha());
                canvas.drawPath(shape, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set instanceof RadarDataSet ? ((RadarDataSet) set).getLineWidth() : 1));
            canvas.drawPath(shape, paint);
            paint.setStyle(Paint.Style.FILL);
            if (set.isDrawValuesEnabled()) {
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(dp(set.getValueTextSize()));
                IValueFormatter formatter = set.getValueFormatter();
                for (int i = 0; i < values.size(); i++) {
                    RadarEntry e = values.get(i);
                    float r = radius * (e.getValue() - yAxis.getAxisMinimum()) / range;
                    String text = formatter != null ? formatter.getFormattedValue(e.getValue(), e, index, viewPortHandler)
                            : String.valueOf(e.getValue());
                    canvas.drawText(text, pointX(cx, r, i, spokes), pointY(cy, r, i, spokes), paint);
                }
            }
            index++;
        }
    }

    private static float pointX(float cx, float r, int i, int spokes) {
        return cx + r * (float) Math.sin(2 * Math.PI * i / spokes);
    }

    private static float pointY(float cy, float r, int i, int spokes) {
        return cy - r * (float) Math.cos(2 * Math.PI * i / spokes);
    }

    private static Path polygon(float cx, float cy, float r, int spokes) {
        Path path = new Path();
        for (int i = 0; i < spokes; i++) {
            if (i == 0) {
                path.moveTo(pointX(cx, r, i, spokes), pointY(cy, r, i, spokes));
            } else {
                path.lineTo(pointX(cx, r, i, spokes), pointY(cy, r, i, spokes));
            }
        }
        path.close();
        return path;
    }
}
