/*
 * Wraps one list of DictBean entries in the field qwn_para_count, null until set.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class ParaCountBean {
    private List<DictBean> qwn_para_count;

    public List<DictBean> getQwn_para_count() {
        return qwn_para_count;
    }

    public void setQwn_para_count(List<DictBean> qwn_para_count) {
        this.qwn_para_count = qwn_para_count;
    }
}
