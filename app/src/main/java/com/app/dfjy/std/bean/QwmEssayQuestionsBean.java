/*
 * Holds one essay question with its stem, score value, reference answer and analysis, answer
 * length, video and audio links with resource ids, price and order, plus answer text, correction,
 * answer score, two record ids and a list of answer image entries. The outer class and the nested
 * image class both implement Serializable with their own fixed ids, so a question can be
 * serialized together with its images, for example inside QwmEssayBean. Accessors store and return
 * values as given.
 */
package com.app.dfjy.std.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 申论问题类
 */
public class QwmEssayQuestionsBean implements Serializable {


    private String essayQuestionId;
    private String essayId;
    private String question;
    /**
     * double, so sums of scores can carry binary rounding error, e.g. 0.1 + 0.2 gives
     * 0.30000000000000004; round before display or comparison.
     */
    private double scoreValue;
    private String referenceAnswer;
    /**
     * int with no unit fixed here; 0 when unset.
     */
    private int answerLength;
    private String referenceAnalysis;
    private String videoUrl;
    private String videoResId;
    private String audioUrl;
    private String audioResId;
    /**
     * Price is text, so arithmetic needs parsing, e.g. new BigDecimal(price); that throws
     * NumberFormatException on non-numeric text and NullPointerException on null.
     */
    private String price;
    private int indexNo;
    private int versionNo;
    private String accountId;
    private String answer;
    private String correction;
    /**
     * Typed Object while scoreValue is a double, so this may hold whatever was assigned; check it
     * with instanceof Number before calling doubleValue(), and it must be Serializable or writing
     * the question fails.
     */
    private Object answerScore;
    private String essayStudentDetailId;
    private String essayStudentQuestionId;
    /**
     * Stored and returned by reference like the other fields; null until set, and each element is
     * a nested image entry below.
     */
    private List<QwmEssayStudentQueImageResVosBean> qwmEssayStudentQueImageResVos;

    public String getEssayQuestionId() {
        return essayQuestionId;
    }

    public void setEssayQuestionId(String essayQuestionId) {
        this.essayQuestionId = essayQuestionId;
    }

    public String getEssayId() {
        return essayId;
    }

    public void setEssayId(String essayId) {
        this.essayId = essayId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public double getScoreValue() {
        return scoreValue;
    }

    public void setScoreValue(double scoreValue) {
        this.scoreValue = scoreValue;
    }

    public String getReferenceAnswer() {
        return referenceAnswer;
    }

    public void setReferenceAnswer(String referenceAnswer) {
        this.referenceAnswer = referenceAnswer;
    }

    public int getAnswerLength() {
        return answerLength;
    }

    public void setAnswerLength(int answerLength) {
        this.answerLength = answerLength;
    }

    public String getReferenceAnalysis() {
        return referenceAnalysis;
    }

    public void setReferenceAnalysis(String referenceAnalysis) {
        this.referenceAnalysis = referenceAnalysis;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoResId() {
        return videoResId;
    }

    public void setVideoResId(String videoResId) {
        this.videoResId = videoResId;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getAudioResId() {
        return audioResId;
    }

    public void setAudioResId(String audioResId) {
        this.audioResId = audioResId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getIndexNo() {
        return indexNo;
    }

    public void setIndexNo(int indexNo) {
        this.indexNo = indexNo;
    }

    public int getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(int versionNo) {
        this.versionNo = versionNo;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getCorrection() {
        return correction;
    }

    public void setCorrection(String correction) {
        this.correction = correction;
    }

    public Object getAnswerScore() {
        return answerScore;
    }

    public void setAnswerScore(Object answerScore) {
        this.answerScore = answerScore;
    }

    public String getEssayStudentDetailId() {
        return essayStudentDetailId;
    }

    public void setEssayStudentDetailId(String essayStudentDetailId) {
        this.essayStudentDetailId = essayStudentDetailId;
    }

    public String getEssayStudentQuestionId() {
        return essayStudentQuestionId;
    }

    public void setEssayStudentQuestionId(String essayStudentQuestionId) {
        this.essayStudentQuestionId = essayStudentQuestionId;
    }

    public List<QwmEssayStudentQueImageResVosBean> getQwmEssayStudentQueImageResVos() {
        return qwmEssayStudentQueImageResVos;
    }

    public void setQwmEssayStudentQueImageResVos(List<QwmEssayStudentQueImageResVosBean> qwmEssayStudentQueImageResVos) {
        this.qwmEssayStudentQueImageResVos = qwmEssayStudentQueImageResVos;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Changing this makes reading previously written questions fail with InvalidClassException;
     * the nested class has its own id, which matters in the same way for any question that
     * contains images.
     */
    private static final long serialVersionUID = -8135445582056016989L;

    /**
     * 用户申论问题图片资源列表对象
     */

    public static class QwmEssayStudentQueImageResVosBean implements Serializable {

        /**
         * Each image entry repeats essayStudentQuestionId and essayQuestionId from the question;
         * the values are set separately and nothing checks that they match their parent.
         */
        private String essayStudentQuestionImageId;
        private String essayStudentQuestionId;
        private String essayQuestionId;
        private String answerUrl;
        /**
         * Object while answerUrl is String, so read it with an instanceof check rather than a
         * direct cast to String, which throws ClassCastException for other types.
         */
        private Object correctionUrl;
        /**
         * int position, 0 when unset; the list is not sorted by it here.
         */
        private int indexNo;


        public String getEssayStudentQuestionImageId() {
            return essayStudentQuestionImageId;
        }

        public void setEssayStudentQuestionImageId(String essayStudentQuestionImageId) {
            this.essayStudentQuestionImageId = essayStudentQuestionImageId;
        }

        public String getEssayStudentQuestionId() {
            return essayStudentQuestionId;
        }

        public void setEssayStudentQuestionId(String essayStudentQuestionId) {
            this.essayStudentQuestionId = essayStudentQuestionId;
        }

        public String getEssayQuestionId() {
            return essayQuestionId;
        }

        public void setEssayQuestionId(String essayQuestionId) {
            this.essayQuestionId = essayQuestionId;
        }

        public String getAnswerUrl() {
            return answerUrl;
        }

        public void setAnswerUrl(String answerUrl) {
            this.answerUrl = answerUrl;
        }

        public Object getCorrectionUrl() {
            return correctionUrl;
        }

        public void setCorrectionUrl(Object correctionUrl) {
            this.correctionUrl = correctionUrl;
        }

        public int getIndexNo() {
            return indexNo;
        }

        public void setIndexNo(int indexNo) {
            this.indexNo = indexNo;
        }

        public static long getSerialVersionUID() {
            return serialVersionUID;
        }

        /**
         * Own serialization id of the nested class, independent of the outer one.
         */
        private static final long serialVersionUID = -403113346852433627L;
    }
}
