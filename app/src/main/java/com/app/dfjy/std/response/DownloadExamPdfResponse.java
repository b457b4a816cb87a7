/*
 * Carries a single String path, osspath, which is null until set.
 */
package com.app.dfjy.std.response;

public class DownloadExamPdfResponse {
    private String osspath;

    public String getOsspath() {
        return osspath;
    }

    public void setOsspath(String osspath) {
        this.osspath = osspath;
    }
}
