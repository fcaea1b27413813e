/*
 * Holds one user's learning-history summary as Gson fills it from a JSON object: course counts,
 * credits, exam figures and scores, each kept as the String received. An annotated field takes its
 * value from the key named in @SerializedName. A field with no annotation matches a key spelled
 * exactly like the field under Gson's default naming. Nothing here computes or checks values, so a
 * key absent from the JSON leaves its field null, and every getter returns whatever was last
 * stored.
 */
package com.sytanix.yunnan.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implementing Serializable without declaring serialVersionUID means the runtime derives one from
 * the class shape. Adding, removing or retyping any field changes that value, so copies serialized
 * before the change will no longer read back.
 */
public class HistorySummaryBean implements Serializable {

	/**
	 * Every value, counts and credits included, is a String. A caller doing arithmetic must parse
	 * it and must handle null or non-numeric text itself.
	 */
	@SerializedName("UserId")
	private String userId;
	@SerializedName("UserName")
	private String userName;
	@SerializedName("CourseCount")
	private String courseCount;
	@SerializedName("CourseDoneCount")
	private String courseDoneCount;
	@SerializedName("CourseUnDoneCount")
	private String courseUnDoneCount;
	@SerializedName("CreditRange")
	private String creditRange;
	/**
	 * With no annotation, the JSON key must be CreditRangeRate spelled exactly, capital C
	 * included. Renaming this field changes the key Gson looks for, while annotated fields can be
	 * renamed in Java without effect on the key.
	 */
	private String CreditRangeRate;
	@SerializedName("Docnum")
	private String docnum;
	/**
	 * These five fields also rely on their own names as JSON keys, so their lowercase spelling
	 * must match the incoming data exactly.
	 */
	private String zyhnl;
	private String lljy;
	private String zspx;
	private String kfyspy;
	private String dxjy;
	@SerializedName("ADVISECount")
	private String aDVISECount;
	@SerializedName("ExamTimes")
	private String examTimes;
	/**
	 * totalCredit is bound to the key TotalCredit, and total_credit below is a separate field
	 * bound to the key total_credit. Gson fills each only from its own key, so one can be set
	 * while the other stays null.
	 */
	@SerializedName("TotalCredit")
	private String totalCredit;
	private String total_credit;
	/**
	 * Like total_credit, this has no annotation, so only a key named required_credit fills it.
	 */
	private String required_credit;

	/**
	 * The ZWY fields are bound to upper-case keys, but the Java fields start lowercase; their
	 * accessors keep the upper-case spelling, so getZWYTOPICCount returns zWYTOPICCount.
	 */
	@SerializedName("ZWYTOPICCount")
	private String zWYTOPICCount;

	/**
	 * Unannotated, so read from a key named batchstatus exactly.
	 */
	private String batchstatus;
	@SerializedName("AppointZTB")
	private String appointZTB;
	@SerializedName("PassZTB")
	private String passZTB;

	@SerializedName("ZWYCredit")
	private String zWYCredit;
	@SerializedName("ZWYTOPIC")
	private String zWYTOPIC;
	@SerializedName("ZWYCOURSECount")
	private String zWYCOURSECount;
	@SerializedName("ZWYCOURSE")
	private String zWYCOURSE;

	/**
	 * Required and elective courses use parallel groups of four keys each: count, complete count,
	 * credit and exam. Every figure in both groups is held as text.
	 */
	@SerializedName("CourseRequiredCount")
	private String courseRequiredCount;
	@SerializedName("CourseRequiredCompleteCount")
	private String courseRequiredCompleteCount;
	@SerializedName("CourseRequiredCredit")
	private String courseRequiredCredit;
	@SerializedName("CourseRequiredExam")
	private String courseRequiredExam;

	@SerializedName("CourseElectiveCount")
	private String courseElectiveCount;
	@SerializedName("CourseElectiveCompleteCount")
	private String courseElectiveCompleteCount;
	@SerializedName("CourseElectiveCredit")
	private String courseElectiveCredit;
	@SerializedName("CourseElectiveExam")
	private String courseElectiveExam;

	/**
	 * sUM_ALLscore comes from the key SUM_ALLscore. avgAllScore, persionSum and avgPersionScore
	 * below are unannotated, and nothing here derives the averages from the sums; each holds only
	 * what was set.
	 */
	@SerializedName("SUM_ALLscore")
	private String sUM_ALLscore;
	private String avgAllScore;

	private String persionSum;
	private String avgPersionScore;

	public String getCreditRangeRate() {
		return CreditRangeRate;
	}

