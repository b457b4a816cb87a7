// Stand-in for AAChartCore's AASeriesElement (the copy under widgets.AAChartCoreLib): one data series.
package com.app.dfjy.std.widgets.AAChartCoreLib.AAChartCreator;

/**
 * Keeps only these seven series options as public fields with chaining setters; the library's
 * AASeriesElement has many more, such as type and dashStyle.
 */
public class AASeriesElement {

    public String name;
    public Object[] data;
    public String color;
    public Number lineWidth;
    public Number fillOpacity;
    public Boolean step;
    public Boolean colorByPoint;

    public AASeriesElement name(String prop) {
        name = prop;
        return this;
    }

    public AASeriesElement data(Object[] prop) {
        data = prop;
        return this;
    }

    public AASeriesElement color(String prop) {
        color = prop;
        return this;
    }

    public AASeriesElement lineWidth(Number prop) {
        lineWidth = prop;
        return this;
    }

    public AASeriesElement fillOpacity(Number prop) {
        fillOpacity = prop;
        return this;
    }

    public AASeriesElement step(Boolean prop) {
        step = prop;
        return this;
    }

    public AASeriesElement colorByPoint(Boolean prop) {
        colorByPoint = prop;
        return this;
    }
}
