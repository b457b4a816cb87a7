/*
 * Extends BaseListBean with a list of VipBean entries, returned exactly as stored and possibly
 * null.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class VipListBean  extends BaseListBean{


    List<VipBean> data;

    public List<VipBean> getData() {
        return data;
    }

    public void setData(List<VipBean> data) {
        this.data = data;
    }
}
