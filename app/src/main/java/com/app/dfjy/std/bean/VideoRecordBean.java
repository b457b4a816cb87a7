/*
 * A Serializable record that ties a goods id to a CourseVideoBean and a long position.
 */
package com.app.dfjy.std.bean;

import java.io.Serializable;

/**
 * Where the student stopped in a course: the video and the second it reached.
 */
public class VideoRecordBean implements Serializable {
    private String goodsId;
    /**
     * A primitive long, so a record with no position reads as 0.
     */
    private long lastTime;
    /**
     * Null until set; serializing this record requires CourseVideoBean to be serializable too.
     */
    private CourseVideoBean goodsVideoVo;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public CourseVideoBean getGoodsVideoVo() {
        return goodsVideoVo;
    }

    public void setGoodsVideoVo(CourseVideoBean goodsVideoVo) {
        this.goodsVideoVo = goodsVideoVo;
    }
}
