// Stand-in for AAChartCore's AALegend (the copy under widgets.AAChartCoreLib): the legend's look.
package com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel;

public class AALegend {

    public Boolean enabled;
    public String align;
    public String borderColor;
    public String backgroundColor;
    public String width;
    public AAItemStyle itemStyle;
    public Number margin;
    public Number itemMarginTop;
    public Number itemMarginBottom;
    public Number padding;
}
