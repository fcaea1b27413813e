package com.sytanix.yunnan.bean;

/**
 * Holder for user profile data with every value kept as a String, including figures that User
 * stores as float or int. Unlike User, it does not implement Serializable.
 */
public class UserInfo {
	/**
	 * Fields keep a leading capital while bean property names come from the accessors. For
	 * example, getUserZW gives userZW, so field-based and accessor-based mapping see different
	 * names.
	 */
	private String UserPhoto;
	private String UserType;
	/**
	 * These fields are package-private, while UserPhoto, UserType and iszwy are private. Classes
	 * in com.sytanix.yunnan.bean can read or write them without the accessors.
	 */
	String AppointCreditshengji;
	String NeedAppointCreditshengji;
	String ElectiveCreditshengji;
	String NeedTotaCreditshengji;
	String RequiredCreditshengji;
	String NeedRequiredCreditshengji;
	String TopicCount;
	String TopicPassCount;
	String UserBatch_statuscheckshengji;
	String TotalCreditshengji;
	/**
	 * ExamCredit and MobileCredit exist here and in UserInfoBean but have no counterpart in User.
	 */
	String ExamCredit;
	String UserZJ;
	String MobileCredit;
	/**
	 * Kept as raw text, and nothing in this class checks that it is numeric. A null or empty value
	 * must be handled before any parse into User's float field.
	 */
	String TotalCredit;
	String UserEmail;
	String UserIdCard;
	String UserDepart;
	String UserMobile;
	String Result;
	/**
	 * Learncount and Result are int in User. Converting them with Integer.parseInt throws on null,
	 * empty or decimal text.
	 */
	String Learncount;
	String ScoreRank;
	String Username;
	String Usergroup;
	String UserZW;
	private String iszwy;


	public String getIszwy() {
		return iszwy;
	}

	public void setIszwy(String iszwy) {
		this.iszwy = iszwy;
	}

	public String getUserPhoto() {
		return UserPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		UserPhoto = userPhoto;
	}

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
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

	public String getUserBatch_statuscheckshengji() {
		return UserBatch_statuscheckshengji;
	}

	public void setUserBatch_statuscheckshengji(
			String userBatch_statuscheckshengji) {
		UserBatch_statuscheckshengji = userBatch_statuscheckshengji;
	}

	public String getRequiredCreditshengji() {
		return RequiredCreditshengji;
	}

	public void setRequiredCreditshengji(String requiredCreditshengji) {
		RequiredCreditshengji = requiredCreditshengji;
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

	public String getElectiveCreditshengji() {
		return ElectiveCreditshengji;
	}

	public void setElectiveCreditshengji(String electiveCreditshengji) {
		ElectiveCreditshengji = electiveCreditshengji;
	}

	public String getTotalCredit() {
		return TotalCredit;
	}

	public void setTotalCredit(String totalCredit) {
		TotalCredit = totalCredit;
	}

	public String getMobileCredit() {
		return MobileCredit;
	}

	public void setMobileCredit(String mobileCredit) {
		MobileCredit = mobileCredit;
	}

	/**
	 * @return the userIdCard
	 */
	public String getUserIdCard() {
		return UserIdCard;
	}

	/**
	 * @param userIdCard
	 *            the userIdCard to set
	 */
	public void setUserIdCard(String userIdCard) {
		UserIdCard = userIdCard;
	}

	/**
	 * @return the userEmail
	 */
	public String getUserEmail() {
		return UserEmail;
	}

	/**
	 * @param userEmail
	 *            the userEmail to set
	 */
	public void setUserEmail(String userEmail) {
		UserEmail = userEmail;
	}

	/**
	 * @return the userZJ
	 */
	public String getUserZJ() {
		return UserZJ;
	}

	/**
	 * @param userZJ
	 *            the userZJ to set
	 */
	public void setUserZJ(String userZJ) {
		UserZJ = userZJ;
	}

	/**
	 * @return the userDepart
	 */
	public String getUserDepart() {
		return UserDepart;
	}

	/**
	 * @param userDepart
	 *            the userDepart to set
	 */
	public void setUserDepart(String userDepart) {
		UserDepart = userDepart;
	}

	/**
	 * @return the userMobile
	 */
	public String getUserMobile() {
		return UserMobile;
	}

	/**
	 * @param userMobile
	 *            the userMobile to set
	 */
	public void setUserMobile(String userMobile) {
		UserMobile = userMobile;
	}

	/**
	 * @return the examCredit
	 */
	public String getExamCredit() {
		return ExamCredit;
	}

	/**
	 * @param examCredit
	 *            the examCredit to set
	 */
	public void setExamCredit(String examCredit) {
		ExamCredit = examCredit;
	}

	public String getNeedAppointCreditshengji() {
		return NeedAppointCreditshengji;
	}

	public void setNeedAppointCreditshengji(String needAppointCreditshengji) {
		NeedAppointCreditshengji = needAppointCreditshengji;
	}

	public String getNeedRequiredCreditshengji() {
		return NeedRequiredCreditshengji;
	}

	public void setNeedRequiredCreditshengji(String needRequiredCreditshengji) {
		NeedRequiredCreditshengji = needRequiredCreditshengji;
	}

	public String getNeedTotaCreditshengji() {
		return NeedTotaCreditshengji;
	}

	public void setNeedTotaCreditshengji(String needTotaCreditshengji) {
		NeedTotaCreditshengji = needTotaCreditshengji;
	}

	/**
	 * @return the userZW
	 */
	public String getUserZW() {
		return UserZW;
	}

	/**
	 * @param userZW
	 *            the userZW to set
	 */
	public void setUserZW(String userZW) {
		UserZW = userZW;
	}

	/**
	 * @return the usergroup
	 */
	public String getUsergroup() {
		return Usergroup;
	}

	/**
	 * @param usergroup
	 *            the usergroup to set
	 */
	public void setUsergroup(String usergroup) {
		Usergroup = usergroup;
	}

	/**
	 * @return the scoreRank
	 */
	public String getScoreRank() {
		return ScoreRank;
	}

	/**
	 * @param scoreRank
	 *            the scoreRank to set
	 */
	public void setScoreRank(String scoreRank) {
		ScoreRank = scoreRank;
	}

	/**
	 * @return the username
	 */
	public String getUsername() {
		return Username;
	}

	/**
	 * @param username
	 *            the username to set
	 */
	public void setUsername(String username) {
		Username = username;
	}

	/**
	 * @return the learncount
	 */
	public String getLearncount() {
		return Learncount;
	}

	/**
	 * @param learncount
	 *            the learncount to set
	 */
	public void setLearncount(String learncount) {
		Learncount = learncount;
	}

	/**
	 * @return the result
	 */
	public String getResult() {
		return Result;
	}

	/**
	 * @param result
	 *            the result to set
	 */
	public void setResult(String result) {
		Result = result;
	}

}
