// Stand-in for AAChartCore's AAChartModel (the copy under widgets.AAChartCoreLib): a chart described by its settings.
package com.app.dfjy.std.widgets.AAChartCoreLib.AAChartCreator;

import com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel.AAOptions;

public class AAChartModel {

    /**
     * Every setting starts null here, whereas the library's constructor fills in defaults such as
     * a line chart with tooltip and legend enabled.
     */
    public String chartType;
    public String title;
    public String subtitle;
    public String backgroundColor;
    public Boolean inverted;
    public Boolean dataLabelsEnabled;
    public Boolean tooltipEnabled;
    public Boolean legendEnabled;
    public Boolean touchEventEnabled;
    public String animationType;
    public Number animationDuration;
    public String axesTextColor;
    public String[] colorsTheme;
    public String[] categories;
    public AASeriesElement[] series;
    public Number[] margin;
    public Number markerRadius;
    public Boolean xAxisVisible;
    public Boolean xAxisLabelsEnabled;
    public Boolean xAxisReversed;
    public Number xAxisLineWidth;
    public Number xAxisGridLineWidth;
    public Number xTickLength;
    public Number xTickWidth;
    public String xTickColor;
    public String xLineColor;
    public Boolean yAxisVisible;
    public String yAxisTitle;
    public Boolean yAxisReversed;
    public Number yAxisMin;
    public Number yAxisMax;
    public Number yAxisLineWidth;
    public Number yAxisGridLineWidth;
    public Boolean yAxisAllowDecimals;
    public Number yRotation;
    public Number yTickLength;
    public Number yTickWidth;
    public Number yTickAmount;
    public String yTickColor;
    public String yLineColor;

    public AAChartModel chartType(String prop) {
        chartType = prop;
        return this;
    }

    public AAChartModel title(String prop) {
        title = prop;
        return this;
    }

    public AAChartModel subtitle(String prop) {
        subtitle = prop;
        return this;
    }

    public AAChartModel backgroundColor(String prop) {
        backgroundColor = prop;
        return this;
    }

    public AAChartModel inverted(Boolean prop) {
        inverted = prop;
        return this;
    }

    public AAChartModel dataLabelsEnabled(Boolean prop) {
        dataLabelsEnabled = prop;
        return this;
    }

    public AAChartModel tooltipEnabled(Boolean prop) {
        tooltipEnabled = prop;
        return this;
    }

    public AAChartModel legendEnabled(Boolean prop) {
        legendEnabled = prop;
        return this;
    }

    public AAChartModel touchEventEnabled(Boolean prop) {
        touchEventEnabled = prop;
        return this;
    }

    public AAChartModel animationType(String prop) {
        animationType = prop;
        return this;
    }

    public AAChartModel animationDuration(Number prop) {
        animationDuration = prop;
        return this;
    }

    public AAChartModel axesTextColor(String prop) {
        axesTextColor = prop;
        return this;
    }

    public AAChartModel colorsTheme(String[] prop) {
        colorsTheme = prop;
        return this;
    }

    public AAChartModel categories(String[] prop) {
        categories = prop;
        return this;
    }

    public AAChartModel series(AASeriesElement[] prop) {
        series = prop;
        return this;
    }

    public AAChartModel margin(Number[] prop) {
        margin = prop;
        return this;
    }

    public AAChartModel markerRadius(Number prop) {
        markerRadius = prop;
        return this;
    }

    public AAChartModel xAxisVisible(Boolean prop) {
        xAxisVisible = prop;
        return this;
    }

    public AAChartModel xAxisLabelsEnabled(Boolean prop) {
        xAxisLabelsEnabled = prop;
        return this;
    }

    public AAChartModel xAxisReversed(Boolean prop) {
        xAxisReversed = prop;
        return this;
    }

    public AAChartModel xAxisLineWidth(Number prop) {
        xAxisLineWidth = prop;
        return this;
    }

    public AAChartModel xAxisGridLineWidth(Number prop) {
        xAxisGridLineWidth = prop;
        return this;
    }

    public AAChartModel xTickLength(Number prop) {
        xTickLength = prop;
        return this;
    }

    public AAChartModel xTickWidth(Number prop) {
        xTickWidth = prop;
        return this;
    }

    public AAChartModel xTickColor(String prop) {
        xTickColor = prop;
        return this;
    }

    public AAChartModel xLineColor(String prop) {
        xLineColor = prop;
        return this;
    }

    public AAChartModel yAxisVisible(Boolean prop) {
        yAxisVisible = prop;
        return this;
    }

    public AAChartModel yAxisTitle(String prop) {
        yAxisTitle = prop;
        return this;
    }

    public AAChartModel yAxisReversed(Boolean prop) {
        yAxisReversed = prop;
        return this;
    }

    public AAChartModel yAxisMin(Number prop) {
        yAxisMin = prop;
        return this;
    }

    public AAChartModel yAxisMax(Number prop) {
        yAxisMax = prop;
        return this;
    }

    public AAChartModel yAxisLineWidth(Number prop) {
        yAxisLineWidth = prop;
        return this;
    }

    public AAChartModel yAxisGridLineWidth(Number prop) {
        yAxisGridLineWidth = prop;
        return this;
    }

    public AAChartModel yAxisAllowDecimals(Boolean prop) {
        yAxisAllowDecimals = prop;
        return this;
    }

    public AAChartModel yRotation(Number prop) {
        yRotation = prop;
        return this;
    }

    public AAChartModel yTickLength(Number prop) {
        yTickLength = prop;
        return this;
    }

    public AAChartModel yTickWidth(Number prop) {
        yTickWidth = prop;
        return this;
    }

    public AAChartModel yTickAmount(Number prop) {
        yTickAmount = prop;
        return this;
    }

    public AAChartModel yTickColor(String prop) {
        yTickColor = prop;
        return this;
    }

    public AAChartModel yLineColor(String prop) {
        yLineColor = prop;
        return this;
    }

    /** The options for these settings, for further changes before drawing. */
    public AAOptions aa_toAAOptions() {
        // Only chart type, background, title, colours, series, categories, axis visibility, the y
        // range and the legend reach the options in this stub; subtitle, inverted, data labels,
        // tooltip, animation, margins, markers and the tick and line settings are dropped, while
        // the library's conversion carries them into the chart as well.
        AAOptions options = new AAOptions();
        options.chart.type = chartType;
        options.chart.backgroundColor = backgroundColor;
        options.title = title;
        options.colors = colorsTheme;
        options.series = series;
        options.xAxis.categories = categories;
        options.xAxis.visible = xAxisVisible;
        options.yAxis.visible = yAxisVisible;
        options.yAxis.min = yAxisMin;
        options.yAxis.max = yAxisMax;
        options.legend.enabled = legendEnabled;
        return options;
    }
}
