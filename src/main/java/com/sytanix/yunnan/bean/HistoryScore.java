/*
 * Holds one year's history record as three strings: a pass flag, a total credit and a year, each
 * set and read through plain accessors.
 */
package com.sytanix.yunnan.bean;

public class HistoryScore{
	private String ispass;
	private String totalcredit;
	private String year;

	public String getIspass() {
		return ispass;
	}

	public void setIspass(String ispass) {
		this.ispass = ispass;
	}

	public String getTotalcredit() {
		return totalcredit;
	}

	public void setTotalcredit(String totalcredit) {
		this.totalcredit = totalcredit;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}
}
