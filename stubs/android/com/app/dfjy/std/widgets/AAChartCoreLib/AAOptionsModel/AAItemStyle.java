// Stand-in for AAChartCore's AAItemStyle (the copy under widgets.AAChartCoreLib): the text style of legend items.
package com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel;

public class AAItemStyle {

    public String color;
    public Number fontSize;
    public String cursor;

    public AAItemStyle color(String prop) {
        color = prop;
        return this;
    }

    public AAItemStyle fontSize(Number prop) {
        fontSize = prop;
        return this;
    }

    public AAItemStyle cursor(String prop) {
        cursor = prop;
        return this;
    }
}
