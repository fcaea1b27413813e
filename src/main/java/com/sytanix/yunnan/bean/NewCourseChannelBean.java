package com.sytanix.yunnan.bean;

import java.util.List;

/**
 * One channel of the course channel tree (getChannelInfoList): its label, its id and its
 * sub-channels (null for a leaf).
 */
public class NewCourseChannelBean {
    private String text;
    private String channelid;
    private List<NewCourseChannelBean> nodes;

    public String getText() {
        return text;
    }

    public String getChannelid() {
        return channelid;
    }

    public List<NewCourseChannelBean> getNodes() {
        return nodes;
    }
}
