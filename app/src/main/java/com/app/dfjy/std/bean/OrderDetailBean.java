/*
 * Holds one order's full detail in a single object: fifty scalar fields, forty-eight of them
 * strings, plus one nested object and five lists. Each getter returns its field itself and each
 * setter replaces it without checks. So every field starts null, the lists and the nested object
 * are shared with the caller rather than copied, and no value is derived from another. Money,
 * counts, dates and flags all arrive and leave as text. Only mandatory and postProtection are
 * boxed Integers, so callers must parse the rest and guard against null before unboxing those two.
 */
package com.app.dfjy.std.bean;

import java.util.List;

/**
 * An order's detail as the order page and the repay and edit screens read it.
 */
public class OrderDetailBean {
    /**
     * There is no orderId field here, unlike OrderBean, which holds orderId, orderNo and
     * orderPayId.
     */
    private String orderNo;
    /**
     * Held as text, as is refundDate, and no date parsing happens here.
     */
    private String orderTime;
    private String accountId;
    private String goodsId;
    private String goodsName;
    private String goodsType;
    /**
     * goodsSpecsId and specsName are stored apart, so setting the id does not look up or change
     * the name.
     */
    private String goodsSpecsId;
    private String specsName;
    private String coverUrl;
    private String introduce;
    private String objectType;
    private String singleSaleType;
    private String courseType;
    /**
     * price, payAmount, originPayAmount, underlinedPrice, discountAmount and amount are six
     * independent strings. With price "100" and discountAmount "20", payAmount is still whatever
     * was set, not "80". So a screen that shows a total must take it from the field it wants or
     * compute it itself.
     */
    private String price;
    private String payAmount;
    /**
     * payType is text, so branches on it compare strings.
     */
    private String payType;
    private String originPayAmount;
    private String underlinedPrice;
    private String discountAmount;
    private String discountName;
    /**
     * Stored apart from discountName and discountAmount, so changing the id leaves those as they
     * were.
     */
    private String userDiscountId;
    private String amount;
    /**
     * refundAmount and refundDate here are single values, while orderPayRetrunVoList below holds a
     * list of OrderRefundBean, and neither is kept in step with the other.
     */
    private String refundAmount;
    private String refundDate;
    /**
     * A count held as text, so parse it before arithmetic and expect null when it is unset.
     */
    private String soldQuantity;
    private String remark;
    private String goodsRemark;
    private String testsInterview;
    private String agreementId;
    /**
     * dpositStr and isDposit are kept as named. They are separate strings, so a caller reading one
     * must not assume the other was set with it.
     */
    private String dpositStr;
    private String isDposit;
    /**
     * Another string flag, like isShow and isLeader further down, so tests on it are string
     * comparisons, and a null value matches no literal.
     */
    private String fixShowService;
    /**
     * The three receiver fields are set one by one, and nothing here checks that all three are
     * present together.
     */
    private String receiverName;
    private String receiverMobile;
    private String receiverAddress;
    /**
     * logisticsCompany and logisticsNo are separate strings, so either can be null while the other
     * is set.
     */
    private String logisticsCompany;
    private String logisticsNo;
    /**
     * salesmanId and salesmanName are stored apart, so setting the id does not fill the name.
     */
    private String salesmanId;
    private String salesmanName;
    /**
     * A ready-made text stored as given, and nothing here builds it from the status or flag
     * fields.
     */
    private String statusDescription;
    private String eventId;
    /**
     * The group fields from groupBillId to isLeader are independent strings. groupNum and
     * groupPrice are text, so a count such as "3" or a price must be parsed before use.
     */
    private String groupBillId;
    private String groupBillNo;
    private String groupNum;
    private String groupPrice;
    private String statusGroup;
    private String isLeader;
    private String isShow;
    /**
     * A boxed Integer, as is postProtection, so both can be null, and unboxing either into an int
     * before it is set throws NullPointerException.
     */
    private Integer mandatory;
    private Integer postProtection;
    /**
     * A single nested object. The getter returns this same instance, so changes made through it
     * show in this detail too, and it is null until set.
     */
    private OffLineUserInfoAppVoBean offlineUserOrderAppVo;
    /**
     * Each of the five lists is null until set, so callers must check for null before iterating,
     * since an empty list and a missing one are different values here.
     */
    private List<CourseTitleBean> courseTitleList;
    private List<TeacherBean> teacherList;
    private List<PropertyBean> gsmGoodsInfoPropertyApps;
    /**
     * The field's list item type keeps the lower-case name lmmOrderCollectInfoAppsBean. The bean
     * property is lmmOrderCollectInfoApps, reached through getLmmOrderCollectInfoApps.
     */
    private List<lmmOrderCollectInfoAppsBean> lmmOrderCollectInfoApps;
    /**
     * The bean property follows the getter name, orderPayRetrunVoList, spelled as it stands.
     */
    private List<OrderRefundBean> orderPayRetrunVoList;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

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

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getSingleSaleType() {
        return singleSaleType;
    }

