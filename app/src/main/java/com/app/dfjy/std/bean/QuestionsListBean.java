/*
 * Pairs a status code and message with a list of ModuleQueBean entries, each describing one module
 * with its order, question count, time length and two related ids. Values are stored and returned
 * as given; nothing here checks code before data is read, so callers decide whether data is
 * usable.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class QuestionsListBean {

    private String msg;
    /**
     * A String, so compare it with equals rather than ==; == tests identity and can be false for
     * equal text.
     */
    private String code;
    private List<ModuleQueBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * May be null when never set; check before iterating.
     */
    public List<ModuleQueBean> getData() {
        return data;
    }

    public void setData(List<ModuleQueBean> data) {
        this.data = data;
    }

    public static class ModuleQueBean {

        private int indexNo;
        private int quantity;
        private String moduleName;
        private String moduleId;
        /**
         * Text rather than a boolean, so its meaning comes from a string comparison the caller
         * must make.
         */
        private String isForcedEnd;
        /**
         * Plain int with no unit fixed here; 0 when unset.
         */
        private int timeLength;
        private String subjectExamQtyId;
        private String subjectExamUserId;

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

        public String getIsForcedEnd() {
            return isForcedEnd;
        }

        public void setIsForcedEnd(String isForcedEnd) {
            this.isForcedEnd = isForcedEnd;
        }

        public String getModuleId() {
            return moduleId;
        }

        public void setModuleId(String moduleId) {
            this.moduleId = moduleId;
        }

        public String getModuleName() {
            return moduleName;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public int getIndexNo() {
            return indexNo;
        }

        public void setIndexNo(int indexNo) {
            this.indexNo = indexNo;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }
    }
}
