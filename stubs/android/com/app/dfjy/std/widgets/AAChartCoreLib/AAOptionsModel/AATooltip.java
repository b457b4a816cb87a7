// Stand-in for AAChartCore's AATooltip (the copy under widgets.AAChartCoreLib): the tooltip.
package com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel;

/**
 * Only six tooltip options; the library's AATooltip also has enabled, shared and headerFormat,
 * among others.
 */
public class AATooltip {

    public Boolean useHTML;
    public String formatter;
    public Number valueDecimals;
    public String backgroundColor;
    public String borderColor;
    public AAStyle style;

    public AATooltip useHTML(Boolean prop) {
        useHTML = prop;
        return this;
    }

    public AATooltip formatter(String prop) {
        formatter = prop;
        return this;
    }

    public AATooltip valueDecimals(Number prop) {
        valueDecimals = prop;
        return this;
    }

    public AATooltip backgroundColor(String prop) {
        backgroundColor = prop;
        return this;
    }

    public AATooltip borderColor(String prop) {
        borderColor = prop;
        return this;
    }

    public AATooltip style(AAStyle prop) {
        style = prop;
        return this;
    }
}
