// Stand-in for AAChartCore's AAShadow (the copy under widgets.AAChartCoreLib): a shadow.
package com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel;

public class AAShadow {

    public Number offsetX;
    public Number offsetY;
    public Number opacity;
    public Number width;
    public String color;

    public AAShadow offsetX(Number prop) {
        offsetX = prop;
        return this;
    }

    public AAShadow offsetY(Number prop) {
        offsetY = prop;
        return this;
    }

    public AAShadow opacity(Number prop) {
        opacity = prop;
        return this;
    }

    public AAShadow width(Number prop) {
        width = prop;
        return this;
    }

    public AAShadow color(String prop) {
        color = prop;
        return this;
    }
}
