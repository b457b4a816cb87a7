/*
 * Wraps one list of DictBean entries under a snake_case field, null until set.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class IntDifBean {
    private List<DictBean> combine_difficult;

    public List<DictBean> getCombine_difficult() {
        return combine_difficult;
    }

    public void setCombine_difficult(List<DictBean> combine_difficult) {
        this.combine_difficult = combine_difficult;
    }
}
