/*
 * Holds one cover entry for a goods, with an id, an image URL, a video URL and the video source as
 * text, each with a getter and setter. GoodDetailBean and GroupBillBean keep lists of this type
 * for their covers.
 */
package com.app.dfjy.std.bean;

public class GoodUrlBean {
    private String goodsCoverId;
    private String imageUrl;
    private String videoUrl;
    private String videoSource;

    public String getGoodsCoverId() {
        return goodsCoverId;
    }

    public void setGoodsCoverId(String goodsCoverId) {
        this.goodsCoverId = goodsCoverId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }
}
