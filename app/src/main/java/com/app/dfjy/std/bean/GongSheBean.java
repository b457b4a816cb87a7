/*
 * Holds one account's ids, names, province and logo, plus three lists that reuse types from other
 * beans. These are column data from ProjectColumnsBean, button entries as CouserInfoBean and
 * banners as BankBannerBean.CourseBannerData. The class only stores what its setters are given,
 * with no checks, so each list is null until set and may also be empty.
 */
package com.app.dfjy.std.bean;

import java.util.List;

/**
 * An account (province branch) the student studies under, with its home columns and banners.
 */
public class GongSheBean {
    private String accountId;
    private String accountCode;
    private String accountName;
    /**
     * bizProvinceId and provinceName are stored separately, and setting one leaves the other
     * unchanged.
     */
    private String bizProvinceId;
    private String provinceName;
    private String logoUrl;
    /**
     * Each list setter keeps the list it is given rather than a copy, so any later change a caller
     * makes to that list shows through the getter.
     */
    private List<ProjectColumnsBean.PjColumnsData> appColumnList;
    private List<CouserInfoBean> appColumnsBtnList;
    /**
     * Uses BankBannerBean's CourseBannerData, not the unrelated nested type of the same name in
     * CourseBannerBean.
     */
    private List<BankBannerBean.CourseBannerData> appColumnsBannerList;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountCode() {
        return accountCode;
    }

    public void setAccountCode(String accountCode) {
        this.accountCode = accountCode;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getBizProvinceId() {
        return bizProvinceId;
    }

    public void setBizProvinceId(String bizProvinceId) {
        this.bizProvinceId = bizProvinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public List<ProjectColumnsBean.PjColumnsData> getAppColumnList() {
        return appColumnList;
    }

    public void setAppColumnList(List<ProjectColumnsBean.PjColumnsData> appColumnList) {
        this.appColumnList = appColumnList;
    }

    public List<CouserInfoBean> getAppColumnsBtnList() {
        return appColumnsBtnList;
    }

    public void setAppColumnsBtnList(List<CouserInfoBean> appColumnsBtnList) {
        this.appColumnsBtnList = appColumnsBtnList;
    }

    public List<BankBannerBean.CourseBannerData> getAppColumnsBannerList() {
        return appColumnsBannerList;
    }

    public void setAppColumnsBannerList(List<BankBannerBean.CourseBannerData> appColumnsBannerList) {
        this.appColumnsBannerList = appColumnsBannerList;
    }
}
