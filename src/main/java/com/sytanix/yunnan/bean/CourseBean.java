/*
 * Serializable holder for one course, with catalogue fields, download state (local path, total and
 * current size, progress text), score and exam fields, and purchase data. Most members are plain
 * getters and setters. The exceptions are the paired name and number fields: getCourseNumber and
 * getCourse_Number prefer opposite fields, and getCourse_Name prefers CourseName, so a getter can
 * return something other than what its own setter stored. Several String fields start as an empty
 * string instead of null.
 */
package com.sytanix.yunnan.bean;

import java.io.Serializable;
import java.util.List;

public class CourseBean implements Serializable {
    /**
     * Fixed at 1, so the stream identifier does not depend on the class layout. On
     * deserialization, fields absent from the stream get Java defaults (null, 0, false), not the
     * initializers written here.
     */
    private static final long serialVersionUID = 1L;
    // 主键
    private Long _id;
    private int index;// 对应的item
    /**
     * CourseNumber and Course_Number both hold a course number, and which one a getter returns
     * depends on which of the two is non-null.
     */
    private String CourseNumber;
    private String CourseName;// 课程名称
    private String Course_Number;// 课程默认id

    /**
     * Starts as "", unlike CourseName, so getCourse_Name returns "" instead of null when neither
     * name setter has been called.
     */
    private String Course_Name = "";// 课程名称

    private String localFilePath;// 文件下载后存储路径

    private String CourseCredit = "";

    /**
     * totalSize and currentSize default to 0. Nothing in this class keeps currentSize within
     * totalSize or derives currentProgress from them, so each has to be set on its own.
     */
    private long totalSize;// 课件文件大小

    private long currentSize;// 当前文件大小

    private String currentProgress = "";// 当前下载进度

    private String BeginTime;

    private String EndTime;

    private String LastLocation;
    private String LastNodeID;

    private String ImageLocalPath;// 课程图片

    private String Credit_hour;

    private String Course_CreateDate;

    /**
     * setNodeList stores the given reference without copying it, so later changes to that list are
     * visible through getNodeList.
     */
    private List<Node> nodeList;

    private String extensionName;// 扩展名

    private String selectIdentifier;// 选定标识

    private String isbx;// 是否必修

    /**
     * Public, and also exposed through isChoosed and setChoosed; both routes read and write this
     * one boolean, which starts false.
     */
    public boolean isChoosed;// 是否勾选

    private String MyRate;

    private String CourseTotal_credit;// 课程总学时

    private String Teachername = "";

    private String DESCRIPTION;
    private String CourseType;

    private String Duration = "";

    private String DOWNLOAD_URL;
    private String DOWNLOAD_URL_LOW;

    private String ONLINE_URL;

    // 是否能在线浏览
    private String canlisten;

    private String RelateCourse;

    private String ChannelID;// 课程渠道ID

    /**
     * Primitive int, so it reads 0 until setIsBuy is called; neither constructor sets it.
     */
    private int IsBuy;// 课程是否已购买

    private String CoursePrice;//课程价格

    private String haveDown;// 是否下载

    private String Course_img;// 课程图片地址

    private String ID;

    private String channelname;


    public String getCanlisten() {
        return canlisten;
    }