    public void setSingleSaleType(String singleSaleType) {
        this.singleSaleType = singleSaleType;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getOriginPayAmount() {
        return originPayAmount;
    }

    public void setOriginPayAmount(String originPayAmount) {
        this.originPayAmount = originPayAmount;
    }

    public String getUnderlinedPrice() {
        return underlinedPrice;
    }

    public void setUnderlinedPrice(String underlinedPrice) {
        this.underlinedPrice = underlinedPrice;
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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getRefundDate() {
        return refundDate;
    }

    public void setRefundDate(String refundDate) {
        this.refundDate = refundDate;
    }

    public String getSoldQuantity() {
        return soldQuantity;
    }

    public void setSoldQuantity(String soldQuantity) {
        this.soldQuantity = soldQuantity;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGoodsRemark() {
        return goodsRemark;
    }

    public void setGoodsRemark(String goodsRemark) {
        this.goodsRemark = goodsRemark;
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

    public String getDpositStr() {
        return dpositStr;
    }

    public void setDpositStr(String dpositStr) {
        this.dpositStr = dpositStr;
    }

    public String getIsDposit() {
        return isDposit;
    }

    public void setIsDposit(String isDposit) {
        this.isDposit = isDposit;
    }

    public String getFixShowService() {
        return fixShowService;
    }

    public void setFixShowService(String fixShowService) {
        this.fixShowService = fixShowService;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getLogisticsCompany() {
        return logisticsCompany;
    }

    public void setLogisticsCompany(String logisticsCompany) {
        this.logisticsCompany = logisticsCompany;
    }

    public String getLogisticsNo() {
        return logisticsNo;
    }

    public void setLogisticsNo(String logisticsNo) {
        this.logisticsNo = logisticsNo;
    }

    public String getSalesmanId() {
        return salesmanId;
    }

    public void setSalesmanId(String salesmanId) {
        this.salesmanId = salesmanId;
    }

    public String getSalesmanName() {
        return salesmanName;
    }

    public void setSalesmanName(String salesmanName) {
        this.salesmanName = salesmanName;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getGroupBillId() {
        return groupBillId;
    }

    public void setGroupBillId(String groupBillId) {
        this.groupBillId = groupBillId;
    }

    public String getGroupBillNo() {
        return groupBillNo;
    }

    public void setGroupBillNo(String groupBillNo) {
        this.groupBillNo = groupBillNo;
    }

    public String getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(String groupNum) {
        this.groupNum = groupNum;
    }

    public String getGroupPrice() {
        return groupPrice;
    }

    public void setGroupPrice(String groupPrice) {
        this.groupPrice = groupPrice;
    }

    public String getStatusGroup() {
        return statusGroup;
    }

    public void setStatusGroup(String statusGroup) {
        this.statusGroup = statusGroup;
    }

    public String getIsLeader() {
        return isLeader;
    }

    public void setIsLeader(String isLeader) {
        this.isLeader = isLeader;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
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

    public void setPostProtection(Integer postProtection) {
        this.postProtection = postProtection;
    }

    public OffLineUserInfoAppVoBean getOfflineUserOrderAppVo() {
        return offlineUserOrderAppVo;
    }

    public void setOfflineUserOrderAppVo(OffLineUserInfoAppVoBean offlineUserOrderAppVo) {
        this.offlineUserOrderAppVo = offlineUserOrderAppVo;
    }

    public List<CourseTitleBean> getCourseTitleList() {
        return courseTitleList;
    }

    /**
     * Stores the list passed in, not a copy, and the same holds for the other four list setters.
     * So a caller that reuses a list after setting it shares that list with this object.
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

    public List<OrderRefundBean> getOrderPayRetrunVoList() {
        return orderPayRetrunVoList;
    }

    public void setOrderPayRetrunVoList(List<OrderRefundBean> orderPayRetrunVoList) {
        this.orderPayRetrunVoList = orderPayRetrunVoList;
    }
}
