/*
 * Carries one topic entry as twenty-two strings for names, dates, counts, credit, organisers, exam
 * and certificate data. It implements Parcelable so it can be sent between Android components.
 * writeToParcel and the protected Parcel constructor must walk the fields in exactly the same
 * order, and CREATOR rebuilds instances from a Parcel for the framework. Otherwise, values are
 * only stored and returned by plain getters and setters with no checks.
 */
package com.sytanix.yunnan.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GetTopicListBean implements Parcelable {
    private String type;//类型
    private String id;//专题ID
    private String name;//名字
    private String img;//图片地址
    private String starttime;//开始时间
    private String endtime;//结束时间
    private String coursecount;//课程数量
    private String coursecredithour;//获得学分
    private String sponsor;//主办
    private String organizer;//承办
    private String isexam;//是参加考试
    /**
     * IsKaoHe and Remark begin with capitals while the fields around them are lowercase. Their
     * setters use lowercase parameters, so the bare assignments still reach these fields.
     */
    private String IsKaoHe;//是否考核
    private String Remark;//备注
    private String getcoursecredit;//课程学分
    private String getexamscore;//考试学分限制
    private String master;//管理员
    /**
     * This class only stores bmnum and result and never interprets them.
     */
    private String bmnum;//是否能报名
    private String result;//状态
    /**
     * Certificate, ExamId, DOC and DOCStatus are plain strings like the rest. ExamId stays a
     * string here, unlike the int ExamId of ExamListInfo.
     */
    private String Certificate;
    private String ExamId;
    private String DOC;
    private String DOCStatus;


    /**
     * Reads the twenty-two strings in the order writeToParcel wrote them, from type first to
     * DOCStatus last. readString simply takes the next value, so a write added before ExamId
     * without a matching read here would leave ExamId holding the new value, with every later
     * field off by one.
     */
    protected GetTopicListBean(Parcel in) {
        type = in.readString();
        id = in.readString();
        name = in.readString();
        img = in.readString();
        starttime = in.readString();
        endtime = in.readString();
        coursecount = in.readString();
        coursecredithour = in.readString();
        sponsor = in.readString();
        organizer = in.readString();
        isexam = in.readString();
        IsKaoHe = in.readString();
        Remark = in.readString();
        getcoursecredit = in.readString();
        getexamscore = in.readString();
        master = in.readString();
        bmnum = in.readString();
        result = in.readString();
        Certificate = in.readString();
        ExamId = in.readString();
        DOC = in.readString();
        DOCStatus = in.readString();
    }

    public String getDOC() {
        return DOC;
    }

    public void setDOC(String DOC) {
        this.DOC = DOC;
    }

    public String getDOCStatus() {
        return DOCStatus;
    }

    public void setDOCStatus(String DOCStatus) {
        this.DOCStatus = DOCStatus;
    }

    public String getExamId() {
        return ExamId;
    }

    public void setExamId(String examId) {
        ExamId = examId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getCoursecount() {
        return coursecount;
    }

    public void setCoursecount(String coursecount) {
        this.coursecount = coursecount;
    }

    public String getCoursecredithour() {
        return coursecredithour;
    }

    public void setCoursecredithour(String coursecredithour) {
        this.coursecredithour = coursecredithour;
    }

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public String getOrganizer() {
        return organizer;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public String getIsexam() {
        return isexam;
    }

    public void setIsexam(String isexam) {
        this.isexam = isexam;
    }

    public String getIsKaoHe() {
        return IsKaoHe;
    }

    public void setIsKaoHe(String isKaoHe) {
        IsKaoHe = isKaoHe;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getGetcoursecredit() {
        return getcoursecredit;
    }

    public void setGetcoursecredit(String getcoursecredit) {
        this.getcoursecredit = getcoursecredit;
    }

    public String getGetexamscore() {
        return getexamscore;
    }

    public void setGetexamscore(String getexamscore) {
        this.getexamscore = getexamscore;
    }

    public String getMaster() {
        return master;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public String getBmnum() {
        return bmnum;
    }

    public void setBmnum(String bmnum) {
        this.bmnum = bmnum;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getCertificate() {
        return Certificate;
    }

    public void setCertificate(String certificate) {
        Certificate = certificate;
    }

    /**
     * The order here is the parcel's layout, so keep it identical to the constructor. Null strings
     * are written and restored as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(img);
        dest.writeString(starttime);
        dest.writeString(endtime);
        dest.writeString(coursecount);
        dest.writeString(coursecredithour);
        dest.writeString(sponsor);
        dest.writeString(organizer);
        dest.writeString(isexam);
        dest.writeString(IsKaoHe);
        dest.writeString(Remark);
        dest.writeString(getcoursecredit);
        dest.writeString(getexamscore);
        dest.writeString(master);
        dest.writeString(bmnum);
        dest.writeString(result);
        dest.writeString(Certificate);
        dest.writeString(ExamId);
        dest.writeString(DOC);
        dest.writeString(DOCStatus);


    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors or other special objects.
        return 0;
    }

    /**
     * CREATOR must be public, static and named exactly this for the Android framework to find it
     * when unparcelling.
     */
    public static final Creator<GetTopicListBean> CREATOR = new Creator<GetTopicListBean>() {
        @Override
        public GetTopicListBean createFromParcel(Parcel in) {
            return new GetTopicListBean(in);
        }

        @Override
        public GetTopicListBean[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null, for the framework
            // to fill.
            return new GetTopicListBean[size];
        }
    };
}
