/*
 * Serializable state of one download file, built from a course name and an optional node, then
 * changed through its setters as state, progress and sizes move. Instances are serialized into
 * database blobs, so the fixed serialVersionUID lets stored rows read back.
 */
package com.sytanix.yunnan.downmanager;

import com.sytanix.yunnan.AppConstants;
import com.sytanix.yunnan.bean.Node;

import java.io.Serializable;

/**
 * 一个下载文件：单视频课程的文件名为课程名，章节课程的文件名为章节 NodeID。
 * 保存位置 sdPath + "/" + downName + "." + 扩展名，sdPath = 下载根目录 + 课程名。
 * 状态 0 初始，1 下载中，2 暂停，3 等待，4 完成。
 */
public class DownFileInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String courseName;
    private String downName;
    private String nodeName;
    private String downloadUrl;
    private String sdPath;
    private int state;
    private int progress;
    /**
     * Display strings in megabytes, "0M" until a size is known.
     */
    private String currentLength = "0M";
    private String size = "0M";

    public DownFileInfo(String courseName, Node node, String downloadUrl) {
        this.courseName = courseName;
        // With no node the course name is both file and display name, e.g. course "A" saves as
        // A.<ext> in its folder.
        this.downName = node == null ? courseName : node.getNodeID();
        this.nodeName = node == null ? courseName : node.getNodename();
        this.downloadUrl = downloadUrl;
        // The root is joined with no separator, so it must end in one for the course folder to sit
        // under it.
        this.sdPath = AppConstants.downrootPath + courseName;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getDownName() {
        return downName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getSdPath() {
        return sdPath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getCurrentLength() {
        return currentLength;
    }

    public void setCurrentLength(String currentLength) {
        this.currentLength = currentLength;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
