package com.sytanix.yunnan.bean;

/**
 * One feedback type of CommentType (its CommentTypeList).
 */
public class CommentTypeBean {

    private String typeid;
    private String typename;

    public String getTypeid() {
        return typeid;
    }

    public String getTypename() {
        return typename;
    }
}
