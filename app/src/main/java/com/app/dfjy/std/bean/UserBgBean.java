/*
 * The outer class only scopes FollowBean, which pairs a background's name with its URL; both are
 * null until set.
 */
package com.app.dfjy.std.bean;

public class UserBgBean {
    public static class FollowBean {
        private String backgroudName;
        private String backgroudUrl;

        public String getBackgroudName() {
            return backgroudName;
        }

        public void setBackgroudName(String backgroudName) {
            this.backgroudName = backgroudName;
        }

        public String getBackgroudUrl() {
            return backgroudUrl;
        }

        public void setBackgroudUrl(String backgroudUrl) {
            this.backgroudUrl = backgroudUrl;
        }
    }
}
