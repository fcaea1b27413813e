package com.sytanix.yunnan.bean;

import java.util.List;

/**
 * One section of the study history: its tag (the heading) and the courses under it.
 */
public class HistotyCourseBean {
    private String tag;
    private List<CourseInfo> CourseInfoList;

    public String getTag() {
        return tag;
    }

    public List<CourseInfo> getCourseInfoList() {
        return CourseInfoList;
    }
}
