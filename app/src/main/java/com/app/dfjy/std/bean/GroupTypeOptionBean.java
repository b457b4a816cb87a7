/*
 * Serializable holder for a font color, a group id and a list of GroupItemBean entries, so it can
 * pass through Java serialization, for instance as an Intent extra, as long as GroupItemBean is
 * serializable too.
 */
package com.app.dfjy.std.bean;

import java.io.Serializable;
import java.util.List;

public class GroupTypeOptionBean implements Serializable {
    private String fontColor;
    /**
     * Null until set; the element type must also be serializable, or writing this object fails.
     */
    private List<GroupItemBean> gsmGoodsTypeJsonList;

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public List<GroupItemBean> getGsmGoodsTypeJsonList() {
        return gsmGoodsTypeJsonList;
    }

    public void setGsmGoodsTypeJsonList(List<GroupItemBean> gsmGoodsTypeJsonList) {
        this.gsmGoodsTypeJsonList = gsmGoodsTypeJsonList;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    private String groupId;
}
