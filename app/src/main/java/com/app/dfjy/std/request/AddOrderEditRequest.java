/*
 * Gathers an order edit into one object: the order id, the salesman's id and name, one
 * OffLineUserInfoAppVoBean and two lists of beans. All of them are set and read through plain
 * accessors with no checks.
 */
package com.app.dfjy.std.request;

import com.app.dfjy.std.bean.OffLineUserInfoAppVoBean;
import com.app.dfjy.std.bean.PropertyBean;
import com.app.dfjy.std.bean.lmmOrderCollectInfoAppsBean;
import java.util.List;

public class AddOrderEditRequest {
    private String orderId;
    private String salesmanId;
    private String salesmanName;
    /**
     * The setter stores the given list itself, not a copy, so changes the caller makes to it
     * afterwards show in this request.
     */
    private List<PropertyBean> gsmGoodsInfoPropertyApps;
    /**
     * A single object, unlike the two list fields beside it; null until set.
     */
    private OffLineUserInfoAppVoBean offlineUserOrderAppVo;
    /**
     * Held by reference like the list above; an empty list and null are both passed on as given.
     */
    private List<lmmOrderCollectInfoAppsBean> lmmOrderCollectInfoApps;


    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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

    public List<PropertyBean> getGsmGoodsInfoPropertyApps() {
        return gsmGoodsInfoPropertyApps;
    }

    public void setGsmGoodsInfoPropertyApps(List<PropertyBean> gsmGoodsInfoPropertyApps) {
        this.gsmGoodsInfoPropertyApps = gsmGoodsInfoPropertyApps;
    }

    public OffLineUserInfoAppVoBean getOfflineUserOrderAppVo() {
        return offlineUserOrderAppVo;
    }

    public void setOfflineUserOrderAppVo(OffLineUserInfoAppVoBean offlineUserOrderAppVo) {
        this.offlineUserOrderAppVo = offlineUserOrderAppVo;
    }

    public List<lmmOrderCollectInfoAppsBean> getLmmOrderCollectInfoApps() {
        return lmmOrderCollectInfoApps;
    }

    public void setLmmOrderCollectInfoApps(List<lmmOrderCollectInfoAppsBean> lmmOrderCollectInfoApps) {
        this.lmmOrderCollectInfoApps = lmmOrderCollectInfoApps;
    }
}
