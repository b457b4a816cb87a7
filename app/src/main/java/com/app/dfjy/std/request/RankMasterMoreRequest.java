/*
 * Mutable bean holding a user id, an exam id and two int paging values, filled one setter at a
 * time. The strings start null and page and size start at 0 until set. No setter checks its input.
 */
package com.app.dfjy.std.request;

public class RankMasterMoreRequest {
    private String userId;
    private String examId;
    private int page;
    private int size;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
