/*
 * Carries a project-columns response: an int code, a message and a list of columns. Each column
 * holds names and ids, teacher entries in tchDetail and subject tabs in detail. Unlike
 * GoodColumnsBean, columnsValue and indexNo are Strings here, so numeric use needs parsing. The
 * class only stores values, so lists stay null until set and nothing is validated.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class ProjectColumnsBean {
    /**
     * Defaults to 0 when unset.
     */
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

    public List<PjColumnsData> getData() {
        return data;
    }

    public void setData(List<PjColumnsData> data) {
        this.data = data;
    }

    /**
     * Null until setData runs; callers must check before iterating.
     */
    private List<PjColumnsData> data;

    /**
     * One project column; its two lists hold different element types and are filled independently.
     */
    public static class PjColumnsData{
        /**
         * All seven fields are text; isCountry in particular is compared as a string, not read as
         * a boolean.
         */
        private String columnsName,appColumnsId,objectType,projectName,projectId,branchProjectId,isCountry;
        /**
         * These are Strings, so sorting by indexNo is lexical: "10" sorts before "2" unless the
         * value is parsed to a number first.
         */
        private String columnsValue,indexNo,userIsSelect;
        /**
         * Null until set; separate from detail, so one can be filled while the other stays null.
         */
        private List<Teach1stBean> tchDetail;
        /**
         * Holds SubjectTabBean entries; null until setDetail runs.
         */
        private List<SubjectTabBean> detail;

        public String getColumnsName() {
            return columnsName;
        }

        public void setColumnsName(String columnsName) {
            this.columnsName = columnsName;
        }

        public String getColumnsValue() {
            return columnsValue;
        }

        public void setColumnsValue(String columnsValue) {
            this.columnsValue = columnsValue;
        }

        public String getIndexNo() {
            return indexNo;
        }

        public void setIndexNo(String indexNo) {
            this.indexNo = indexNo;
        }


        public String getAppColumnsId() {
            return appColumnsId;
        }

        public void setAppColumnsId(String appColumnsId) {
            this.appColumnsId = appColumnsId;
        }

        public String getObjectType() {
            return objectType;
        }

        public void setObjectType(String objectType) {
            this.objectType = objectType;
        }

        public List<Teach1stBean> getTchDetail() {
            return tchDetail;
        }

        public void setTchDetail(List<Teach1stBean> tchDetail) {
            this.tchDetail = tchDetail;
        }

        public List<SubjectTabBean> getDetail() {
            return detail;
        }

        public void setDetail(List<SubjectTabBean> detail) {
            this.detail = detail;
        }

        /**
         * Returns the raw String unchanged; nothing maps it to a boolean, so callers compare it to
         * whatever marker the source uses.
         */
        public String getUserIsSelect() {
            return userIsSelect;
        }

        public void setUserIsSelect(String userIsSelect) {
            this.userIsSelect = userIsSelect;
        }

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public String getProjectId() {
            return projectId;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public String getBranchProjectId() {
            return branchProjectId;
        }

        public void setBranchProjectId(String branchProjectId) {
            this.branchProjectId = branchProjectId;
        }

        public String getIsCountry() {
            return isCountry;
        }

        public void setIsCountry(String isCountry) {
            this.isCountry = isCountry;
        }
    }
}
