/*
 * Carries a node id, an int time and a status String for one node; Time is 0 until set. toString
 * quotes Time as if it were text: NodeId "7", Time 30 and Status "a" print as
 * PostNodeBean{NodeId='7', Time='30', Status='a'}.
 */
package com.sytanix.yunnan.bean;

public class PostNodeBean {
    private String NodeId;
    private int Time;
    private String Status;

    public String getNodeId() {
        return NodeId;
    }

    public void setNodeId(String nodeId) {
        NodeId = nodeId;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public int getTime() {
        return Time;
    }

    public void setTime(int time) {
        Time = time;
    }

    @Override
    public String toString() {
        return "PostNodeBean{" +
                "NodeId='" + NodeId + '\'' +
                ", Time='" + Time + '\'' +
                ", Status='" + Status + '\'' +
                '}';
    }
}
