/*
 * Wraps a list of ExamListItemBean entries in data, each an exam id and name held as Strings. The
 * setter stores the given list itself, and data stays null until set, so callers must check for
 * null before looping.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class ExamListBean {
    private List<ExamListItemBean> data;

    public List<ExamListItemBean> getData() {
        return data;
    }

    public void setData(List<ExamListItemBean> data) {
        this.data = data;
    }

    public static class ExamListItemBean {
        private String examId;
        private String examName;

        public String getExamId() {
            return examId;
        }

        public void setExamId(String examId) {
            this.examId = examId;
        }

        public String getExamName() {
            return examName;
        }

        public void setExamName(String examName) {
            this.examName = examName;
        }
    }
}
