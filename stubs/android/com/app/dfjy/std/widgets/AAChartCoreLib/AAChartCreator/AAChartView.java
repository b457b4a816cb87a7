// Stand-in for AAChartCore's AAChartView (the copy under widgets.AAChartCoreLib): a WebView that shows the chart as plain HTML bars.
package com.app.dfjy.std.widgets.AAChartCoreLib.AAChartCreator;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel.AADataElement;
import com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel.AAOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * No chart script runs: each series is drawn as one HTML bar per value (a point given as [x, y] or as a
 * data element counts with its y), labelled with its category, scaled to the y axis maximum or else to the
 * largest value. Tooltips, events and label formatters are kept in the options only.
 */
public class AAChartView extends WebView {

    public AAChartView(Context context) {
        super(context);
    }

    public AAChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void aa_drawChartWithChartModel(AAChartModel chartModel) {
        aa_drawChartWithChartOptions(chartModel.aa_toAAOptions());
    }

    public void aa_drawChartWithChartOptions(AAOptions options) {
        StringBuilder html = new StringBuilder("<html><body style=\"margin:8px;font-family:sans-serif;font-size:12px;background:")
                .append(options.chart.backgroundColor != null ? options.chart.backgroundColor : "#ffffff").append("\">");
        if (!TextUtils.isEmpty(options.title)) {
            html.append("<h4>").append(escape(options.title)).append("</h4>");
        }
        if (options.series != null) {
            for (int s = 0; s < options.series.length; s++) {
                AASeriesElement series = options.series[s];
                List<Double> values = new ArrayList<>();
                if (series != null && series.data != null) {
                    for (Object point : series.data) {
                        values.add(yOf(point));
                    }
                }
                double max = options.yAxis.max != null ? options.yAxis.max.doubleValue() : 0;
                for (Double v : values) {
                    max = Math.max(max, v == null ? 0 : v);
                }
                String color = series != null && series.color != null ? series.color
                        : options.colors != null && options.colors.length > 0 ? options.colors[s % options.colors.length]
                        : "#7cb5ec";
                for (int i = 0; i < values.size(); i++) {
                    double v = values.get(i) == null ? 0 : values.get(i);
                    String label = options.xAxis.categories != null && i < options.xAxis.categories.length
                            && options.xAxis.categories[i] != null ? options.xAxis.categories[i] : String.valueOf(i + 1);
                    long width = max > 0 ? Math.round(v / max * 100) : 0;
                    html.append("<div>").append(escape(label)).append(" ").append(v).append("</div>")
                            .append("<div style=\"height:10px;margin-bottom:6px;width:").append(width)
                            .append("%;background:").append(escape(color)).append("\"></div>");
                }
            }
        }
        html.append("</body></html>");
        loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
    }

    private static Double yOf(Object point) {
        if (point instanceof Number) {
            return ((Number) point).doubleValue();
        }
        if (point instanceof Object[] && ((Object[]) point).length > 1 && ((Object[]) point)[1] instanceof Number) {
            return ((Number) ((Object[]) point)[1]).doubleValue();
        }
        if (point instanceof AADataElement && ((AADataElement) point).y != null) {
            return ((AADataElement) point).y.doubleValue();
        }
        return null;
    }

    private static String escape(String text) {
        return TextUtils.htmlEncode(text);
    }
}
