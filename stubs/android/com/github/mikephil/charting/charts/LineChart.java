// Stand-in for MPAndroidChart 3.0 LineChart (com.github.mikephil.charting.charts): lines through the entries, over x and left axes.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** Straight segments between entries; the area under a filled line is painted down to its fill position. */
public class LineChart extends Chart<LineData> implements LineDataProvider {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    @Override
    public LineData getLineData() {
        return getData();
    }

    @Override
    protected void drawData(Canvas canvas) {
        // minY and maxY start at 0, so the y range always takes in zero, while MPAndroidChart
        // takes the axis range from the data's own minimum and maximum.
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0, maxY = 0;
        for (ILineDataSet set : getData().getDataSets()) {
            for (Entry e : set.getValues()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) {
            return;
        }
        xAxis.calculate(minX, maxX);
        axisLeft.calculate(minY, maxY);
        // The right axis is kept but never drawn, although MPAndroidChart shows it by default.
        float left = dp(axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled() ? 32 : 8);
        float right = getWidth() - dp(8);
        float top = dp(8);
        // The x axis always sits along the bottom here; MPAndroidChart puts it at the top unless
        // its position is set.
        float bottom = getHeight() - dp(xAxis.isDrawLabelsEnabled() ? 24 : 8);
        float xRange = Math.max(xAxis.getAxisMaximum() - xAxis.getAxisMinimum(), 1e-6f);
        float yRange = Math.max(axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum(), 1e-6f);

        paint.setStyle(Paint.Style.STROKE);
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            paint.setStrokeWidth(dp(xAxis.getAxisLineWidth()));
            canvas.drawLine(left, bottom, right, bottom, paint);
        }
        if (axisLeft.isEnabled()) {
            paint.setColor(axisLeft.getAxisLineColor());
            paint.setStrokeWidth(dp(axisLeft.getAxisLineWidth()));
            canvas.drawLine(left, top, left, bottom, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            drawLabels(canvas, xAxis, true, left, right, top, bottom);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
            drawLabels(canvas, axisLeft, false, left, right, top, bottom);
        }

        int index = 0;
        for (ILineDataSet set : getData().getDataSets()) {
            List<Entry> values = set.getValues();
            Path line = new Path();
            for (int i = 0; i < values.size(); i++) {
                float px = left + (values.get(i).getX() - xAxis.getAxisMinimum()) / xRange * (right - left);
                float py = bottom - (values.get(i).getY() - axisLeft.getAxisMinimum()) / yRange * (bottom - top);
                if (i == 0) {
                    line.moveTo(px, py);
                } else {
                    line.lineTo(px, py);
                }
            }
            if (set instanceof LineDataSet && ((LineDataSet) set).isDrawFilledEnabled() && !values.isEmpty()) {
                LineDataSet lineSet = (LineDataSet) set;
                float fillY = lineSet.getFillFormatter() != null
                        ? lineSet.getFillFormatter().getFillLinePosition(set, this) : axisLeft.getAxisMinimum();
                float fillPx = bottom - (fillY - axisLeft.getAxisMinimum()) / yRange * (bottom - top);
                Path fill = new Path(line);
                fill.lineTo(left + (values.get(values.size() - 1).getX() - xAxis.getAxisMinimum()) / xRange * (right - left), fillPx);
                fill.lineTo(left + (values.get(0).getX() - xAxis.getAxisMinimum()) / xRange * (right - left), fillPx);
                fill.close();
                if (lineSet.getFillDrawable() != null) {
                    int save = canvas.save();
                    canvas.clipPath(fill);
                    lineSet.getFillDrawable().setBounds((int) left, (int) top, (int) right, (int) fillPx);
                    lineSet.getFillDrawable().draw(canvas);
                    canvas.restoreToCount(save);
                } else {
                    paint.setColor(lineSet.getFillColor());
                    paint.setAlpha(lineSet.getFillAlpha());
                    canvas.drawPath(fill, paint);
                }
            }
            // No circles are drawn at the entries and no grid lines behind them, both of which
            // MPAndroidChart draws by default.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set instanceof LineDataSet ? ((LineDataSet) set).getLineWidth() : 1));
            canvas.drawPath(line, paint);
            paint.setStyle(Paint.Style.FILL);
            if (set.isDrawValuesEnabled()) {
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(dp(set.getValueTextSize()));
                IValueFormatter formatter = set.getValueFormatter();
                for (Entry e : values) {
                    float px = left + (e.getX() - xAxis.getAxisMinimum()) / xRange * (right - left);
                    float py = bottom - (e.getY() - axisLeft.getAxisMinimum()) / yRange * (bottom - top);
                    String text = formatter != null ? formatter.getFormattedValue(e.getY(), e, index, viewPortHandler)
                            : String.valueOf(e.getY());
                    canvas.drawText(text, px, py - dp(4), paint);
                }
            }
            index++;
        }

        Highlight highlight = getHighlight();
        if (highlight != null) {
            float px = left + (highlight.getX() - xAxis.getAxisMinimum()) / xRange * (right - left);
            float py = bottom - (highlight.getY() - axisLeft.getAxisMinimum()) / yRange * (bottom - top);
            // Only the marker is drawn for a highlight, without the highlight lines that a
            // MPAndroidChart line data set draws by default.
            if (getMarker() != null) {
                getMarker().draw(canvas, px, py);
            }
        }
    }

    private void drawLabels(Canvas canvas, com.github.mikephil.charting.components.AxisBase axis, boolean horizontal,
                            float left, float right, float top, float bottom) {
        paint.setColor(axis.getTextColor());
        paint.setTextSize(dp(axis.getTextSize()));
        paint.setTextAlign(horizontal ? Paint.Align.CENTER : Paint.Align.RIGHT);
        int count = axis.getLabelCount();
        for (int i = 0; i < count; i++) {
            // Labels are spread evenly from the axis minimum to its maximum, while MPAndroidChart
            // rounds them to even intervals.
            float value = axis.getAxisMinimum() + (axis.getAxisMaximum() - axis.getAxisMinimum()) * i / (count - 1);
            String text = axis.getValueFormatter().getFormattedValue(value, axis);
            if (horizontal) {
                canvas.drawText(text, left + (right - left) * i / (count - 1), bottom + dp(14 + axis.getYOffset()), paint);
            } else {
                canvas.drawText(text, left - dp(4 + axis.getXOffset()), bottom - (bottom - top) * i / (count - 1), paint);
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
