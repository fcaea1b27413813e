package com.sytanix.yunnan.bean;

import java.io.Serializable;

/**
 * One node of a course in a course record (CourseInfo.NodeList): the node, its state and the time
 * studied.
 */
public class NodeBean implements Serializable {
    private String NodeId;
    private String Status;
    private String Time;

    @Override
    public String toString() {
        return "NodeBean{" +
                "NodeId='" + NodeId + '\'' +
                ", Status='" + Status + '\'' +
                ", Time='" + Time + '\'' +
                '}';
    }
}
