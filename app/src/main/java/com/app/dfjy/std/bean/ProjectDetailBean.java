/*
 * Holds one column record: id, name, type, expand flag and ProjectItemBean children, each stored
 * exactly as set, null included, with no checks.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class ProjectDetailBean {

    private String branchColumnId;
    private String columnName;
    private List<ProjectItemBean> children;
    private String columnType;
    /**
     * Boxed Boolean may be null; unboxing it, as in if (getExtend()), throws NullPointerException,
     * so compare with Boolean.TRUE.
     */
    private Boolean extend;

    public String getBranchColumnId() {
        return branchColumnId;
    }

    public void setBranchColumnId(String branchColumnId) {
        this.branchColumnId = branchColumnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /**
     * Returns the stored list itself; edits through it change this bean.
     */
    public List<ProjectItemBean> getChildren() {
        return children;
    }

    public void setChildren(List<ProjectItemBean> children) {
        this.children = children;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public Boolean getExtend() {
        return extend;
    }

    public void setExtend(Boolean extend) {
        this.extend = extend;
    }
}
