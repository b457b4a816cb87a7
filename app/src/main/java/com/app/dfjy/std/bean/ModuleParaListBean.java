/*
 * Carries a module-parameter response: an int code, a message and a list of modules. Each module
 * has ids, a name, an order index, a question quantity, a time length and a forced-end flag.
 * Unlike the other list responses in this package, data starts as an empty ArrayList, so getData
 * is non-null unless null is assigned.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class ModuleParaListBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ModuleParaBean> getData() {
        return data;
    }

    public void setData(List<ModuleParaBean> data) {
        this.data = data;
    }

    /**
     * Starts as an empty mutable list, so iterating right after construction is valid; setData
     * replaces the list rather than merging into it.
     */
    private List<ModuleParaBean> data = new java.util.ArrayList<>();

    public static class ModuleParaBean{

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

        /**
         * An int that defaults to 0; nothing here states its unit, and nothing converts it.
         */
        private int timeLength;
        /**
         * Kept as a String, so callers compare it as text, not as a boolean.
         */
        private String isForcedEnd;
        /**
         * All four ids are text and null until set.
         */
        private String moduleId,moduleName,subjectExamQtyId,subjectExamUserId;
        /**
         * Defaults to 0; this class never orders modules by it.
         */
        private int indexNo;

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

        private int quantity;//题目数量
    }
}
