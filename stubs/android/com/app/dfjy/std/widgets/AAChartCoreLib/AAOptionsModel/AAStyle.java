// Stand-in for AAChartCore's AAStyle (the copy under widgets.AAChartCoreLib): a text style.
package com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel;

/**
 * Only six text-style options; the library's AAStyle has more, such as textOutline.
 */
public class AAStyle {

    public String color;
    public Number fontSize;
    public String fontWeight;
    public Number padding;
    public Number width;
    public String whiteSpace;

    public AAStyle color(String prop) {
        color = prop;
        return this;
    }

    public AAStyle fontSize(Number prop) {
        fontSize = prop;
        return this;
    }

    public AAStyle fontWeight(String prop) {
        fontWeight = prop;
        return this;
    }

    public AAStyle padding(Number prop) {
        padding = prop;
        return this;
    }

    public AAStyle width(Number prop) {
        width = prop;
        return this;
    }

    public AAStyle whiteSpace(String prop) {
        whiteSpace = prop;
        return this;
    }
}
