/*
 * Holds four String values of a report: a bound exercise id, study progress, correct percentage
 * and used time. The numeric-looking values are Strings, so any arithmetic on them needs parsing
 * first and must handle null, which each field holds until set.
 */
package com.app.dfjy.std.response;

public class KnowledgeReportResponse {
    private String bindExerciseId;
    private String studyProgress;
    private String correctPercentage;
    private String usedTime;

    public String getBindExerciseId() {
        return bindExerciseId;
    }

    public void setBindExerciseId(String bindExerciseId) {
        this.bindExerciseId = bindExerciseId;
    }

    public String getStudyProgress() {
        return studyProgress;
    }

    public void setStudyProgress(String studyProgress) {
        this.studyProgress = studyProgress;
    }

    public String getCorrectPercentage() {
        return correctPercentage;
    }

    public void setCorrectPercentage(String correctPercentage) {
        this.correctPercentage = correctPercentage;
    }

    public String getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(String usedTime) {
        this.usedTime = usedTime;
    }
}
