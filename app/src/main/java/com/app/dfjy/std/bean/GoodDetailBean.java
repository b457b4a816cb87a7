/*
 * Holds one goods detail as plain mutable fields, with a getter and setter for each field, plus
 * nested types for group bills, properties, specs and timetable rows. Almost every value is stored
 * as text, including prices, counts and flags, so readers must parse and compare strings
 * themselves; only mandatory and postProtection are Integer. Nothing is computed or checked: every
 * field stays null until setData or its own setter writes it. setData fills only the card fields
 * and leaves prices, specs and lists as they were. List getters return the stored list, so callers
 * and this bean share it.
 */
package com.app.dfjy.std.bean;

import java.util.List;

/**
 * A goods (course, book, class) detail as the goods pages and the order page read it.
 */
public class GoodDetailBean {
    /**
     * goodsId, like the other twelve text fields that setData takes, can be written either by
     * setData or by its own setter; whichever runs last wins.
     */
    private String goodsId;
    private String goodsNo;
    private String goodsType;
    private String goodsName;
    private String introduce;
    /**
     * shelfStatus and status are separate text values; nothing here derives one from the other or
     * checks their content.
     */
    private String shelfStatus;
    private String coverUrl;
    private String detailsInfo;
    private String projectId;
    private String eventType;
    private String eventId;
    private String status;
    private String salesmanId;
    /**
     * Prices are text, so equal amounts can differ as strings: "100".equals("100.00") is false,
     * and any arithmetic needs parsing first, for example with new BigDecimal(price).
     */
    private String price;
    /**
     * minPrice and maxPrice sit beside price with no rule here tying them together; a reader
     * decides which to show, and nothing checks that minPrice is not above maxPrice.
     */
    private String minPrice;
    private String maxPrice;
    /**
     * Text here, while GoodsListBean.GoodBean holds underlinedPrice as a Float, so moving a value
     * between the two needs a conversion.
     */
    private String underlinedPrice;
    /**
     * originPayAmount, deposit and discountAmount are independent text amounts; nothing here
     * subtracts a discount or a deposit, so the caller works out any payable total.
     */
    private String originPayAmount;
    private String deposit;
    private String discountAmount;
    private String discountName;
    /**
     * userDiscountId and couponStatus are stored as given; setting one does not clear or update
     * the other.
     */
    private String userDiscountId;
    private String couponStatus;
    private String singleSaleType;
    /**
     * A count held as text; Integer.parseInt throws NumberFormatException on null or non-numeric
     * text, so guard before parsing.
     */
    private String soldQuantity;
    private String goodsDetail;
    private String goodsRemark;
    private String courseType;
    private String operationStatus;
    private String orderId;
    /**
     * A flag held as text, not boolean; null means it was never set, so put the literal first in
     * equals to avoid a NullPointerException.
     */
    private String isFavourite;
    private String agreementUrl;
    /**
     * confirmFlag, stopFlag, isDeposit and isFullAmount are text flags, not booleans; compare them
     * with equals, because == on Strings tests identity.
     */
    private String confirmFlag;
    private String stopFlag;
    private String isDeposit;
    private String isFullAmount;
    private String memberNumApp;
    private String salesmanName;
    /**
     * Integer rather than int, so it is null until set; unboxing it into an int while it is null
     * throws NullPointerException, and the same holds for postProtection.
     */
    private Integer mandatory;
    private Integer postProtection;
    /**
     * Uses the nested event type of GoodsListBean, so a list row's event object can go into
     * setData or this setter without conversion.
     */
    private GoodsListBean.GoodEventBean mpmGroupEventJson;
    /**
     * Held as one nested object; its getter returns that same object.
     */
    private OffLineUserInfoAppVoBean offlineUserInfoAppVo;
    /**
     * The lists stay null, not empty, until set, so a caller must null-check before iterating or
     * calling size.
     */
    private List<CourseTitleBean> courseTitleList;
    private List<TeacherBean> teacherList;
    private List<TimetableListBean> timetableList;
    /**
     * Cover entries use GoodUrlBean, the same type GroupBillBean lists, so one list reference can
     * feed both.
     */
    private List<GoodUrlBean> gsmGoodsCoverApps;
    /**
     * Spec entries are the nested GsmGoodsSpecAppsBean below, each with its own price and
     * agreement fields.
     */
    private List<GsmGoodsSpecAppsBean> gsmGoodsSpecApps;
    private List<PropertyBean> gsmGoodsInfoPropertyApps;
    private List<lmmOrderCollectInfoAppsBean> lmmOrderCollectInfoApps;
    /**
     * Entries are the nested GroupBillInfoDetailConvertBean declared at the bottom of this class.
     */
    private List<GroupBillInfoDetailConvertBean> groupBillInfoDetailConvert;

