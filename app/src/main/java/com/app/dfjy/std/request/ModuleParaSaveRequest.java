/*
 * Request body for saving exam parameter settings: a free-text remark plus a list of VosBean
 * entries, one per setting row. Each entry ties an account and a subject exam user to a question
 * quantity, a time length and a forced-end flag. getVos returns the same list reference that
 * setVos stored, so later changes to that list show up in the request.
 */
package com.app.dfjy.std.request;

import java.util.List;

/**
 * 参数设置保存请求参数
 *
 */
public class ModuleParaSaveRequest {

    private String remark;
    /**
     * Stays null if setVos is never called.
     */
    private List<VosBean> vos;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<VosBean> getVos() {
        return vos;
    }

    public void setVos(List<VosBean> vos) {
        this.vos = vos;
    }

    /**
     * Static nested class, so entries can be created without an outer request instance.
     */
    public static class VosBean {

        private String accountId;
        /**
         * The forced-end flag is a string rather than a boolean; its accepted values are not
         * defined here.
         */
        private String isForcedEnd;
        private int quantity;
        private String subjectExamQtyId;
        private String subjectExamUserId;
        /**
         * timeLength and quantity are ints with no unit or range checks, and both default to 0.
         */
        private int timeLength;

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getIsForcedEnd() {
            return isForcedEnd;
        }

        public void setIsForcedEnd(String isForcedEnd) {
            this.isForcedEnd = isForcedEnd;
        }

        public String getSubjectExamQtyId() {
            return subjectExamQtyId;
        }

        public void setSubjectExamQtyId(String subjectExamQtyId) {
            this.subjectExamQtyId = subjectExamQtyId;
        }

        public String getSubjectExamUserId() {
            return subjectExamUserId;
        }

        public void setSubjectExamUserId(String subjectExamUserId) {
            this.subjectExamUserId = subjectExamUserId;
        }

        public int getTimeLength() {
            return timeLength;
        }

        public void setTimeLength(int timeLength) {
            this.timeLength = timeLength;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }
    }
}
