/*
 * Holds one course's data as strings, plus a list of NodeBean children, a free-form extension
 * name, a remainder string and a boolean selection flag used by course lists. Every member is read
 * and written through a getter and setter pair that stores the given value with no checks or
 * conversion. toString joins the values into one debug line. The class implements Serializable, so
 * an instance can go through Java serialization when everything it references allows it.
 */
package com.sytanix.yunnan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 课程信息实体
 */
public class CourseInfo implements Serializable {

    /**
     * These course fields have no access modifier, so any class in com.sytanix.yunnan.bean can
     * read or write them directly, bypassing the setters. All of them are strings, even those
     * whose names suggest numbers, such as Credit, Duration or UserCount, so callers must parse
     * them. Each stays null until set.
     */
    String Index;
    String CourseId;
    String CourseName;
    String CourseType;
    String Credit;
    String CreateDate;
    String EndTime;
    String BrowseScore;
    String LastLocation;
    String LastNodeId;
    String TeacherName;
    String Description;
    String Duration;
    String DownloadUrl;
    String DownloadUrlLow;
    String OnlineUrl;
    String ExamString;
    String ChannelId;
    String CourseImg;
    String RequiredFlag;
    String ExamId;
    String CommentCredit;
    String SelectFlag;
    String UserCount;
    String ChannelName;
    String CourseSize;
    /**
     * 课件评分
     */
    String  AvgScore;
    /**
     * Like the other dates here, ActiveDate is kept as raw text, so its format is whatever the
     * setter was given.
     */
    String ActiveDate;
    /**
     * 课程列表选择标识
     */
    private boolean choosed;

    public String getActiveDate() {
        return ActiveDate;
    }

    /**
     * The parameter differs from the field in case, so the bare assignment targets the field.
     */
    public void setActiveDate(String activeDate) {
        ActiveDate = activeDate;
    }

    /**
     * The setter stores the caller's list reference rather than a copy, so later changes through
     * that list show up here. The getter hands out the same reference, and the field is null until
     * set.
     */
    private List<NodeBean> NodeList;

    /**
     * Remainder is private, unlike the course fields above, so it is reachable only through its
     * getter and setter.
     */
    private String Remainder;


    public String getRemainder() {
        return Remainder;
    }

    public void setRemainder(String remainder) {
        Remainder = remainder;
    }

    public String getAvgScore() {
        return AvgScore;
    }

    public void setAvgScore(String avgScore) {
        AvgScore = avgScore;
    }

    /**
     * A new instance starts with false, so a course is unselected until setChoosed(true) is
     * called.
     */
    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public String getRequiredFlag() {
        return RequiredFlag;
    }

    /**
     * The parameter has exactly the field's name, so this. is what makes the assignment reach the
     * field; without it the parameter would be assigned to itself and the field would stay
     * unchanged.
     */
    public void setRequiredFlag(String RequiredFlag) {
        this.RequiredFlag = RequiredFlag;
    }

    public String getExamId() {
        return ExamId;
    }

    public void setExamId(String ExamId) {
        this.ExamId = ExamId;
    }

    public String getCommentCredit() {
        return CommentCredit;
    }

    public void setCommentCredit(String CommentCredit) {
        this.CommentCredit = CommentCredit;
    }

    public String getSelectFlag() {
        return SelectFlag;
    }

    public void setSelectFlag(String SelectFlag) {
        this.SelectFlag = SelectFlag;
    }

    public String getUserCount() {
        return UserCount;
    }

    public void setUserCount(String UserCount) {
        this.UserCount = UserCount;
    }

    public String getChannelName() {
        return ChannelName;
    }

    public void setChannelName(String ChannelName) {
        this.ChannelName = ChannelName;
    }

    public String getCourseSize() {
        return CourseSize;
    }

    public void setCourseSize(String CourseSize) {
        this.CourseSize = CourseSize;
    }

    /**
     * extensionName is only stored and returned; nothing here derives it from DownloadUrl or any
     * other field.
     */
    private String extensionName;

    public String getExtensionName() {
        return extensionName;
    }

    public void setExtensionName(String extensionName) {
        this.extensionName = extensionName;
    }

    public List<NodeBean> getNodeList() {
        return NodeList;
    }

    public void setNodeList(List<NodeBean> NodeList) {
        this.NodeList = NodeList;
    }

    public String getIndex() {
        return Index;
    }

