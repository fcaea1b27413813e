/*
 * Holds one user's profile and credit figures as a mutable bean. Every field is a private String
 * except TodayCreditLimit, which is a boxed Double, and each accessor stores or returns its value
 * unchanged. No constructor or initializer sets anything, so a fresh instance answers null from
 * every getter until the matching setter is called. Fields named as counts and credits are kept as
 * text, so any arithmetic needs the caller to parse them first, and a null or non-numeric value
 * fails at that parse rather than here. Field declarations are spread through the class; Java
 * resolves them wherever they sit.
 */
package com.sytanix.yunnan.bean;

public class UserInfoBean {
	private String ElectiveCreditshengji;
	/**
	 * Count fields such as this one and AppointDoneCountshengji are Strings, so comparing two of
	 * them with compareTo works on text: "10" sorts before "9" unless both are parsed first.
	 */
	private String AppointCountshengji;
	private String AppointDoneCountshengji;
	private String ElectiveCreditzhoushi;
	private String TopicCount;
	private String TopicPassCount;
	private String UserId;
	private String UserXueli;
	private String PhoneNo;
	private String Userzzmm;
	private String Usermingzu;
	private String UserSex;
	private String UserBrith;
	private String MobileCredit;
	private String UserIdCard;
	private String UserDepart;
	private String UserBatch_statuscheckshengji;
	private String AppointCreditshengji;
	private String TotalCreditshengji;
	private String ExamCredit;
	private String UserType;
	private String UserPhoto;

	/**
	 * Reads iszwy, whose declaration sits below this method; the position of a field inside the
	 * class has no effect on access.
	 */
	public String getIszwy() {
		return iszwy;
	}

	public void setIszwy(String iszwy) {
		// this. is needed because the parameter has the same name as the field; without it the
		// line would assign the parameter to itself and leave the field null.
		this.iszwy = iszwy;
	}

	private String iszwy;

	public String getUserPhoto() {
		return UserPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		UserPhoto = userPhoto;
	}

	public String getZWYCredit() {
		return ZWYCredit;
	}

	/**
	 * The parameter shadows the field ZWYCredit exactly, so this. selects the field; dropping it
	 * would turn the setter into a silent no-op.
	 */
	public void setZWYCredit(String ZWYCredit) {
		this.ZWYCredit = ZWYCredit;
	}

	public String getTodayCredit() {
		return TodayCredit;
	}

	public void setTodayCredit(String todayCredit) {
		TodayCredit = todayCredit;
	}

	/**
	 * Declared after the accessors that use them, and like every field here both start as null.
	 */
	private String ZWYCredit;
	private String TodayCredit;

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

	public String getElectiveCreditshengji() {
		return ElectiveCreditshengji;
	}

	public void setElectiveCreditshengji(String electiveCreditshengji) {
		ElectiveCreditshengji = electiveCreditshengji;
	}

	public String getTopicPassCount() {
		return TopicPassCount;
	}

	public void setTopicPassCount(String topicPassCount) {
		TopicPassCount = topicPassCount;
	}

	public String getTopicCount() {
		return TopicCount;
	}

	public void setTopicCount(String topicCount) {
		TopicCount = topicCount;
	}

	/**
	 * The only field that is not a String. Because it is a boxed Double it can be null, and
	 * unboxing it to double, for example in a comparison against 5.0, throws NullPointerException
	 * when no limit has been set.
	 */
	private Double TodayCreditLimit;

	public Double getTodayCreditLimit() {
		return TodayCreditLimit;
	}

	/**
	 * Accepts null, which leaves the limit unset rather than setting it to zero.
	 */
	public void setTodayCreditLimit(Double todayCreditLimit) {
		TodayCreditLimit = todayCreditLimit;
	}

	public String getAppointCountshengji() {
		return AppointCountshengji;
	}

	public void setAppointCountshengji(String appointCountshengji) {
		AppointCountshengji = appointCountshengji;
	}

	public String getAppointDoneCountshengji() {
		return AppointDoneCountshengji;
	}

