package com.app.dfjy.std.bean;

import java.util.List;

public class GroupAddBean {
    public static class DataBean {
        private List<FollowBean> records;

        public List<FollowBean> getRecords() {
            return records;
        }

        public void setRecords(List<FollowBean> records) {
            this.records = records;
        }
    }

    public static class FollowBean {
        private String goodsName;
        private String coverUrl;

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }
    }
}
