// Stand-in for AAChartCore's AAMarker (the copy under widgets.AAChartCoreLib): the marker of a point.
package com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel;

/**
 * Only five marker options; the library's AAMarker also has others, such as enabled and states.
 */
public class AAMarker {

    public Number radius;
    public String symbol;
    public String fillColor;
    public Number lineWidth;
    public String lineColor;

    public AAMarker radius(Number prop) {
        radius = prop;
        return this;
    }

    public AAMarker symbol(String prop) {
        symbol = prop;
        return this;
    }

    public AAMarker fillColor(String prop) {
        fillColor = prop;
        return this;
    }

    public AAMarker lineWidth(Number prop) {
        lineWidth = prop;
        return this;
    }

    public AAMarker lineColor(String prop) {
        lineColor = prop;
        return this;
    }
}
