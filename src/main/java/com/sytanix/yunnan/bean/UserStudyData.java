/*
 * Holds one course's study record: start time, progress, last position, last node and a list of
 * per-node NodeBean entries. Values are stored exactly as given, with no validation or copying.
 * The accessor names for CourseId and LastNodeId differ from the fields they read, while toString
 * prints the field names.
 */
package com.sytanix.yunnan.bean;

import java.util.List;

public class UserStudyData {
    private String CourseId; // 课程编号
    private String StartTime; // 开始时间
    private String CurrentProgress; // 进度
    private String LastLoation; // 最后当前位置
    private String LastNodeId; // 最后结点位置
    private List<NodeBean> NodeList; // 节点获得得分情况

    /**
     * Exposed as CourseNumber even though it reads CourseId, so code that finds the value by
     * property name must use CourseNumber.
     */
    public String getCourseNumber() {
        return CourseId;
    }

    public void setCourseNumber(String courseNumber) {
        CourseId = courseNumber;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getCurrentProgress() {
        return CurrentProgress;
    }

    public void setCurrentProgress(String currentProgress) {
        CurrentProgress = currentProgress;
    }

    public String getLastLoation() {
        return LastLoation;
    }

    public void setLastLoation(String lastLoation) {
        LastLoation = lastLoation;
    }

    public String getLastNodeID() {
        return LastNodeId;
    }

    public void setLastNodeID(String lastNodeID) {
        LastNodeId = lastNodeID;
    }

    public List<NodeBean> getNodeList() {
        return NodeList;
    }

    /**
     * Stores the caller's own list, so later changes to that list show through getNodeList.
     */
    public void setNodeList(List<NodeBean> nodeList) {
        NodeList = nodeList;
    }

    @Override
    public String toString() {
        // A null field prints as the word null, for example NodeList=null when no list was ever
        // set.
        return "UserStudyData{" +
                "CourseId='" + CourseId + '\'' +
                ", StartTime='" + StartTime + '\'' +
                ", CurrentProgress='" + CurrentProgress + '\'' +
                ", LastLoation='" + LastLoation + '\'' +
                ", LastNodeID='" + LastNodeId + '\'' +
                ", NodeList=" + NodeList +
                '}';
    }
}
