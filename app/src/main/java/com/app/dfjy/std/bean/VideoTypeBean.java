/*
 * Carries the source of one video as five Strings with no defaults, so any field never set reads
 * as null; the class does not check which fields are filled.
 */
package com.app.dfjy.std.bean;

/**
 * How the player gets a video: urlType "UrlSource" plays url, "VidAuth" plays videoId with playAuth.
 */
public class VideoTypeBean {
    private String urlType;
    private String url;
    private String videoId;
    private String playAuth;
    /**
     * region is stored as given; nothing in this class ties it to either way of playing.
     */
    private String region;

    public String getUrlType() {
        return urlType;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getPlayAuth() {
        return playAuth;
    }

    public void setPlayAuth(String playAuth) {
        this.playAuth = playAuth;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
