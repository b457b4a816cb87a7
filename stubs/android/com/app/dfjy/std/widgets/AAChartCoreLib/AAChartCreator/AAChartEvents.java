// Stand-in for AAChartCore's AAChartEvents (the copy under widgets.AAChartCoreLib): chart events as JavaScript functions.
package com.app.dfjy.std.widgets.AAChartCoreLib.AAChartCreator;

public class AAChartEvents {

    public String load;

    public AAChartEvents load(String prop) {
        load = prop;
        return this;
    }
}
