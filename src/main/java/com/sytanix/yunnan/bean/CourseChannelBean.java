/*
 * Plain holder for five string fields of one course channel (name, parent id, course count, image
 * and id), with getters and setters only. Channel_id is declared at the end of the class, after
 * its accessors, and behaves like the other fields.
 */
package com.sytanix.yunnan.bean;

public class CourseChannelBean {
    private String Channel_name;
    private String Parent_ID;
    /**
     * The count is kept as a String, and nothing in this class converts it to a number.
     */
    private String Channel_coursecount;
    private String Channel_img;

    public String getChannel_name() {
        return Channel_name;
    }

    public void setChannel_name(String Channel_name) {
        this.Channel_name = Channel_name;
    }

    public String getParent_ID() {
        return Parent_ID;
    }

    public void setParent_ID(String Parent_ID) {
        this.Parent_ID = Parent_ID;
    }

    public String getChannel_coursecount() {
        return Channel_coursecount;
    }

    public void setChannel_coursecount(String Channel_coursecount) {
        this.Channel_coursecount = Channel_coursecount;
    }

    public String getChannel_img() {
        return Channel_img;
    }

    public void setChannel_img(String Channel_img) {
        this.Channel_img = Channel_img;
    }

    public String getChannel_id() {
        return Channel_id;
    }

    public void setChannel_id(String Channel_id) {
        this.Channel_id = Channel_id;
    }
    private String Channel_id;
}
