package com.app.dfjy.std.event;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus message that the question at a position was answered, and whether correctly.
 */
public class QuestionStatusRefreshEvent {
    public final Integer position;
    public final String isCorrect;

    public QuestionStatusRefreshEvent(Integer position, String isCorrect) {
        this.position = position;
        this.isCorrect = isCorrect;
    }

    public void post() {
        EventBus.getDefault().post(this);
    }
}
