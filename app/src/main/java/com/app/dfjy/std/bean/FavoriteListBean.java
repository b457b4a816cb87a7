/*
 * Holds a reply's list of FavoriteBean entries behind a plain getter and setter; data stays null
 * until it is set.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class FavoriteListBean {
    private List<FavoriteBean> data;

    public List<FavoriteBean> getData() {
        return data;
    }

    public void setData(List<FavoriteBean> data) {
        this.data = data;
    }
}
