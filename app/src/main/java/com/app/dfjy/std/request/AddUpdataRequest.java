/*
 * Carries an app upgrade notice ID, a version number and a user ID as strings; each accessor only
 * reads or writes its field, so any value never set stays null.
 */
package com.app.dfjy.std.request;

import java.io.Serializable;

/**
 * 应用升级通知请求参数
 *
 */
public class AddUpdataRequest implements Serializable {
    private String appUpgradeNoticeId;
    private String versionNo;
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppUpgradeNoticeId() {
        return appUpgradeNoticeId;
    }

    public void setAppUpgradeNoticeId(String appUpgradeNoticeId) {
        this.appUpgradeNoticeId = appUpgradeNoticeId;
    }

    /**
     * The version number is kept as a string, so no numeric comparison or ordering of versions
     * happens here; that is left to whoever reads it.
     */
    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }
}
