/*
 * Groups one day's sign-in record: the date, an open flag, a training id and four SignInfo entries
 * for morning and afternoon sign-in and sign-out.
 */
package com.sytanix.yunnan.bean;

public class SignData {

    /**
     * A primitive boolean, so it reads false until set; its getter is named isOpenFlag by the
     * boolean accessor convention.
     */
    private boolean OpenFlag;

    private String SignInDate;
    /**
     * The four SignInfo references stay null until set, so check each before reading its times or
     * flag.
     */
    private SignInfo AmSignIn;
    private SignInfo AmSignOut;
    private SignInfo PmSignIn;
    private SignInfo PmSignOut;
    private int TrainingId;

    public int getTrainingId() {
        return TrainingId;
    }

    /**
     * The parameter has the same name as the field, so this is required; without it, the
     * assignment would only write the parameter.
     */
    public void setTrainingId(int TrainingId) {
        this.TrainingId = TrainingId;
    }

    public SignInfo getPmSignOut() {
        return PmSignOut;
    }

    public void setPmSignOut(SignInfo PmSignOut) {
        this.PmSignOut = PmSignOut;
    }

    public SignInfo getPmSignIn() {
        return PmSignIn;
    }

    public void setPmSignIn(SignInfo PmSignIn) {
        this.PmSignIn = PmSignIn;
    }

    public SignInfo getAmSignOut() {
        return AmSignOut;
    }

    public void setAmSignOut(SignInfo AmSignOut) {
        this.AmSignOut = AmSignOut;
    }

    public SignInfo getAmSignIn() {
        return AmSignIn;
    }

    public void setAmSignIn(SignInfo AmSignIn) {
        this.AmSignIn = AmSignIn;

    }

    public boolean isOpenFlag() {
        return OpenFlag;
    }

    public void setOpenFlag(boolean openFlag) {
        OpenFlag = openFlag;
    }

    public String getSignInDate() {
        return SignInDate;
    }

    public void setSignInDate(String signInDate) {
        SignInDate = signInDate;
    }
}
