/*
 * Wraps a deliveryCode list in Data, where each entry holds an opTime string and a memo string;
 * both types are plain holders with one getter and one setter per field, and every field is null
 * until set.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class OrderLogisticsDetailBean {
    public static class Data {
        /**
         * Here OrderLogisticsBean means the nested class below, which shadows the top-level
         * OrderLogisticsBean of this package, so these entries carry opTime and memo, not records.
         */
        private List<OrderLogisticsBean> deliveryCode;

        public List<OrderLogisticsBean> getDeliveryCode() {
            return deliveryCode;
        }

        public void setDeliveryCode(List<OrderLogisticsBean> deliveryCode) {
            this.deliveryCode = deliveryCode;
        }
    }

    public static class OrderLogisticsBean {
        private String opTime;
        private String memo;

        public String getOpTime() {
            return opTime;
        }

        public void setOpTime(String opTime) {
            this.opTime = opTime;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }
    }
}
