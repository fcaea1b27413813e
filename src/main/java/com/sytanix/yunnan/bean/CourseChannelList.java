/*
 * Wraps a total count and a list of CourseChannelBean. Because the list field is itself named
 * List, its type is written as java.util.List.
 */
package com.sytanix.yunnan.bean;

/**
 * TotalCount, List [ ]
 */
public class CourseChannelList {
    private int TotalCount;
    private java.util.List<CourseChannelBean> List;
    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int TotalCount) {
        this.TotalCount = TotalCount;
    }

    public java.util.List<CourseChannelBean> getList() {
        return List;
    }

    public void setList(java.util.List<CourseChannelBean> list) {
        List = list;
    }
}
