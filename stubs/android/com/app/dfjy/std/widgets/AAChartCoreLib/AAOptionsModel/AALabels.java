// Stand-in for AAChartCore's AALabels (the copy under widgets.AAChartCoreLib): axis labels.
package com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel;

/**
 * Only four axis-label options; the library's AALabels also has others, such as rotation and step.
 */
public class AALabels {

    public String formatter;
    public Boolean useHTML;
    public AAStyle style;
    public Number x;

    public AALabels formatter(String prop) {
        formatter = prop;
        return this;
    }

    public AALabels useHTML(Boolean prop) {
        useHTML = prop;
        return this;
    }

    public AALabels style(AAStyle prop) {
        style = prop;
        return this;
    }

    public AALabels x(Number prop) {
        x = prop;
        return this;
    }
}