    public void setIndex(String Index) {
        this.Index = Index;
    }

    public String getCourseId() {
        return CourseId;
    }

    public void setCourseId(String CourseId) {
        this.CourseId = CourseId;
    }

    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String CourseName) {
        this.CourseName = CourseName;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String CreateDate) {
        this.CreateDate = CreateDate;
    }

    public String getCourseType() {
        return CourseType;
    }

    public void setCourseType(String CourseType) {
        this.CourseType = CourseType;
    }

    public String getCredit() {
        return Credit;
    }

    public void setCredit(String Credit) {
        this.Credit = Credit;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public String getBrowseScore() {
        return BrowseScore;
    }

    public void setBrowseScore(String BrowseScore) {
        this.BrowseScore = BrowseScore;
    }

    public String getLastLocation() {
        return LastLocation;
    }

    public void setLastLocation(String LastLocation) {
        this.LastLocation = LastLocation;
    }

    public String getLastNodeId() {
        return LastNodeId;
    }

    public void setLastNodeId(String LastNodeId) {
        this.LastNodeId = LastNodeId;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String TeacherName) {
        this.TeacherName = TeacherName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String Duration) {
        this.Duration = Duration;
    }

    public String getDownloadUrl() {
        return DownloadUrl;
    }

    public void setDownloadUrl(String DownloadUrl) {
        this.DownloadUrl = DownloadUrl;
    }

    public String getDownloadUrlLow() {
        return DownloadUrlLow;
    }

    public void setDownloadUrlLow(String DownloadUrlLow) {
        this.DownloadUrlLow = DownloadUrlLow;
    }

    public String getOnlineUrl() {
        return OnlineUrl;
    }

    public void setOnlineUrl(String OnlineUrl) {
        this.OnlineUrl = OnlineUrl;
    }

    public String getExamString() {
        return ExamString;
    }

    public void setExamString(String ExamString) {
        this.ExamString = ExamString;
    }

    public String getChannelId() {
        return ChannelId;
    }

    public void setChannelId(String ChannelId) {
        this.ChannelId = ChannelId;
    }

    public String getCourseImg() {
        return CourseImg;
    }

    public void setCourseImg(String CourseImg) {
        this.CourseImg = CourseImg;
    }


    /**
     * Builds one line of the form CourseInfo{Index='…', CourseId='…', …}. Each string field is
     * wrapped in single quotes, and a null field prints as 'null'. NodeList is rendered by the
     * list's own toString, and so by each NodeBean's toString, and choosed prints as true or
     * false. For example, a course with only CourseId "12" set begins CourseInfo{Index='null',
     * CourseId='12'.
     */
    @Override
    public String toString() {
        return "CourseInfo{" +
                "Index='" + Index + '\'' +
                ", CourseId='" + CourseId + '\'' +
                ", CourseName='" + CourseName + '\'' +
                ", CourseType='" + CourseType + '\'' +
                ", Credit='" + Credit + '\'' +
                ", CreateDate='" + CreateDate + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", BrowseScore='" + BrowseScore + '\'' +
                ", LastLocation='" + LastLocation + '\'' +
                ", LastNodeId='" + LastNodeId + '\'' +
                ", TeacherName='" + TeacherName + '\'' +
                ", Description='" + Description + '\'' +
                ", Duration='" + Duration + '\'' +
                ", DownloadUrl='" + DownloadUrl + '\'' +
                ", DownloadUrlLow='" + DownloadUrlLow + '\'' +
                ", OnlineUrl='" + OnlineUrl + '\'' +
                ", ExamString='" + ExamString + '\'' +
                ", ChannelId='" + ChannelId + '\'' +
                ", CourseImg='" + CourseImg + '\'' +
                ", RequiredFlag='" + RequiredFlag + '\'' +
                ", ExamId='" + ExamId + '\'' +
                ", CommentCredit='" + CommentCredit + '\'' +
                ", SelectFlag='" + SelectFlag + '\'' +
                ", UserCount='" + UserCount + '\'' +
                ", ChannelName='" + ChannelName + '\'' +
                ", CourseSize='" + CourseSize + '\'' +
                ", AvgScore='" + AvgScore + '\'' +
                ", extensionName='" + extensionName + '\'' +
                ", Remainder='" + Remainder + '\'' +
                ", NodeList=" + NodeList +
                ", choosed=" + choosed +
                '}';
    }


}
