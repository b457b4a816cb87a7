// Stand-in for Polyv's PLVMarqueeModel (com.easefun.polyv.livecommon.module.modules.marquee.model): marquee text and look.
package com.easefun.polyv.livecommon.module.modules.marquee.model;

public class PLVMarqueeModel {

    private String userName;
    private int fontSize = 15;
    private int fontColor;
    /** 0 to 255. */
    private int fontAlpha = 255;
    private boolean filter;
    private int setting = 1;
    private int speed;

    public String getUserName() {
        return userName;
    }

    public PLVMarqueeModel setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public int getFontSize() {
        return fontSize;
    }

    public PLVMarqueeModel setFontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public int getFontColor() {
        return fontColor;
    }

    public PLVMarqueeModel setFontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public int getFontAlpha() {
        return fontAlpha;
    }

    public PLVMarqueeModel setFontAlpha(int fontAlpha) {
        this.fontAlpha = fontAlpha;
        return this;
    }

    public boolean isFilter() {
        return filter;
    }

    public PLVMarqueeModel setFilter(boolean filter) {
        this.filter = filter;
        return this;
    }

    public int getSetting() {
        return setting;
    }

    public PLVMarqueeModel setSetting(int setting) {
        this.setting = setting;
        return this;
    }

    public int getSpeed() {
        return speed;
    }

    public PLVMarqueeModel setSpeed(int speed) {
        this.speed = speed;
        return this;
    }
}
