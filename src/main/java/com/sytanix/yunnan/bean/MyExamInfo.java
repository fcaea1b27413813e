/*
 * Holds one course exam entry: the course id, number and name, the exam id and title, best score,
 * attempt count, time limit, attempt limit, start and end dates, pass score and several flags.
 * Every value is a String. Fields are declared in three groups, each followed by its accessors.
 * Nothing here compares values, so no check of attempts against the limit or of score against the
 * pass mark happens in this class.
 */
package com.sytanix.yunnan.bean;

public class MyExamInfo {

	/**
	 * 课程ID
	 */
	private String CourseId;

	/**
	 * 课程编号
	 */
	private String Coursenumber;

	/**
	 * 课程名称
	 */
	private String CourseName;

	private String Theme_Count;

	public String getCourseId() {
		return CourseId;
	}

	public void setCourseId(String courseId) {
		CourseId = courseId;
	}

	public String getCoursenumber() {
		return Coursenumber;
	}

	public void setCoursenumber(String coursenumber) {
		Coursenumber = coursenumber;
	}

	public String getCourseName() {
		return CourseName;
	}

	public void setCourseName(String courseName) {
		CourseName = courseName;
	}

	/**
	 * Like every field here, Theme_Count keeps its mixed-case spelling in its accessor names.
	 */
	public String getTheme_Count() {
		return Theme_Count;
	}

	public void setTheme_Count(String theme_Count) {
		Theme_Count = theme_Count;
	}

	/**
	 * 考试ID
	 */
	private String ExamID;
	/**
	 * 试卷名称
	 */
	private String ExamTitle;
	/**
	 * 最高分
	 */
	private String highscore;

	/**
	 * 作答次数
	 */
	private String lattemptnumber;

	private String Credit_hour;
	/**
	 * 时长
	 */
	private String Time_Limit;

	/**
	 * 考试次数上限
	 */
	private String ATTEMPT_LIMIT;
	/**
	 * 开始时间
	 */
	private String START_DATE;
	/**
	 * 结束时间
	 */
	private String END_DATE;

	/**
	 * 考试对象
	 */
	private String ExamObject;

	/**
	 * 及格分数
	 */
	private String pass_score;

	private String PUBLISHED;

	public String getExamID() {
		return ExamID;
	}

	public void setExamID(String examID) {
		ExamID = examID;
	}

	public String getExamTitle() {
		return ExamTitle;
	}

	public void setExamTitle(String examTitle) {
		ExamTitle = examTitle;
	}

	/**
	 * highscore and pass_score are both Strings, so comparing them as text puts "9" after "10".
	 * Parse both to numbers before comparing.
	 */
	public String getHighscore() {
		return highscore;
	}

	public void setHighscore(String highscore) {
		this.highscore = highscore;
	}

	public String getLattemptnumber() {
		return lattemptnumber;
	}

	public void setLattemptnumber(String lattemptnumber) {
		this.lattemptnumber = lattemptnumber;
	}

	public String getCredit_hour() {
		return Credit_hour;
	}

	public void setCredit_hour(String credit_hour) {
		Credit_hour = credit_hour;
	}

	public String getTime_Limit() {
		return Time_Limit;
	}

	public void setTime_Limit(String time_Limit) {
		Time_Limit = time_Limit;
	}

	public String getATTEMPT_LIMIT() {
		return ATTEMPT_LIMIT;
	}

	/**
	 * The parameter aTTEMPT_LIMIT differs from the field ATTEMPT_LIMIT only in the case of its
	 * first letter, so the plain assignment targets the field. setSTART_DATE, setEND_DATE and
	 * setPUBLISHED follow the same pattern.
	 */
	public void setATTEMPT_LIMIT(String aTTEMPT_LIMIT) {
		ATTEMPT_LIMIT = aTTEMPT_LIMIT;
	}

	public String getSTART_DATE() {
		return START_DATE;
	}

	public void setSTART_DATE(String sTART_DATE) {
		START_DATE = sTART_DATE;
	}

	public String getEND_DATE() {
		return END_DATE;
	}

	public void setEND_DATE(String eND_DATE) {
		END_DATE = eND_DATE;
	}

	public String getExamObject() {
		return ExamObject;
	}

	public void setExamObject(String examObject) {
		ExamObject = examObject;
	}

	public String getPass_score() {
		return pass_score;
	}

	public void setPass_score(String pass_score) {
		this.pass_score = pass_score;
	}

	/**
	 * PUBLISHED is a String rather than a boolean, so whatever text was set is returned unchanged.
	 */
	public String getPUBLISHED() {
		return PUBLISHED;
	}

	public void setPUBLISHED(String pUBLISHED) {
		PUBLISHED = pUBLISHED;
	}

	/**
	 * 显示答案标识
	 */
	private String answer_flag;
	/**
	 * 是否合格标识
	 */
	private String ispass;
	/**
	 * 当前课程是否完成
	 */
	private String coursefinish;

	public String getAnswer_flag() {
		return answer_flag;
	}

	public void setAnswer_flag(String answer_flag) {
		this.answer_flag = answer_flag;
	}

	/**
	 * ispass and coursefinish hold flags as text, so any test of them is a string comparison made
	 * outside this class.
	 */
	public String getIspass() {
		return ispass;
	}

	public void setIspass(String ispass) {
		this.ispass = ispass;
	}

	public String getCoursefinish() {
		return coursefinish;
	}

	public void setCoursefinish(String coursefinish) {
		this.coursefinish = coursefinish;
	}

}
