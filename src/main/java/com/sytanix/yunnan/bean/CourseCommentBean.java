/*
 * Read-only comment record exposed through getters; the score is a float, so half-point ratings
 * such as 4.5 are kept.
 */
package com.sytanix.yunnan.bean;

/**
 * 课程评论（getCourseCommentList 的 List 项）：评论人、内容、日期、评分。
 */
public class CourseCommentBean {
    private String UserName;
    private String Content;
    private String PostDate;
    private float Score;

    public String getUserName() {
        return UserName;
    }

    public String getContent() {
        return Content;
    }

    public String getPostDate() {
        return PostDate;
    }

    public float getScore() {
        return Score;
    }
}
