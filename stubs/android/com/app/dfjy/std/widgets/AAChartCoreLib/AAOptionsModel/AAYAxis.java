// Stand-in for AAChartCore's AAYAxis (the copy under widgets.AAChartCoreLib): the value axis.
package com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel;

public class AAYAxis {

    public Number min;
    public Number max;
    public Boolean visible;
    public String gridLineDashStyle;
    public AALabels labels;

    public AAYAxis labels(AALabels prop) {
        labels = prop;
        return this;
    }
}
