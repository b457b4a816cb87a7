/*
 * Mutable bean of five String fields naming a user, an exercise with its type, a project and a
 * subject, each null until set. exerciseType is free text here, and no setter restricts it to
 * known values.
 */
package com.app.dfjy.std.request;

public class ReExerciseRequest {
    private String userId;
    private String exerciseId;
    private String exerciseType;
    private String projectId;
    private String subjectId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    public String getExerciseType() {
        return exerciseType;
    }

    public void setExerciseType(String exerciseType) {
        this.exerciseType = exerciseType;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }
}