    /**
     * Fills the fields a shared goods card carries.
     */
    public void setData(String goodsId, String goodsNo, String goodsType, String goodsName, String introduce,
                        String shelfStatus, String coverUrl, String detailsInfo, String projectId, String eventType,
                        String eventId, String status, String salesmanId, GoodsListBean.GoodEventBean mpmGroupEventJson) {
        // The fourteen arguments map one-to-one by name; thirteen of them are Strings, so swapping
        // two at a call site still compiles and silently stores the wrong values.
        this.goodsId = goodsId;
        this.goodsNo = goodsNo;
        this.goodsType = goodsType;
        this.goodsName = goodsName;
        this.introduce = introduce;
        this.shelfStatus = shelfStatus;
        this.coverUrl = coverUrl;
        this.detailsInfo = detailsInfo;
        this.projectId = projectId;
        this.eventType = eventType;
        this.eventId = eventId;
        this.status = status;
        this.salesmanId = salesmanId;
        // Stores the event reference as given, so later changes to that object show through this
        // bean.
        this.mpmGroupEventJson = mpmGroupEventJson;
    }

    public String getGoodsId() {
        return goodsId;
    }

    /**
     * Overwrites any id that setData stored, with no check for null or empty text.
     */
    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsNo() {
        return goodsNo;
    }

