/*
 * Holds playback state around one CourseBean: a playing flag, a current position, a total, and a
 * flag that marks when time counting starts. All are set and read through plain accessors.
 */
package com.sytanix.yunnan.bean;

import java.io.Serializable;

public class FloatBean implements Serializable{

    /**
     * The CourseBean is held by reference. Because FloatBean is Serializable, serializing it also
     * requires that referenced CourseBean to be serializable.
     */
    private CourseBean courseBean;
    /** 是否正在播放 */
    private boolean play = false;
    /** 当前播放进度 */
    private int currentPos;
    /** 总时长 */
    private String total;
    /**
     * 是否开始记时长 true时，开始记时
     * */
    private boolean startCount;

    public boolean isStartCount() {
        return startCount;
    }

    public void setStartCount(boolean startCount) {
        this.startCount = startCount;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public CourseBean getCourseBean() {
        return courseBean;
    }

    public void setCourseBean(CourseBean courseBean) {
        this.courseBean = courseBean;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}
