// Stand-in for AAChartCore's AAChart (the copy under widgets.AAChartCoreLib): the chart's type, background and events.
package com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel;

import com.app.dfjy.std.widgets.AAChartCoreLib.AAChartCreator.AAChartEvents;

public class AAChart {

    public String type;
    public String backgroundColor;
    public AAChartEvents events;

    public AAChart events(AAChartEvents prop) {
        events = prop;
        return this;
    }
}
