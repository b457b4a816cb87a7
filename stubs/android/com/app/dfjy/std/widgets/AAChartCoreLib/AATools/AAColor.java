// Stand-in for AAChartCore's AAColor (the copy under widgets.AAChartCoreLib): CSS colour strings.
package com.app.dfjy.std.widgets.AAChartCoreLib.AATools;

public final class AAColor {

    private AAColor() {
    }

    public static String rgbaColor(int red, int green, int blue, float alpha) {
        return "rgba(" + red + "," + green + "," + blue + "," + alpha + ")";
    }
}