	public void setAppointDoneCountshengji(String appointDoneCountshengji) {
		AppointDoneCountshengji = appointDoneCountshengji;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getUserXueli() {
		return UserXueli;
	}

	public void setUserXueli(String userXueli) {
		UserXueli = userXueli;
	}

	public String getPhoneNo() {
		return PhoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		PhoneNo = phoneNo;
	}

	public String getUserzzmm() {
		return Userzzmm;
	}

	public void setUserzzmm(String userzzmm) {
		Userzzmm = userzzmm;
	}

	public String getUsermingzu() {
		return Usermingzu;
	}

	public void setUsermingzu(String usermingzu) {
		Usermingzu = usermingzu;
	}

	public String getUserSex() {
		return UserSex;
	}

	public void setUserSex(String userSex) {
		UserSex = userSex;
	}

	public String getUserBrith() {
		return UserBrith;
	}

	public void setUserBrith(String userBrith) {
		UserBrith = userBrith;
	}

	public String getUserIdCard() {
		return UserIdCard;
	}

	public void setUserIdCard(String userIdCard) {
		UserIdCard = userIdCard;
	}

	public String getUserDepart() {
		return UserDepart;
	}

	public void setUserDepart(String userDepart) {
		UserDepart = userDepart;
	}

	public String getUserBatch_statuscheckshengji() {
		return UserBatch_statuscheckshengji;
	}

	public void setUserBatch_statuscheckshengji(
			String userBatch_statuscheckshengji) {
		UserBatch_statuscheckshengji = userBatch_statuscheckshengji;
	}

	public String getAppointCreditshengji() {
		return AppointCreditshengji;
	}

	public void setAppointCreditshengji(String appointCreditshengji) {
		AppointCreditshengji = appointCreditshengji;
	}

	public String getTotalCreditshengji() {
		return TotalCreditshengji;
	}

	public void setTotalCreditshengji(String totalCreditshengji) {
		TotalCreditshengji = totalCreditshengji;
	}

	public String getExamCredit() {
		return ExamCredit;
	}

	public void setExamCredit(String examCredit) {
		ExamCredit = examCredit;
	}

	public String getElectiveCreditzhoushi() {
		return ElectiveCreditzhoushi;
	}

	public void setElectiveCreditzhoushi(String electiveCreditzhoushi) {
		ElectiveCreditzhoushi = electiveCreditzhoushi;
	}

	private String NeedAppointCreditshengji;

	public String getUsergroup() {
		return Usergroup;
	}

	public void setUsergroup(String usergroup) {
		Usergroup = usergroup;
	}

	public String getUserMobile() {
		return UserMobile;
	}

	public void setUserMobile(String userMobile) {
		UserMobile = userMobile;
	}

	public String getUserEmail() {
		return UserEmail;
	}

	public void setUserEmail(String userEmail) {
		UserEmail = userEmail;
	}

	public String getUserZJ() {
		return UserZJ;
	}

	public void setUserZJ(String userZJ) {
		UserZJ = userZJ;
	}

	public String getNeedAppointCreditshengji() {
		return NeedAppointCreditshengji;
	}

	public void setNeedAppointCreditshengji(String needAppointCreditshengji) {
		NeedAppointCreditshengji = needAppointCreditshengji;
	}

	public String getRequiredCreditshengji() {
		return RequiredCreditshengji;
	}

	public void setRequiredCreditshengji(String requiredCreditshengji) {
		RequiredCreditshengji = requiredCreditshengji;
	}

	public String getMobileCredit() {
		return MobileCredit;
	}

	public void setMobileCredit(String mobileCredit) {
		MobileCredit = mobileCredit;
	}

	public String getNeedTotaCreditshengji() {
		return NeedTotaCreditshengji;
	}

	public void setNeedTotaCreditshengji(String needTotaCreditshengji) {
		NeedTotaCreditshengji = needTotaCreditshengji;
	}

	public String getNeedRequiredCreditshengji() {
		return NeedRequiredCreditshengji;
	}

	public void setNeedRequiredCreditshengji(String needRequiredCreditshengji) {
		NeedRequiredCreditshengji = needRequiredCreditshengji;
	}

	/**
	 * These fields back accessors written higher up in the class; each starts as null until its
	 * setter runs.
	 */
	private String NeedRequiredCreditshengji;
	private String NeedTotaCreditshengji;
	private String RequiredCreditshengji;
	private String Usergroup;
	private String UserEmail;
	private String UserMobile;
	private String TotalCredit;
	private String Result;
	private String Learncount;
	private String Username;
	private String ScoreRank;
	private String UserZW;
	private String UserZJ;

	public String getUserZW() {
		return UserZW;
	}

	public void setUserZW(String userZW) {
		UserZW = userZW;
	}

	public String getScoreRank() {
		return ScoreRank;
	}

	public void setScoreRank(String scoreRank) {
		ScoreRank = scoreRank;
	}

	public String getUsername() {
		return Username;
	}

	public void setUsername(String username) {
		Username = username;
	}

	public String getLearncount() {
		return Learncount;
	}

	public void setLearncount(String learncount) {
		Learncount = learncount;
	}

	public String getTotalCredit() {
		return TotalCredit;
	}

	public void setTotalCredit(String totalCredit) {
		TotalCredit = totalCredit;
	}

	public String getResult() {
		return Result;
	}

	public void setResult(String result) {
		Result = result;
	}

	/**
	 * Kept as text rather than boolean, so deciding whether to show the report means comparing
	 * this string, and a null value needs its own handling.
	 */
	private String IsShowYearReport;
	private String YearReportImg;
	private String ztbcount;
	private String ztbpasscount;

	public String getZtbcount() {
		return ztbcount;
	}

	public void setZtbcount(String ztbcount) {
		// this. separates the field from the same-named parameter, as in setIszwy.
		this.ztbcount = ztbcount;
	}

	public String getZtbpasscount() {
		return ztbpasscount;
	}

	public void setZtbpasscount(String ztbpasscount) {
		this.ztbpasscount = ztbpasscount;
	}

	public String getYearReportImg() {
		return YearReportImg;
	}

	public void setYearReportImg(String yearReportImg) {
		YearReportImg = yearReportImg;
	}

	/**
	 * Returns the raw string; no conversion to boolean happens here.
	 */
	public String getIsShowYearReport() {
		return IsShowYearReport;
	}

	public void setIsShowYearReport(String isShowYearReport) {
		IsShowYearReport = isShowYearReport;
	}

}
