/*
 * Carries one logistics number, kept as a string so its characters pass through unchanged.
 */
package com.app.dfjy.std.request;

public class OrderLogisticsRequest {
    private String logisticsNo;

    public String getLogisticsNo() {
        return logisticsNo;
    }

    public void setLogisticsNo(String logisticsNo) {
        this.logisticsNo = logisticsNo;
    }
}
