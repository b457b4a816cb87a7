/*
 * Holds one column record with an id, name, type, url, position number and a list of
 * GoodsListBean.GoodBean children; accessors store and return values as given, with no validation.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class ProjectGoodBean {

    private String appColumnsId;
    private String columnsName;
    /**
     * Primitive int, so an unset position reads as 0 and cannot be told apart from a real 0.
     */
    private int indexNo;
    private List<GoodsListBean.GoodBean> children;
    private String columnsUrl;
    private String columnsType;

    public String getColumnsName() {
        return columnsName;
    }

    public void setColumnsName(String columnsName) {
        this.columnsName = columnsName;
    }

    public String getAppColumnsId() {
        return appColumnsId;
    }

    public void setAppColumnsId(String appColumnsId) {
        this.appColumnsId = appColumnsId;
    }

    public int getIndexNo() {
        return indexNo;
    }

    public void setIndexNo(int indexNo) {
        this.indexNo = indexNo;
    }

    /**
     * Returns the held list, not a copy, so adding or removing goods through it changes this bean;
     * null until setChildren is called.
     */
    public List<GoodsListBean.GoodBean> getChildren() {
        return children;
    }

    public void setChildren(List<GoodsListBean.GoodBean> children) {
        this.children = children;
    }

    public String getColumnsUrl() {
        return columnsUrl;
    }

    public void setColumnsUrl(String columnsUrl) {
        this.columnsUrl = columnsUrl;
    }

    public String getColumnsType() {
        return columnsType;
    }

    public void setColumnsType(String columnsType) {
        this.columnsType = columnsType;
    }

    public static class ChildrenBean {
    }
}
