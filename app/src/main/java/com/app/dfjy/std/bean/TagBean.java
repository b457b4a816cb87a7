/*
 * A node in a tag tree: each tag has an id, name, parent id, component and project, a selection
 * flag, and a list of child tags of the same type.
 */
package com.app.dfjy.std.bean;

import java.io.Serializable;
import java.util.List;

public class TagBean implements Serializable {
    private String tagId;
    private String tagName;
    private String preTagId;
    private String componentId;
    private String projectName;
    /**
     * Defaults to false; it is selection state kept on the bean alongside the id fields.
     */
    private boolean selected;
    /**
     * The tree is recursive: a leaf has a null or empty childs, and Java serialization writes the
     * whole subtree under a node.
     */
    private List<TagBean> childs;

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getPreTagId() {
        return preTagId;
    }

    public void setPreTagId(String preTagId) {
        this.preTagId = preTagId;
    }

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<TagBean> getChilds() {
        return childs;
    }

    public void setChilds(List<TagBean> childs) {
        this.childs = childs;
    }
}
