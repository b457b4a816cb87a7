package com.app.dfjy.std.widgets.ExamBlankView;

/**
 * The characters [start, end) of a fill-in question that make up one answer blank.
 */
public class AnswerRange {

    public int start;
    public int end;

    public AnswerRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
