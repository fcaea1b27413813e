/*
 * Carries one exam list entry with its title, timing, limits, scores, status and credit as
 * strings, plus an integer ExamId. Each field sits behind a getter and setter that store the value
 * as given. It implements Serializable, and since every field is a String or an int, instances can
 * be serialized as they are.
 */
package com.sytanix.yunnan.bean;

import java.io.Serializable;

/**
 * 功能：考试列表类型实体
 */
public class ExamListInfo implements Serializable {

    private String ExamCredit;
    private String ThemeCount;
    private String ExamTitle;
    private String SeeAnwserFlag;
    /**
     * PassingScore and HighScore are both strings, so comparing them as text misorders numbers.
     * For example, "100" sorts before "90" as text.
     */
    private String PassingScore;
    private String StartTime;
    private String Status;
    private String HighScore;
    /**
     * ExamId is an int here, while CourseInfo keeps ExamId as a String, so moving an id between
     * the two needs a conversion. An unset ExamId reads 0.
     */
    private int ExamId;
    private String LattemptNumber;
    /**
     * TimeLimit, TriesLimit and LattemptNumber are strings, so any check of attempts against
     * limits has to parse them first; nothing in this class does.
     */
    private String TimeLimit;
    private String TriesLimit;
    private String EndTime;
    private String ExamObject;


    public String getExamCredit() {
        return ExamCredit;
    }

    public void setExamCredit(String ExamCredit) {
        this.ExamCredit = ExamCredit;
    }

    public String getThemeCount() {
        return ThemeCount;
    }

    public void setThemeCount(String ThemeCount) {
        this.ThemeCount = ThemeCount;
    }

    public String getExamTitle() {
        return ExamTitle;
    }

    public void setExamTitle(String ExamTitle) {
        this.ExamTitle = ExamTitle;
    }

    public String getSeeAnwserFlag() {
        return SeeAnwserFlag;
    }

    public void setSeeAnwserFlag(String SeeAnwserFlag) {
        this.SeeAnwserFlag = SeeAnwserFlag;
    }

    public String getPassingScore() {
        return PassingScore;
    }

    public void setPassingScore(String PassingScore) {
        this.PassingScore = PassingScore;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getHighScore() {
        return HighScore;
    }

    public void setHighScore(String HighScore) {
        this.HighScore = HighScore;
    }

    public int getExamId() {
        return ExamId;
    }

    public void setExamId(int ExamId) {
        this.ExamId = ExamId;
    }

    public String getLattemptNumber() {
        return LattemptNumber;
    }

    public void setLattemptNumber(String LattemptNumber) {
        this.LattemptNumber = LattemptNumber;
    }

    public String getTimeLimit() {
        return TimeLimit;
    }

    public void setTimeLimit(String TimeLimit) {
        this.TimeLimit = TimeLimit;
    }

    public String getTriesLimit() {
        return TriesLimit;
    }

    public void setTriesLimit(String TriesLimit) {
        this.TriesLimit = TriesLimit;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public String getExamObject() {
        return ExamObject;
    }

    public void setExamObject(String ExamObject) {
        this.ExamObject = ExamObject;
    }
}
