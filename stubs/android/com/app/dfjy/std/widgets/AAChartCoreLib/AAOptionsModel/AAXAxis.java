// Stand-in for AAChartCore's AAXAxis (the copy under widgets.AAChartCoreLib): the category axis.
package com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel;

public class AAXAxis {

    public String[] categories;
    public Boolean visible;
    public AALabels labels;

    public AAXAxis labels(AALabels prop) {
        labels = prop;
        return this;
    }
}
