/*
 * A video entry with a URL, a cover image URL and an int flag, all given at construction and
 * changeable through setters.
 */
package com.app.dfjy.std.bean;

public class VideoSmallItem {
    private String url;
    private String coverUrl;
    private int flag;

    /**
     * Takes its arguments as url, flag, coverUrl, not in field order, so the two Strings are easy
     * to swap by mistake.
     */
    public VideoSmallItem(String url, int flag, String coverUrl) {
        this.url = url;
        this.flag = flag;
        this.coverUrl = coverUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
