// Stand-in for AAChartCore's AADataLabels (the copy under widgets.AAChartCoreLib): the label of a point.
package com.app.dfjy.std.widgets.AAChartCoreLib.AAOptionsModel;

/**
 * Keeps only these label options, each setter storing its argument and returning this; the
 * library's AADataLabels has more, such as rotation and distance.
 */
public class AADataLabels {

    public Boolean enabled;
    public Boolean useHTML;
    public String backgroundColor;
    public Number borderRadius;
    public String shape;
    public String format;
    public AAStyle style;
    public Number x;
    public Number y;
    public String align;
    public String verticalAlign;
    public String overflow;
    public Boolean crop;
    public AAShadow shadow;

    public AADataLabels enabled(Boolean prop) {
        enabled = prop;
        return this;
    }

    public AADataLabels useHTML(Boolean prop) {
        useHTML = prop;
        return this;
    }

    public AADataLabels backgroundColor(String prop) {
        backgroundColor = prop;
        return this;
    }

    public AADataLabels borderRadius(Number prop) {
        borderRadius = prop;
        return this;
    }

    public AADataLabels shape(String prop) {
        shape = prop;
        return this;
    }

    public AADataLabels format(String prop) {
        format = prop;
        return this;
    }

    public AADataLabels style(AAStyle prop) {
        style = prop;
        return this;
    }

    public AADataLabels x(Number prop) {
        x = prop;
        return this;
    }

    public AADataLabels y(Number prop) {
        y = prop;
        return this;
    }

    public AADataLabels align(String prop) {
        align = prop;
        return this;
    }

    public AADataLabels verticalAlign(String prop) {
        verticalAlign = prop;
        return this;
    }

    public AADataLabels overflow(String prop) {
        overflow = prop;
        return this;
    }

    public AADataLabels crop(Boolean prop) {
        crop = prop;
        return this;
    }

    public AADataLabels shadow(AAShadow prop) {
        shadow = prop;
        return this;
    }
}
