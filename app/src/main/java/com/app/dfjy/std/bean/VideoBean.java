/*
 * Holds a single video URL; the only constructor takes it, so there is no no-argument constructor.
 */
package com.app.dfjy.std.bean;

public class VideoBean {
    private String videoUrl;

    public VideoBean(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