	/**
	 * The field and the parameter differ only in the case of the first letter, so the unqualified
	 * assignment reaches the field without needing this.
	 */
	public void setCreditRangeRate(String creditRangeRate) {
		CreditRangeRate = creditRangeRate;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCourseCount() {
		return courseCount;
	}

	public void setCourseCount(String courseCount) {
		this.courseCount = courseCount;
	}

	public String getCourseDoneCount() {
		return courseDoneCount;
	}

	public void setCourseDoneCount(String courseDoneCount) {
		this.courseDoneCount = courseDoneCount;
	}

	public String getCourseUnDoneCount() {
		return courseUnDoneCount;
	}

	public void setCourseUnDoneCount(String courseUnDoneCount) {
		this.courseUnDoneCount = courseUnDoneCount;
	}

	public String getCreditRange() {
		return creditRange;
	}

	public void setCreditRange(String creditRange) {
		this.creditRange = creditRange;
	}

	public String getDocnum() {
		return docnum;
	}

	public void setDocnum(String docnum) {
		this.docnum = docnum;
	}

	public String getZyhnl() {
		return zyhnl;
	}

	public void setZyhnl(String zyhnl) {
		this.zyhnl = zyhnl;
	}

	public String getLljy() {
		return lljy;
	}

	public void setLljy(String lljy) {
		this.lljy = lljy;
	}

	public String getZspx() {
		return zspx;
	}

	public void setZspx(String zspx) {
		this.zspx = zspx;
	}

	public String getKfyspy() {
		return kfyspy;
	}

	public void setKfyspy(String kfyspy) {
		this.kfyspy = kfyspy;
	}

	public String getDxjy() {
		return dxjy;
	}

	public void setDxjy(String dxjy) {
		this.dxjy = dxjy;
	}

	public String getADVISECount() {
		return aDVISECount;
	}

	public void setADVISECount(String aDVISECount) {
		this.aDVISECount = aDVISECount;
	}

	public String getExamTimes() {
		return examTimes;
	}

	public void setExamTimes(String examTimes) {
		this.examTimes = examTimes;
	}

	public String getTotalCredit() {
		return totalCredit;
	}

	public void setTotalCredit(String totalCredit) {
		this.totalCredit = totalCredit;
	}

	public String getTotal_credit() {
		return total_credit;
	}

	public void setTotal_credit(String total_credit) {
		this.total_credit = total_credit;
	}

	public String getRequired_credit() {
		return required_credit;
	}

	public void setRequired_credit(String required_credit) {
		this.required_credit = required_credit;
	}

	public String getBatchstatus() {
		return batchstatus;
	}

	public void setBatchstatus(String batchstatus) {
		this.batchstatus = batchstatus;
	}

	public String getAppointZTB() {
		return appointZTB;
	}

	public void setAppointZTB(String appointZTB) {
		this.appointZTB = appointZTB;
	}

	public String getPassZTB() {
		return passZTB;
	}

	public void setPassZTB(String passZTB) {
		this.passZTB = passZTB;
	}

	public String getZWYCredit() {
		return zWYCredit;
	}

	public void setZWYCredit(String zWYCredit) {
		this.zWYCredit = zWYCredit;
	}

	public String getZWYTOPICCount() {
		return zWYTOPICCount;
	}

	public void setZWYTOPICCount(String zWYTOPICCount) {
		this.zWYTOPICCount = zWYTOPICCount;
	}

	public String getZWYTOPIC() {
		return zWYTOPIC;
	}

	public void setZWYTOPIC(String zWYTOPIC) {
		this.zWYTOPIC = zWYTOPIC;
	}

	public String getZWYCOURSECount() {
		return zWYCOURSECount;
	}

	public void setZWYCOURSECount(String zWYCOURSECount) {
		this.zWYCOURSECount = zWYCOURSECount;
	}

	public String getZWYCOURSE() {
		return zWYCOURSE;
	}

	public void setZWYCOURSE(String zWYCOURSE) {
		this.zWYCOURSE = zWYCOURSE;
	}

	public String getCourseRequiredCount() {
		return courseRequiredCount;
	}

	public void setCourseRequiredCount(String courseRequiredCount) {
		this.courseRequiredCount = courseRequiredCount;
	}

	public String getCourseRequiredCompleteCount() {
		return courseRequiredCompleteCount;
	}

	public void setCourseRequiredCompleteCount(String courseRequiredCompleteCount) {
		this.courseRequiredCompleteCount = courseRequiredCompleteCount;
	}

	public String getCourseRequiredCredit() {
		return courseRequiredCredit;
	}

	public void setCourseRequiredCredit(String courseRequiredCredit) {
		this.courseRequiredCredit = courseRequiredCredit;
	}

	public String getCourseRequiredExam() {
		return courseRequiredExam;
	}

	public void setCourseRequiredExam(String courseRequiredExam) {
		this.courseRequiredExam = courseRequiredExam;
	}

	public String getCourseElectiveCount() {
		return courseElectiveCount;
	}

	public void setCourseElectiveCount(String courseElectiveCount) {
		this.courseElectiveCount = courseElectiveCount;
	}

	public String getCourseElectiveCompleteCount() {
		return courseElectiveCompleteCount;
	}

	public void setCourseElectiveCompleteCount(String courseElectiveCompleteCount) {
		this.courseElectiveCompleteCount = courseElectiveCompleteCount;
	}

	public String getCourseElectiveCredit() { 
		return courseElectiveCredit;
	}

	public void setCourseElectiveCredit(String courseElectiveCredit) {
		this.courseElectiveCredit = courseElectiveCredit;
	}

	public String getCourseElectiveExam() {
		return courseElectiveExam;
	}

	public void setCourseElectiveExam(String courseElectiveExam) {
		this.courseElectiveExam = courseElectiveExam;
	}

	public String getSUM_ALLscore() {
		return sUM_ALLscore;
	}

	public void setSUM_ALLscore(String sUM_ALLscore) {
		this.sUM_ALLscore = sUM_ALLscore;
	}

	public String getAvgAllScore() {
		return avgAllScore;
	}

	public void setAvgAllScore(String avgAllScore) {
		this.avgAllScore = avgAllScore;
	}

	public String getPersionSum() {
		return persionSum;
	}

	public void setPersionSum(String persionSum) {
		this.persionSum = persionSum;
	}

	public String getAvgPersionScore() {
		return avgPersionScore;
	}

	public void setAvgPersionScore(String avgPersionScore) {
		this.avgPersionScore = avgPersionScore;
	}

}
