/*
 * Wraps a list of ProjectGoodBean items in data; getData returns null until setData runs, and the
 * list is kept by reference.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class ProjectGoodsListBean {
    private List<ProjectGoodBean> data;

    public List<ProjectGoodBean> getData() {
        return data;
    }

    public void setData(List<ProjectGoodBean> data) {
        this.data = data;
    }
}
