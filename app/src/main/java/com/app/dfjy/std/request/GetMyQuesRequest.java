/*
 * Query for a paged list of questions from the wrong-answer book, favourites or notes, narrowed by
 * a three-level knowledge-point path. collectType selects the list, page and size set the window,
 * and the knowledge IDs filter the results.
 */
package com.app.dfjy.std.request;

/**
 * 获取错题本,收藏,笔记的试题列表
 *
 */
public class GetMyQuesRequest{

    private String accountId;
    private String collectType;
    /**
     * The knowledge IDs are primitive ints, so an unset level reads as 0 rather than null; this
     * class gives 0 no special meaning.
     */
    private int firstKnowledgeId;
    /**
     * page and size also default to 0 when unset, and neither is range-checked here.
     */
    private int page;
    private int secondKnowledgeId;
    private int size;
    private int thirdKnowledgeId;
    private String userId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getCollectType() {
        return collectType;
    }

    public void setCollectType(String collectType) {
        this.collectType = collectType;
    }

    public int getFirstKnowledgeId() {
        return firstKnowledgeId;
    }

    public void setFirstKnowledgeId(int firstKnowledgeId) {
        this.firstKnowledgeId = firstKnowledgeId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSecondKnowledgeId() {
        return secondKnowledgeId;
    }

    public void setSecondKnowledgeId(int secondKnowledgeId) {
        this.secondKnowledgeId = secondKnowledgeId;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getThirdKnowledgeId() {
        return thirdKnowledgeId;
    }

    public void setThirdKnowledgeId(int thirdKnowledgeId) {
        this.thirdKnowledgeId = thirdKnowledgeId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
