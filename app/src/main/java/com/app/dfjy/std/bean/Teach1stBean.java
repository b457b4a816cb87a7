/*
 * A three-level tree: a top item with id, name and a list of ChildrenBean; each ChildrenBean has
 * its own id, name, projectId1Id and a list of Project3Bean; each Project3Bean has id, name and
 * projectId2Id. The lists are plain references, so reaching the third level means null-checking
 * children and then project3List.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class Teach1stBean {
    private String id;
    private String name;
    private List<ChildrenBean> children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ChildrenBean> getChildren() {
        return children;
    }

    public void setChildren(List<ChildrenBean> children) {
        this.children = children;
    }

    public static class ChildrenBean {
        private String id;
        private String name;
        /**
         * Nothing here checks that projectId1Id matches the enclosing Teach1stBean's id; it holds
         * whatever was set.
         */
        private String projectId1Id;
        private List<Project3Bean> project3List;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getProjectId1Id() {
            return projectId1Id;
        }

        public void setProjectId1Id(String projectId1Id) {
            this.projectId1Id = projectId1Id;
        }

        public List<Project3Bean> getProject3List() {
            return project3List;
        }

        public void setProject3List(List<Project3Bean> project3List) {
            this.project3List = project3List;
        }
    }

    /**
     * Project3Bean is a static class of Teach1stBean, not nested inside ChildrenBean, so it can be
     * created on its own.
     */
    public static class Project3Bean {
        private String id;
        private String name;
        /**
         * projectId2Id is likewise stored as given, with no link enforced to the ChildrenBean that
         * holds this item.
         */
        private String projectId2Id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getProjectId2Id() {
            return projectId2Id;
        }

        public void setProjectId2Id(String projectId2Id) {
            this.projectId2Id = projectId2Id;
        }
    }
}
