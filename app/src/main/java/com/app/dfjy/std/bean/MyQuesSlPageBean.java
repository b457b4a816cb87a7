/*
 * Carries a page of question items: a code, a message and a list. Each item has an essay id, a
 * difficulty level, question stems and three knowledge ids. The code here is a String, unlike the
 * int code in the other response beans, so checks must compare text.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class MyQuesSlPageBean {
    /**
     * A String, so code checks use equals on text; a numeric comparison against an int would not
     * compile.
     */
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<QuesSlPageItemBean> getData() {
        return data;
    }

    public void setData(List<QuesSlPageItemBean> data) {
        this.data = data;
    }

    /**
     * Null until set; readers must check it before iterating.
     */
    private List<QuesSlPageItemBean> data;

    /**
     * One question entry; every field is a String and null until set.
     */
    public static class QuesSlPageItemBean{
        private String essayId;
        /**
         * Text, not a number, so ordering by it sorts by characters.
         */
        private String difficultLevel;

        public String getEssayId() {
            return essayId;
        }

        public void setEssayId(String essayId) {
            this.essayId = essayId;
        }

        public String getDifficultLevel() {
            return difficultLevel;
        }

        public void setDifficultLevel(String difficultLevel) {
            this.difficultLevel = difficultLevel;
        }

        public String getQuestionStems() {
            return questionStems;
        }

        public void setQuestionStems(String questionStems) {
            this.questionStems = questionStems;
        }

        public String getFirstKnowledgeId() {
            return firstKnowledgeId;
        }

        public void setFirstKnowledgeId(String firstKnowledgeId) {
            this.firstKnowledgeId = firstKnowledgeId;
        }

        public String getSecondKnowledgeId() {
            return secondKnowledgeId;
        }

        public void setSecondKnowledgeId(String secondKnowledgeId) {
            this.secondKnowledgeId = secondKnowledgeId;
        }

        public String getThirdKnowledgeId() {
            return thirdKnowledgeId;
        }

        public void setThirdKnowledgeId(String thirdKnowledgeId) {
            this.thirdKnowledgeId = thirdKnowledgeId;
        }

        private String questionStems;
        /**
         * Three levels of knowledge ids declared together; each is independent and may be null on
         * its own.
         */
        private String firstKnowledgeId,secondKnowledgeId,thirdKnowledgeId;
    }
}
