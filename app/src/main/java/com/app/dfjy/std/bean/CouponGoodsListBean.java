/*
 * Wraps a list of GoodsListBean.GoodBean entries in data, which is null until set.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class CouponGoodsListBean {
    private List<GoodsListBean.GoodBean> data;

    public List<GoodsListBean.GoodBean> getData() {
        return data;
    }

    public void setData(List<GoodsListBean.GoodBean> data) {
        this.data = data;
    }
}
