/*
 * Immutable record of one answered question held until the paper is submitted. The constructor
 * sets all four fields once; getters expose the id, title and selected answer, while the type is
 * kept only as a field.
 */
package com.sytanix.yunnan.bean;

/**
 * 一道已作答、等待交卷提交的题目；提交时按 "题目id△答案♂" 拼接。
 */
public class SaveQuestionInfo {
    private String questionId;
    private String questionType;
    private String questionTitle;
    private String questionSelect;

    public SaveQuestionInfo(String questionId, String questionType, String questionTitle, String questionSelect) {
        this.questionId = questionId;
        this.questionType = questionType;
        this.questionTitle = questionTitle;
        this.questionSelect = questionSelect;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public String getQuestionSelect() {
        return questionSelect;
    }
}