    public void setGoodsNo(String goodsNo) {
        this.goodsNo = goodsNo;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getShelfStatus() {
        return shelfStatus;
    }

    public void setShelfStatus(String shelfStatus) {
        this.shelfStatus = shelfStatus;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getDetailsInfo() {
        return detailsInfo;
    }

    public void setDetailsInfo(String detailsInfo) {
        this.detailsInfo = detailsInfo;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSalesmanId() {
        return salesmanId;
    }

    public void setSalesmanId(String salesmanId) {
        this.salesmanId = salesmanId;
    }

    /**
     * Returns the raw text, or null until setPrice runs; setData never writes it.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getUnderlinedPrice() {
        return underlinedPrice;
    }

    /**
     * Takes text, so a Float from GoodsListBean.GoodBean must be converted first; for example
     * String.valueOf(99.9f) gives "99.9".
     */
    public void setUnderlinedPrice(String underlinedPrice) {
        this.underlinedPrice = underlinedPrice;
    }

    public String getOriginPayAmount() {
        return originPayAmount;
    }

    public void setOriginPayAmount(String originPayAmount) {
        this.originPayAmount = originPayAmount;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getDiscountName() {
        return discountName;
    }

    public void setDiscountName(String discountName) {
        this.discountName = discountName;
    }

    public String getUserDiscountId() {
        return userDiscountId;
    }

    public void setUserDiscountId(String userDiscountId) {
        this.userDiscountId = userDiscountId;
    }

    public String getCouponStatus() {
        return couponStatus;
    }

    public void setCouponStatus(String couponStatus) {
        this.couponStatus = couponStatus;
    }

    public String getSingleSaleType() {
        return singleSaleType;
    }

    public void setSingleSaleType(String singleSaleType) {
        this.singleSaleType = singleSaleType;
    }

    public String getSoldQuantity() {
        return soldQuantity;
    }

    public void setSoldQuantity(String soldQuantity) {
        this.soldQuantity = soldQuantity;
    }

    public String getGoodsDetail() {
        return goodsDetail;
    }

    public void setGoodsDetail(String goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    public String getGoodsRemark() {
        return goodsRemark;
    }

    public void setGoodsRemark(String goodsRemark) {
        this.goodsRemark = goodsRemark;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getOperationStatus() {
        return operationStatus;
    }

    public void setOperationStatus(String operationStatus) {
        this.operationStatus = operationStatus;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Can return null when the flag was never set, so a call made directly on the result throws.
     */
    public String getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(String isFavourite) {
        this.isFavourite = isFavourite;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public String getConfirmFlag() {
        return confirmFlag;
    }

    public void setConfirmFlag(String confirmFlag) {
        this.confirmFlag = confirmFlag;
    }

    public String getStopFlag() {
        return stopFlag;
    }

    public void setStopFlag(String stopFlag) {
        this.stopFlag = stopFlag;
    }

    public String getIsDeposit() {
        return isDeposit;
    }

    public void setIsDeposit(String isDeposit) {
        this.isDeposit = isDeposit;
    }

    public String getIsFullAmount() {
        return isFullAmount;
    }

    public void setIsFullAmount(String isFullAmount) {
        this.isFullAmount = isFullAmount;
    }

    public String getMemberNumApp() {
        return memberNumApp;
    }

    public void setMemberNumApp(String memberNumApp) {
        this.memberNumApp = memberNumApp;
    }

    public String getSalesmanName() {
        return salesmanName;
    }

    public void setSalesmanName(String salesmanName) {
        this.salesmanName = salesmanName;
    }

    public Integer getMandatory() {
        return mandatory;
    }

    public void setMandatory(Integer mandatory) {
        this.mandatory = mandatory;
    }

    public Integer getPostProtection() {
        return postProtection;
    }

    /**
     * Accepts null, which puts the value back into its unset state.
     */
    public void setPostProtection(Integer postProtection) {
        this.postProtection = postProtection;
    }

    /**
     * Returns the stored event object itself; edits made through it change what this bean holds.
     */
    public GoodsListBean.GoodEventBean getMpmGroupEventJson() {
        return mpmGroupEventJson;
    }

    public void setMpmGroupEventJson(GoodsListBean.GoodEventBean mpmGroupEventJson) {
        this.mpmGroupEventJson = mpmGroupEventJson;
    }

    public OffLineUserInfoAppVoBean getOfflineUserInfoAppVo() {
        return offlineUserInfoAppVo;
    }

    public void setOfflineUserInfoAppVo(OffLineUserInfoAppVoBean offlineUserInfoAppVo) {
        this.offlineUserInfoAppVo = offlineUserInfoAppVo;
    }

    /**
     * Returns the stored list itself, not a copy; adding or removing items through it changes this
     * bean.
     */
    public List<CourseTitleBean> getCourseTitleList() {
        return courseTitleList;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show here
     * too.
     */
    public void setCourseTitleList(List<CourseTitleBean> courseTitleList) {
        this.courseTitleList = courseTitleList;
    }

    public List<TeacherBean> getTeacherList() {
        return teacherList;
    }

    public void setTeacherList(List<TeacherBean> teacherList) {
        this.teacherList = teacherList;
    }

    public List<TimetableListBean> getTimetableList() {
        return timetableList;
    }

    public void setTimetableList(List<TimetableListBean> timetableList) {
        this.timetableList = timetableList;
    }

    public List<GoodUrlBean> getGsmGoodsCoverApps() {
        return gsmGoodsCoverApps;
    }

    public void setGsmGoodsCoverApps(List<GoodUrlBean> gsmGoodsCoverApps) {
        this.gsmGoodsCoverApps = gsmGoodsCoverApps;
    }

    public List<GsmGoodsSpecAppsBean> getGsmGoodsSpecApps() {
        return gsmGoodsSpecApps;
    }

    /**
     * Replaces the whole spec list at once; existing specs are not merged with the new ones.
     */
    public void setGsmGoodsSpecApps(List<GsmGoodsSpecAppsBean> gsmGoodsSpecApps) {
        this.gsmGoodsSpecApps = gsmGoodsSpecApps;
    }

    public List<PropertyBean> getGsmGoodsInfoPropertyApps() {
        return gsmGoodsInfoPropertyApps;
    }

    public void setGsmGoodsInfoPropertyApps(List<PropertyBean> gsmGoodsInfoPropertyApps) {
        this.gsmGoodsInfoPropertyApps = gsmGoodsInfoPropertyApps;
    }

    public List<lmmOrderCollectInfoAppsBean> getLmmOrderCollectInfoApps() {
        return lmmOrderCollectInfoApps;
    }

    public void setLmmOrderCollectInfoApps(List<lmmOrderCollectInfoAppsBean> lmmOrderCollectInfoApps) {
        this.lmmOrderCollectInfoApps = lmmOrderCollectInfoApps;
    }

    public List<GroupBillInfoDetailConvertBean> getGroupBillInfoDetailConvert() {
        return groupBillInfoDetailConvert;
    }

    /**
     * Replaces the group bill list by reference; passing null makes later getter calls return
     * null.
     */
    public void setGroupBillInfoDetailConvert(List<GroupBillInfoDetailConvertBean> groupBillInfoDetailConvert) {
        this.groupBillInfoDetailConvert = groupBillInfoDetailConvert;
    }

    /**
     * One group bill on the detail page: its id, leftNum and endTime as text, plus member pictures
     * as a plain list of strings.
     */
    public static class GroupBillInfoDetailConvertBean {
        private String groupBillId;
        private String leftNum;
        private String endTime;
        /**
         * Picture entries are bare strings here, while GroupBillBean wraps each picture in its own
         * object.
         */
        private List<String> profilePictures;

        public String getGroupBillId() {
            return groupBillId;
        }

        public void setGroupBillId(String groupBillId) {
            this.groupBillId = groupBillId;
        }

        public String getLeftNum() {
            return leftNum;
        }

        public void setLeftNum(String leftNum) {
            this.leftNum = leftNum;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public List<String> getProfilePictures() {
            return profilePictures;
        }

        public void setProfilePictures(List<String> profilePictures) {
            this.profilePictures = profilePictures;
        }
    }

    /**
     * One property as three independent text values: its name, its option text and a default
     * value, none of which is checked against the others.
     */
    public static class GsmGoodsPropertyAppVosBean {
        private String propertyName;
        private String propertyOption;
        private String defaultValue;

        public String getPropertyName() {
            return propertyName;
        }

        public void setPropertyName(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyOption() {
            return propertyOption;
        }

        public void setPropertyOption(String propertyOption) {
            this.propertyOption = propertyOption;
        }

        public String getDefaultValue() {
            return defaultValue;
        }

        public void setDefaultValue(String defaultValue) {
            this.defaultValue = defaultValue;
        }
    }

    /**
     * One purchasable spec of the goods, carrying its own price, discount and agreement fields;
     * isAgreement and isSelect are text flags, not booleans.
     */
    public static class GsmGoodsSpecAppsBean {
        private String goodsSpecsId;
        private String specsName;
        /**
         * The spec price is text, separate from the goods-level price, minPrice and maxPrice;
         * nothing here checks that it falls between them.
         */
        private String price;
        private String maxAmount;
        private String discountId;
        private String discountName;
        private String dpositStr;
        private String testsInterview;
        private String agreementId;
        /**
         * The spec carries its own agreementId and agreementUrl, separate from the goods-level
         * agreementUrl; nothing here picks one over the other.
         */
        private String agreementUrl;
        private String isAgreement;
        /**
         * A per-spec text flag; nothing here stops several specs from carrying the same isSelect
         * value.
         */
        private String isSelect;

        public String getGoodsSpecsId() {
            return goodsSpecsId;
        }

        public void setGoodsSpecsId(String goodsSpecsId) {
            this.goodsSpecsId = goodsSpecsId;
        }

        public String getSpecsName() {
            return specsName;
        }

        public void setSpecsName(String specsName) {
            this.specsName = specsName;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getMaxAmount() {
            return maxAmount;
        }

        public void setMaxAmount(String maxAmount) {
            this.maxAmount = maxAmount;
        }

        public String getDiscountId() {
            return discountId;
        }

        public void setDiscountId(String discountId) {
            this.discountId = discountId;
        }

        public String getDiscountName() {
            return discountName;
        }

        public void setDiscountName(String discountName) {
            this.discountName = discountName;
        }

        public String getDpositStr() {
            return dpositStr;
        }

        public void setDpositStr(String dpositStr) {
            this.dpositStr = dpositStr;
        }

        public String getTestsInterview() {
            return testsInterview;
        }

        public void setTestsInterview(String testsInterview) {
            this.testsInterview = testsInterview;
        }

        public String getAgreementId() {
            return agreementId;
        }

        public void setAgreementId(String agreementId) {
            this.agreementId = agreementId;
        }

        public String getAgreementUrl() {
            return agreementUrl;
        }

        public void setAgreementUrl(String agreementUrl) {
            this.agreementUrl = agreementUrl;
        }

        public String getIsAgreement() {
            return isAgreement;
        }

        public void setIsAgreement(String isAgreement) {
            this.isAgreement = isAgreement;
        }

        public String getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(String isSelect) {
            this.isSelect = isSelect;
        }
    }

    /**
     * One timetable row, with every value held as text.
     */
    public static class TimetableListBean {
        private String couseNo;
        private String couseContent;
        /**
         * length, startTime and endTime are text, so a duration or a time comparison needs parsing
         * before any arithmetic.
         */
        private String length;
        private String startTime;
        private String endTime;

        public String getCouseNo() {
            return couseNo;
        }

        public void setCouseNo(String couseNo) {
            this.couseNo = couseNo;
        }

        public String getCouseContent() {
            return couseContent;
        }

        public void setCouseContent(String couseContent) {
            this.couseContent = couseContent;
        }

        public String getLength() {
            return length;
        }

        public void setLength(String length) {
            this.length = length;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
