/*
 * Holds, inside the nested Data class, a records list of OrderBean items; the outer class has no
 * members of its own.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class OrderLogisticsBean {
    public static class Data {
        private List<OrderBean> records;

        public List<OrderBean> getRecords() {
            return records;
        }

        public void setRecords(List<OrderBean> records) {
            this.records = records;
        }
    }
}
