/*
 * Carries one String exercise id, which is null until set.
 */
package com.app.dfjy.std.response;

public class SubmitTchResponse {
    private String exerciseId;

    public String getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }
}
