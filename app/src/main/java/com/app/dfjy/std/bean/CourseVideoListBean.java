/*
 * Groups a goods id and name with the CourseVideoBean list of that goods. The setter stores the
 * list it is given rather than a copy, and the list is null until set.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class CourseVideoListBean {
    private String goodsId;
    private String goodsName;
    private List<CourseVideoBean> videoList;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public List<CourseVideoBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<CourseVideoBean> videoList) {
        this.videoList = videoList;
    }
}
