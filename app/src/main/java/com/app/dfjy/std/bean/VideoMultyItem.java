/*
 * Describes one video entry for a multi-type list adapter. The flag passed to either constructor
 * also serves as the item's view type through getItemType, so the adapter picks a layout for each
 * item from that value. The five-argument constructor fills the source and cover-id fields and
 * leaves position at 0. The four-argument one sets position and leaves source and cover id null.
 */
package com.app.dfjy.std.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class VideoMultyItem implements MultiItemEntity {
    private String url;
    private int flag;
    private String coverUrl;
    //播放位置
    private int position;
    //播放器类型
    private String  videoSource;

    private String goodsCoverId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public VideoMultyItem(String url, int flag, String coverUrl,String videoSource,String goodsCoverId) {
        this.url = url;
        this.flag = flag;
        this.coverUrl = coverUrl;
        this.videoSource = videoSource;
        this.goodsCoverId = goodsCoverId;
    }

    public VideoMultyItem(String url,int flag, String coverUrl,int position) {
        this.url = url;
        this.flag = flag;
        this.coverUrl = coverUrl;
        this.position = position;
    }

    /**
     * Returns flag directly, so items built with the same flag get the same view type. Changing
     * flag through setFlag changes the type too.
     */
    @Override
    public int getItemType() {
        return flag;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public String getGoodsCoverId() {
        return goodsCoverId;
    }

    public void setGoodsCoverId(String goodsCoverId) {
        this.goodsCoverId = goodsCoverId;
    }
}
