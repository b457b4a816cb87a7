/*
 * Holds one goods-columns response: an int status code, a message and a list of columns. Each
 * column carries a name, an int value, an order index, an id, an object type and a list of goods
 * entries. A reader walks data, then each column's cdmColumnsDetailPos, to reach the goods. The
 * class has only getters and setters, so values come back exactly as they were set, and every list
 * stays null until something assigns it.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class GoodColumnsBean {
    /**
     * The int defaults to 0 when never set, so an absent code and a literal 0 look the same.
     */
    private int code;
    /**
     * Null until set; nothing here falls back to a default text.
     */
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

    public List<GDColumnsData> getData() {
        return data;
    }

    public void setData(List<GDColumnsData> data) {
        this.data = data;
    }

    /**
     * No initializer, unlike ModuleParaListBean's data, so getData returns null until setData runs
     * and readers must check for null before iterating.
     */
    private List<GDColumnsData> data;

    /**
     * One column of goods; its fields appear in no particular order in the source, with some
     * declared below their accessors.
     */
    public static class GDColumnsData{
        private String columnsName;
        /**
         * Kept as an int here, while ProjectColumnsBean.PjColumnsData holds the same-named value
         * as a String, so code shared between the two needs a conversion.
         */
        private int columnsValue;

        public String getColumnsName() {
            return columnsName;
        }

        public void setColumnsName(String columnsName) {
            this.columnsName = columnsName;
        }

        public int getColumnsValue() {
            return columnsValue;
        }

        public void setColumnsValue(int columnsValue) {
            this.columnsValue = columnsValue;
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

        /**
         * Defaults to 0; nothing in this class sorts columns by it, so any ordering is up to
         * whoever reads the list.
         */
        private int indexNo;
        /**
         * Both ids are plain text and are copied through unchanged; the String objectType is
         * compared as text, not as a number.
         */
        private String appColumnsId,objectType;

        public int getIndexNo() {
            return indexNo;
        }

        public void setIndexNo(int indexNo) {
            this.indexNo = indexNo;
        }

        public List<ColumnsDetail> getCdmColumnsDetailPos() {
            return cdmColumnsDetailPos;
        }

        public void setCdmColumnsDetailPos(List<ColumnsDetail> cdmColumnsDetailPos) {
            this.cdmColumnsDetailPos = cdmColumnsDetailPos;
        }

        /**
         * Null until set; an empty list and an absent one are different states to a reader.
         */
        private List<ColumnsDetail> cdmColumnsDetailPos;
        /**
         * One goods entry inside a column, carrying display text, prices, counts and ids back to
         * its project and column.
         */
        public static class ColumnsDetail{
            /**
             * Price and underlinedPrice are Strings, so any arithmetic or currency formatting
             * needs a parse step outside this class; each of these fields is null until set.
             */
            private String goodsId,goodsNo,goodsName,coverUrl,goodsType,price,underlinedPrice,introduce,projectId,singleSaleType,objectType,appColumnsId;
            /**
             * Both ints default to 0 when unset, so a buyCount of 0 can mean either none or not
             * supplied.
             */
            private int buyCount,indexNo;

            public String getGoodsId() {
                return goodsId;
            }

            public void setGoodsId(String goodsId) {
                this.goodsId = goodsId;
            }

            public String getGoodsNo() {
                return goodsNo;
            }

            public void setGoodsNo(String goodsNo) {
                this.goodsNo = goodsNo;
            }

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

            public String getGoodsType() {
                return goodsType;
            }

            public void setGoodsType(String goodsType) {
                this.goodsType = goodsType;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getUnderlinedPrice() {
                return underlinedPrice;
            }

            public void setUnderlinedPrice(String underlinedPrice) {
                this.underlinedPrice = underlinedPrice;
            }

            public String getIntroduce() {
                return introduce;
            }

            public void setIntroduce(String introduce) {
                this.introduce = introduce;
            }

            public String getProjectId() {
                return projectId;
            }

            public void setProjectId(String projectId) {
                this.projectId = projectId;
            }

            public void setAppColumnsId(String appColumnsId) {
                this.appColumnsId = appColumnsId;
            }

            public String getSingleSaleType() {
                return singleSaleType;
            }

            public void setSingleSaleType(String singleSaleType) {
                this.singleSaleType = singleSaleType;
            }

            public int getBuyCount() {
                return buyCount;
            }

            public void setBuyCount(int buyCount) {
                this.buyCount = buyCount;
            }

            public int getIndexNo() {
                return indexNo;
            }

            public void setIndexNo(int indexNo) {
                this.indexNo = indexNo;
            }

            public String getObjectType() {
                return objectType;
            }

            public void setObjectType(String objectType) {
                this.objectType = objectType;
            }

            public String getActivityName() {
                return activityName;
            }

            public void setActivityName(String activityName) {
                this.activityName = activityName;
            }

            /**
             * Declared after its accessors but behaves like the other text fields: null until
             * setActivityName runs.
             */
            private String activityName;
        }
    }
}
