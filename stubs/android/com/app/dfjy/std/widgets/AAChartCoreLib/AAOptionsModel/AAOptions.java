// Stand-in for AAChartCore's AAOptions (the copy under widgets.AAChartCoreLib): everything a chart view draws.
package com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel;

import com.app.dfjy.std.widgets.AAChartCoreLib.AAChartCreator.AASeriesElement;

public class AAOptions {

    public final AAChart chart = new AAChart();
    public final AAXAxis xAxis = new AAXAxis();
    public final AAYAxis yAxis = new AAYAxis();
    public final AALegend legend = new AALegend();
    public AATooltip tooltip;
    public String title;
    public String[] colors;
    public AASeriesElement[] series;

    public AAOptions tooltip(AATooltip prop) {
        tooltip = prop;
        return this;
    }
}
