package com.sytanix.yunnan.bean;

/**
 * A training class (GetTrainingClass): its name and period.
 */
public class PxbInfo {
    private String TrainName;
    private String BeginTime;
    private String EndTime;

    public String getTrainName() {
        return TrainName;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public String getEndTime() {
        return EndTime;
    }
}
