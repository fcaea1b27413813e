/*
 * Immutable value set once by its constructor; all four fields are final and the class has no
 * getters or setters.
 */
package com.sytanix.yunnan.event;

/**
 * 考试结果事件：考试在列表中的位置、考试id、是否通过和得分。
 */
public class ExamResult {
    private final int index;
    private final int examId;
    private final boolean pass;
    private final double score;

    public ExamResult(int index, int examId, boolean pass, double score) {
        this.index = index;
        this.examId = examId;
        this.pass = pass;
        this.score = score;
    }
}
