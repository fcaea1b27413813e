/*
 * Holds one sign-in slot's begin time, end time, flag and type, all as Strings that are never
 * parsed here. Time windows and flag values are not interpreted in this class.
 */
package com.sytanix.yunnan.bean;

public class SignInfo {
	
	private String BeginTime;
	private String SignFlag;
	private String EndTime;
	private String SignTyp;

	public String getBeginTime() {
		return BeginTime;
	}

	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}

	public String getSignFlag() {
		return SignFlag;
	}

	public void setSignFlag(String signFlag) {
		SignFlag = signFlag;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getSignTyp() {
		return SignTyp;
	}

	public void setSignTyp(String signTyp) {
		SignTyp = signTyp;
	}

}
