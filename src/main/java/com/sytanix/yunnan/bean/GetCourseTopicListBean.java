/*
 * Carries one course topic entry as nine strings and implements Android's Parcelable, so it can be
 * passed between components in a Parcel. writeToParcel writes the fields in a fixed order, and the
 * protected constructor reads them back in that same order. CREATOR is the hook the framework uses
 * to rebuild instances and arrays.
 */
package com.sytanix.yunnan.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GetCourseTopicListBean implements Parcelable{
    private String type;//类型
    private String channelid;//栏目ID
    private String intro;//排序
    private String channelname;//栏目名字
    private String imgsrc;//图片地址
    private String coursecount;//课程数量
    private String createtime;//创建时间
    private String getcoursecredit;//获得学分
    private String getexamcredit;//获得成绩

    /**
     * The only constructor takes a Parcel and is protected, so outside this package and subclasses
     * an instance can come only from CREATOR. Each readString must line up with its matching
     * writeString; swapping two lines on one side silently moves, say, channelname into intro.
     */
    protected GetCourseTopicListBean(Parcel in) {
        type = in.readString();
        channelid = in.readString();
        intro = in.readString();
        channelname = in.readString();
        imgsrc = in.readString();
        coursecount = in.readString();
        createtime = in.readString();
        getcoursecredit = in.readString();
        getexamcredit = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be added here and in the constructor at the same position. A null field
        // is written as null and read back as null.
        dest.writeString(type);
        dest.writeString(channelid);
        dest.writeString(intro);
        dest.writeString(channelname);
        dest.writeString(imgsrc);
        dest.writeString(coursecount);
        dest.writeString(createtime);
        dest.writeString(getcoursecredit);
        dest.writeString(getexamcredit);
    }

    @Override
    public int describeContents() {
        // Returning 0 reports that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    public static final Creator<GetCourseTopicListBean> CREATOR = new Creator<GetCourseTopicListBean>() {
        @Override
        public GetCourseTopicListBean createFromParcel(Parcel in) {
            return new GetCourseTopicListBean(in);
        }

        @Override
        public GetCourseTopicListBean[] newArray(int size) {
            // The new array holds no objects yet; every slot is null until the framework fills it.
            return new GetCourseTopicListBean[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getChannelname() {
        return channelname;
    }

    public void setChannelname(String channelname) {
        this.channelname = channelname;
    }

    public String getImgsrc() {
        return imgsrc;
    }

    public void setImgsrc(String imgsrc) {
        this.imgsrc = imgsrc;
    }

    public String getCoursecount() {
        return coursecount;
    }

    public void setCoursecount(String coursecount) {
        this.coursecount = coursecount;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getGetcoursecredit() {
        return getcoursecredit;
    }

    public void setGetcoursecredit(String getcoursecredit) {
        this.getcoursecredit = getcoursecredit;
    }

    public String getGetexamcredit() {
        return getexamcredit;
    }

    public void setGetexamcredit(String getexamcredit) {
        this.getexamcredit = getexamcredit;
    }
}
