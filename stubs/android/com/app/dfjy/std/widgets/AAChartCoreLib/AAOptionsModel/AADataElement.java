// Stand-in for AAChartCore's AADataElement (the copy under widgets.AAChartCoreLib): one point with its own marker and label.
package com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel;

public class AADataElement {

    public Number x;
    public Number y;
    public AAMarker marker;
    public AADataLabels dataLabels;

    public AADataElement x(Number prop) {
        x = prop;
        return this;
    }

    public AADataElement y(Number prop) {
        y = prop;
        return this;
    }

    public AADataElement marker(AAMarker prop) {
        marker = prop;
        return this;
    }

    public AADataElement dataLabels(AADataLabels prop) {
        dataLabels = prop;
        return this;
    }
}
