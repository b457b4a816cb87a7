/*
 * Holds one course item as plain fields, all Strings except the teacher list, read and written
 * through getters and setters with no checks. The prices and orderTime are text, so any sum,
 * comparison or sort on them needs parsing first. Null must also be handled, since an unset field
 * stays null.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class CourseBean {
    private String goodsId;
    private String goodsName;
    private String coverUrl;
    private String price;
    private String underlinedPrice;
    private String singleSaleType;
    private String orderTime;
    /**
     * The setter stores the list it is given, not a copy, so later changes to that list show here.
     * It is null until set.
     */
    private List<TeacherBean> teacherList;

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

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnderlinedPrice() {
        return underlinedPrice;
    }

    public void setUnderlinedPrice(String underlinedPrice) {
        this.underlinedPrice = underlinedPrice;
    }

    public String getSingleSaleType() {
        return singleSaleType;
    }

    public void setSingleSaleType(String singleSaleType) {
        this.singleSaleType = singleSaleType;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public List<TeacherBean> getTeacherList() {
        return teacherList;
    }

    public void setTeacherList(List<TeacherBean> teacherList) {
        this.teacherList = teacherList;
    }
}
