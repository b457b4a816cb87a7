/*
 * Carries one accuracy value, kept as a String rather than a number.
 */
package com.app.dfjy.std.response;

public class ExamReportResponse {
    private String accuracy;

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }
}
