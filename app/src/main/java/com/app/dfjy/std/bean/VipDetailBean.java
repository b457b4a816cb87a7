/*
 * The detail view of one membership item: name, cover, introduction, price, sale type and sold
 * count, all Strings that are null until set.
 */
package com.app.dfjy.std.bean;

public class VipDetailBean {
    private String goodsName;
    private String coverUrl;
    private String introduce;
    /**
     * price is text, not a number, so it can be shown as given but must be parsed, with null and
     * malformed input handled, before any arithmetic.
     */
    private String price;
    private String singleSaleType;
    private String soldQuantity;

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

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSingleSaleType() {
        return singleSaleType;
    }

    public void setSingleSaleType(String singleSaleType) {
        this.singleSaleType = singleSaleType;
    }

    public String getSoldQuantity() {
        return soldQuantity;
    }

    public void setSoldQuantity(String soldQuantity) {
        this.soldQuantity = soldQuantity;
    }
}