    public void setCanlisten(String canlisten) {
        this.canlisten = canlisten;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getChannelname() {
        return channelname;
    }

    public void setChannelname(String channelname) {
        this.channelname = channelname;
    }

    public String getCourseTotal_credit() {
        return CourseTotal_credit;
    }

    public void setCourseTotal_credit(String courseTotal_credit) {
        CourseTotal_credit = courseTotal_credit;
    }

    public String getMyRate() {
        return MyRate;
    }

    public void setMyRate(String myRate) {
        MyRate = myRate;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    private String Title;

    public CourseBean() {
    }

    /**
     * Sets only CourseType, ONLINE_URL and Course_Name. CourseName stays null, so getCourse_Name
     * returns the name passed here, and every other field keeps its default or initializer.
     */
    public CourseBean(String coursetype, String online_url, String coursename) {
        this.CourseType = coursetype;
        this.ONLINE_URL = online_url;
        this.Course_Name = coursename;
    }

    private String Score;

    private String ClickCount;

    private String AvgScore;

    // 课程当前得分
    private String Gained_CourseCredit;

    // 考试当前得分
    private String Gained_ExamCredit;

    // 考试id
    private String ExamId;

    public String getGained_CourseCredit() {
        return Gained_CourseCredit;
    }

    public void setGained_CourseCredit(String gained_CourseCredit) {
        Gained_CourseCredit = gained_CourseCredit;
    }

    public String getGained_ExamCredit() {
        return Gained_ExamCredit;
    }

    public void setGained_ExamCredit(String gained_ExamCredit) {
        Gained_ExamCredit = gained_ExamCredit;
    }

    public String getExamId() {
        return ExamId;
    }

    public void setExamId(String examId) {
        ExamId = examId;
    }

    public String getPassState() {
        return PassState;
    }

    public void setPassState(String passState) {
        PassState = passState;
    }

    private String PassState;// 是否合格

    public String getClickCount() {
        return ClickCount;
    }

    public void setClickCount(String clickCount) {
        ClickCount = clickCount;
    }

    public String getAvgScore() {
        return AvgScore;
    }

    public void setAvgScore(String avgScore) {
        AvgScore = avgScore;
    }

    public String getIsbx() {
        return isbx;
    }

    public void setIsbx(String isbx) {
        this.isbx = isbx;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean isChoosed) {
        this.isChoosed = isChoosed;
    }

    public String getExtensionName() {
        return extensionName;
    }

    public void setExtensionName(String extensionName) {
        this.extensionName = extensionName;
    }

    public List<Node> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<Node> nodeList) {
        this.nodeList = nodeList;
    }

    public int getCourse_Type() {
        return Course_Type;
    }

    public void setCourse_Type(int course_Type) {
        Course_Type = course_Type;
    }

    public String getCourseType() {
        return CourseType;
    }

    public void setCourseType(String courseType) {
        CourseType = courseType;
    }

    public String getScore() {
        return Score;
    }

    public void setScore(String score) {
        Score = score;
    }

    /**
     * Course_Type (int) and CourseType (String) are separate fields with separate accessors, and
     * setting one does not change the other.
     */
    private int Course_Type;

    public String getHaveDown() {
        return haveDown;
    }

    public void setHaveDown(String haveDown) {
        this.haveDown = haveDown;
    }


    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getSelectIdentifier() {
        return selectIdentifier;
    }

    public void setSelectIdentifier(String selectIdentifier) {
        this.selectIdentifier = selectIdentifier;
    }

    /**
     * Prefers Course_Number and falls back to CourseNumber. For example, with Course_Number = "A1"
     * and CourseNumber = "B2", this returns "A1" while getCourse_Number returns "B2".
     */
    public String getCourseNumber() {
        if (Course_Number != null) {
            return Course_Number;
        } else {
            return CourseNumber;
        }
    }

    /**
     * Writes CourseNumber, which getCourseNumber returns only while Course_Number is null.
     */
    public void setCourseNumber(String courseNumber) {
        CourseNumber = courseNumber;
    }

    /**
     * Prefers CourseName and falls back to Course_Name. After setCourseName("X") and
     * setCourse_Name("Y"), this returns "X"; after only setCourse_Name("Y"), it returns "Y".
     */
    public String getCourse_Name() {
        if (CourseName != null) {
            return CourseName;
        }
        return Course_Name;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public String getImageLocalPath() {
        return ImageLocalPath;
    }

    public void setImageLocalPath(String imageLocalPath) {
        ImageLocalPath = imageLocalPath;
    }

    public String getCredit_hour() {
        return Credit_hour;
    }

    public void setCredit_hour(String credit_hour) {
        Credit_hour = credit_hour;
    }

    public String getCourse_CreateDate() {
        return Course_CreateDate;
    }

    public void setCourse_CreateDate(String course_CreateDate) {
        Course_CreateDate = course_CreateDate;
    }

    /**
     * Returns the raw CourseName field, including null, without the fallback that getCourse_Name
     * applies.
     */
    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String courseName) {
        CourseName = courseName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Same two fields as getCourseNumber but in the opposite order: CourseNumber first, then
     * Course_Number. The two getters agree only when at most one field is non-null or both hold
     * equal values.
     */
    public String getCourse_Number() {
        if (CourseNumber != null) {
            return CourseNumber;
        } else {
            return Course_Number;
        }
    }

    /**
     * Writes Course_Number, which getCourse_Number returns only while CourseNumber is null.
     */
    public void setCourse_Number(String course_Number) {
        Course_Number = course_Number;
    }

    /**
     * Has no visible effect through getCourse_Name while CourseName is non-null.
     */
    public void setCourse_Name(String course_Name) {
        Course_Name = course_Name;
    }

    public String getCourseCredit() {
        return CourseCredit;
    }

    public void setCourseCredit(String courseCredit) {
        CourseCredit = courseCredit;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(String currentProgress) {
        this.currentProgress = currentProgress;
    }

    public String getLastLocation() {
        return LastLocation;
    }

    public void setLastLocation(String lastLocation) {
        LastLocation = lastLocation;
    }

    public String getLastNodeID() {
        return LastNodeID;
    }

    public void setLastNodeID(String lastNodeID) {
        LastNodeID = lastNodeID;
    }

    public String getTeachername() {
        return Teachername;
    }

    public void setTeachername(String teachername) {
        Teachername = teachername;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String dESCRIPTION) {
        DESCRIPTION = dESCRIPTION;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getDOWNLOAD_URL() {
        return DOWNLOAD_URL;
    }

    public void setDOWNLOAD_URL(String dOWNLOAD_URL) {
        DOWNLOAD_URL = dOWNLOAD_URL;
    }

    public String getDOWNLOAD_URL_LOW() {
        return DOWNLOAD_URL_LOW;
    }

    public void setDOWNLOAD_URL_LOW(String dOWNLOAD_URL_LOW) {
        DOWNLOAD_URL_LOW = dOWNLOAD_URL_LOW;
    }

    public String getONLINE_URL() {
        return ONLINE_URL;
    }

    public void setONLINE_URL(String oNLINE_URL) {
        ONLINE_URL = oNLINE_URL;
    }

    public String getRelateCourse() {
        return RelateCourse;
    }

    public void setRelateCourse(String relateCourse) {
        RelateCourse = relateCourse;
    }

    public String getChannelID() {
        return ChannelID;
    }

    public void setChannelID(String channelID) {
        ChannelID = channelID;
    }

    public String getCourse_img() {
        return Course_img;
    }

    public void setCourse_img(String course_img) {
        Course_img = course_img;
    }

    public int getIsBuy() {
        return IsBuy;
    }

    public void setIsBuy(int isBuy) {
        IsBuy = isBuy;
    }

    public String getCoursePrice() {
        return CoursePrice;
    }

    public void setCoursePrice(String coursePrice) {
        CoursePrice = coursePrice;
    }
}
