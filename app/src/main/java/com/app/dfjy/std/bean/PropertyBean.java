/*
 * Describes one property of a goods item: name, options, type, order number, default and current
 * value, a mandatory marker and ids; every field is a plain value with a matching getter and
 * setter and no logic between them.
 */
package com.app.dfjy.std.bean;

public class PropertyBean {

    private String propertyName; //属性名称
    private String propertyOption; //属性选项
    private String propertyType; //属性类型
    /**
     * Kept as text, so sorting by it with String comparison puts "10" before "9"; parse it with
     * Integer.parseInt first for numeric order, which throws NumberFormatException on non-digit
     * text or null.
     */
    private String indexNo; //序号
    private String defaultValue; //默认值
    /**
     * Independent of defaultValue: setting either never updates the other.
     */
    private String propertyValue; //属性值
    private String goodsId;
    /**
     * int rather than boolean; an unset value reads as 0.
     */
    private int mandatory; // 是否必选
    private String propertyId; //属性Id


    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyOption() {
        return propertyOption;
    }

    public void setPropertyOption(String propertyOption) {
        this.propertyOption = propertyOption;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    public String getIndexNo() {
        return indexNo;
    }

    public void setIndexNo(String indexNo) {
        this.indexNo = indexNo;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public int getMandatory() {
        return mandatory;
    }

    public void setMandatory(int mandatory) {
        this.mandatory = mandatory;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

}
