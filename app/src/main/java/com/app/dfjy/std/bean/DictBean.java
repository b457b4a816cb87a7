/*
 * Holds one dictionary entry as String fields with plain getters and setters and no checks; any
 * field left unset stays null.
 */
package com.app.dfjy.std.bean;

/**
 * One entry of a server dictionary (itemCode, itemName); some dictionaries carry price or order fields.
 */
public class DictBean {
    private String dictTypeId;
    private String itemCode;
    private String itemName;
    /**
     * itemNameCn is a second name field kept apart from itemName, and neither setter updates the
     * other.
     */
    private String itemNameCn;
    /**
     * price and orderNo are text. Sorting entries by orderNo as a String puts "10" before "9", so
     * parse it to a number first whenever order matters.
     */
    private String price;
    private String orderNo;
    private String mobile;

    public String getDictTypeId() {
        return dictTypeId;
    }

    public void setDictTypeId(String dictTypeId) {
        this.dictTypeId = dictTypeId;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemNameCn() {
        return itemNameCn;
    }

    public void setItemNameCn(String itemNameCn) {
        this.itemNameCn = itemNameCn;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
