/*
 * Wraps one list of DictBean entries in the field qwn_para_time, null until set.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class ParaLimitTimeBean {
    private List<DictBean> qwn_para_time;

    public List<DictBean> getQwn_para_time() {
        return qwn_para_time;
    }

    public void setQwn_para_time(List<DictBean> qwn_para_time) {
        this.qwn_para_time = qwn_para_time;
    }
}
