/*
 * Holds the outcome of one exam attempt as strings: counts, a pass flag, a total score and a user
 * time. They sit behind plain getters and setters, and the class is Serializable.
 */
package com.sytanix.yunnan.bean;

import java.io.Serializable;

/**
 * 功能：考试结果信息实体
 */
public class ExamResultInfo implements Serializable {

    private String RightCount;
    private String TotalCount;
    private String PaseFlag;
    private String SumScore;
    /**
     * userTime is the only field here with a lowercase name, yet its accessors still follow the
     * usual getUserTime and setUserTime form.
     */
    private String userTime;

    public String getUserTime() {
        return userTime;
    }

    public void setUserTime(String userTime) {
        this.userTime = userTime;
    }

    public String getRightCount() {
        return RightCount;
    }

    public void setRightCount(String RightCount) {
        this.RightCount = RightCount;
    }

    public String getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(String TotalCount) {
        this.TotalCount = TotalCount;
    }

    public String getPaseFlag() {
        return PaseFlag;
    }

    public void setPaseFlag(String PaseFlag) {
        this.PaseFlag = PaseFlag;
    }

    public String getSumScore() {
        return SumScore;
    }

    public void setSumScore(String SumScore) {
        this.SumScore = SumScore;
    }
}
