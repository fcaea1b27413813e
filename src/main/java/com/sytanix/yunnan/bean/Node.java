/*
 * Describes one course node with its id, name, study status, date, duration, length and video
 * address, plus a download label and byte counters for total and current size. Field initialisers
 * start a Node with status "none" and a not-downloaded label. The seven-argument constructor
 * overwrites Status with its argument, so passing null leaves Status null, and it keeps the
 * initial download label. clone makes a shallow copy. toString prints the seven constructor fields
 * but not the label or the sizes.
 */
package com.sytanix.yunnan.bean;

import java.io.Serializable;

public class Node implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    private String NodeID;
    private String Nodename;
    private String Status = "none";   //none：没学习
    private String Date;
    private String Time;  //节点时长
    private String hasDown = "未下载";
    private String Length;
    private String Mp4;
    /**
     * TotalSize and CurerentSize are boxed Longs that stay null until their setters run. Unboxing
     * either in arithmetic before then throws a NullPointerException.
     */
    private Long TotalSize;//总大小
    private Long CurerentSize;//当前大小

    public Node(String nodeID, String nodename, String status, String date, String time, String length, String mp4) {
        NodeID = nodeID;
        Nodename = nodename;
        Status = status;
        Date = date;
        Time = time;
        Length = length;
        Mp4 = mp4;
    }

    public Node() {
    }

    public Long getTotalSize() {
        return TotalSize;
    }

    public void setTotalSize(Long totalSize) {
        TotalSize = totalSize;
    }

    public Long getCurerentSize() {
        return CurerentSize;
    }

    public void setCurerentSize(Long curerentSize) {
        CurerentSize = curerentSize;
    }

    public String getHasDown() {
        return hasDown;
    }

    public void setHasDown(String hasDown) {
        this.hasDown = hasDown;
    }

    public String getNodeID() {
        return NodeID;
    }

    public void setNodeID(String nodeID) {
        NodeID = nodeID;
    }

    public String getNodename() {
        return Nodename;
    }

    public void setNodename(String nodename) {
        Nodename = nodename;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getLength() {
        return Length;
    }

    public void setLength(String length) {
        Length = length;
    }

    public String getMp4() {
        return Mp4;
    }

    public void setMp4(String mp4) {
        Mp4 = mp4;
    }

    @Override
    public Object clone() {
        Node stu = null;
        try {
            // super.clone copies each field reference. Every field is an immutable String or Long,
            // so changing the copy through its setters leaves the original untouched.
            stu = (Node) super.clone();//浅复制  
        } catch (CloneNotSupportedException e) {
            // Node implements Cloneable, so Object.clone does not throw here. If it ever did, the
            // trace would be printed and null returned.
            e.printStackTrace();
        }
        return stu;
    }

    @Override
    public String toString() {
        return "Node{" +
                "NodeID='" + NodeID + '\'' +
                ", Nodename='" + Nodename + '\'' +
                ", Status='" + Status + '\'' +
                ", Date='" + Date + '\'' +
                ", Time='" + Time + '\'' +
                ", Length='" + Length + '\'' +
                ", Mp4='" + Mp4 + '\'' +
                '}';
    }
}
