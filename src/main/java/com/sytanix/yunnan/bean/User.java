package com.sytanix.yunnan.bean;

import com.sytanix.yunnan.utils.BaseUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Single shared user record for the app. Being Serializable, every non-static, non-transient field
 * is written to one cache file and read back. That includes isLogin and UserPwd, so these fields
 * form the file's format.
 */
public class User implements Serializable,Cloneable {
	/**
	 * Changing this value, or making a field change Java treats as incompatible, makes files
	 * written earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	public static final String TAG = "User";
	/**
	 * Starts false for a freshly created User, and reset() puts it back to false.
	 */
	private boolean isLogin = false;
	/**
	 * Static, so it is never written with the object. getInstance() fills it lazily and
	 * readResolve() replaces it.
	 */
	private static User instance;
	private String UserPhoto;
	private String UserType;
	String AppointCreditshengji;
	String NeedAppointCreditshengji;
	String ElectiveCreditshengji;
	private String NeedTotaCreditshengji;
	private String RequiredCreditshengji;
	private String NeedRequiredCreditshengji;
	private String TopicCount;
	private String TopicPassCount;
	private String UserBatch_statuscheckshengji;
	private String TotalCreditshengji;
	private String AppointCredit;
	private String ElectiveCredit;
	private String userAccount;
	private String UserDegree;
	private String UserEmail;
	private String UserIdCard;
	private String UserDepart;
	private String Remain;
	private String RequiredCredit;
	private String Roles;
	private String UserSex;
	private String UserMobile;
	private String UserAddr;
	private String UserBrith;
	private String UserZJ;
	private float NeedRequiredCredit;

	private float NeedCredit;
	
	private String UserPwd;
	/**
	 * TotalCredit, Result and Learncount are numeric here but strings in UserInfo and
	 * UserInfoBean. Copying them across needs a parse, and Float.parseFloat or Integer.parseInt
	 * throw on null, empty or non-numeric text.
	 */
	private float TotalCredit;
	private int Result;
	private int Learncount;
	private String ScoreRank;
	private String Username;
	private String Usergroup;
	private String UserZW;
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

	public String getAppointCreditshengji() {
		return AppointCreditshengji;
	}

	public void setAppointCreditshengji(String appointCreditshengji) {
		AppointCreditshengji = appointCreditshengji;
	}

	public String getNeedAppointCreditshengji() {
		return NeedAppointCreditshengji;
	}

	public void setNeedAppointCreditshengji(String needAppointCreditshengji) {
		NeedAppointCreditshengji = needAppointCreditshengji;
	}

	public String getElectiveCreditshengji() {
		return ElectiveCreditshengji;
	}

	public void setElectiveCreditshengji(String electiveCreditshengji) {
		ElectiveCreditshengji = electiveCreditshengji;
	}

	public String getNeedTotaCreditshengji() {
		return NeedTotaCreditshengji;
	}

	public void setNeedTotaCreditshengji(String needTotaCreditshengji) {
		NeedTotaCreditshengji = needTotaCreditshengji;
	}

	public String getRequiredCreditshengji() {
		return RequiredCreditshengji;
	}

	public void setRequiredCreditshengji(String requiredCreditshengji) {
		RequiredCreditshengji = requiredCreditshengji;
	}

	public String getNeedRequiredCreditshengji() {
		return NeedRequiredCreditshengji;
	}

	public void setNeedRequiredCreditshengji(String needRequiredCreditshengji) {
		NeedRequiredCreditshengji = needRequiredCreditshengji;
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

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getUserBatch_statuscheckshengji() {
		return UserBatch_statuscheckshengji;
	}

	public void setUserBatch_statuscheckshengji(
			String userBatch_statuscheckshengji) {
		UserBatch_statuscheckshengji = userBatch_statuscheckshengji;
	}

	public String getTotalCreditshengji() {
		return TotalCreditshengji;
	}

	public void setTotalCreditshengji(String totalCreditshengji) {
		TotalCreditshengji = totalCreditshengji;
	}

	public String getAppointCredit() {
		return AppointCredit;
	}

	public void setAppointCredit(String appointCredit) {
		AppointCredit = appointCredit;
	}

	public String getElectiveCredit() {
		return ElectiveCredit;
	}

	public void setElectiveCredit(String electiveCredit) {
		ElectiveCredit = electiveCredit;
	}

	public String getRequiredCredit() {
		return RequiredCredit;
	}

	public void setRequiredCredit(String requiredCredit) {
		RequiredCredit = requiredCredit;
	}

	/**
	 * Private so callers go through getInstance(). Other instances only come from deserialization
	 * or cloning.
	 */
	private User() {

	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public String getUserPwd() {
		return UserPwd;
	}

	public void setUserPwd(String userPwd) {
		UserPwd = userPwd;
	}

	/**
	 * Clears only TotalCredit and the login flag, and every other field keeps its value. The
	 * change stays in memory until save() runs, so the cache file still holds the old state.
	 */
	public void reset() {
		TotalCredit = 0f;
		isLogin = false;
	}

	/**
	 * Returns the process-wide User, loading it from the cache file on first use only. If nothing
	 * is restored, a default User with isLogin false is created and written out at once, so the
	 * file exists on the next start. The cast assumes the file holds a User; any other stored type
	 * throws ClassCastException.
	 */
	public static User getInstance() {
		if (instance == null) {
			// Joined with TAG this gives /data/data/com.sytanix.yunnan/cache/User. save() builds the
			// same string, and the two must stay identical or a saved user is never found again.
			String CachePath = "/data/data/com.sytanix.yunnan/cache/";
			Object obj = BaseUtils.restoreObject(CachePath + TAG);
			if (obj == null) {
				obj = new User();
				BaseUtils.saveObject(CachePath + TAG, obj);
			}
			instance = (User) obj;
		}

		return instance;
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
	 * @return the userAddr
	 */
	public String getUserAddr() {
		return UserAddr;
	}

	/**
	 * @param userAddr
	 *            the userAddr to set
	 */
	public void setUserAddr(String userAddr) {
		UserAddr = userAddr;
	}

	/**
	 * @return the userBrith
	 */
	public String getUserBrith() {
		return UserBrith;
	}

	/**
	 * @param userBrith
	 *            the userBrith to set
	 */
	public void setUserBrith(String userBrith) {
		UserBrith = userBrith;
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
	 * @return the userSex
	 */
	public String getUserSex() {
		return UserSex;
	}

	/**
	 * @param userSex
	 *            the userSex to set
	 */
	public void setUserSex(String userSex) {
		UserSex = userSex;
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
	 * @return the userDegree
	 */
	public String getUserDegree() {
		return UserDegree;
	}

	/**
	 * @param userDegree
	 *            the userDegree to set
	 */
	public void setUserDegree(String userDegree) {
		UserDegree = userDegree;
	}

	/**
	 * @return the roles
	 */
	public String getRoles() {
		return Roles;
	}

	/**
	 * @param roles
	 *            the roles to set
	 */
	public void setRoles(String roles) {
		Roles = roles;
	}

	/**
	 * @return the remain
	 */
	public String getRemain() {
		return Remain;
	}

	/**
	 * @param remain
	 *            the remain to set
	 */
	public void setRemain(String remain) {
		Remain = remain;
	}

	/**
	 * @return the totalCredit
	 */
	public float getTotalCredit() {
		return TotalCredit;
	}

	/**
	 * @param totalCredit
	 *            the totalCredit to set
	 */
	public void setTotalCredit(float totalCredit) {
		TotalCredit = totalCredit;
	}

	/**
	 * @return the result
	 */
	public int getResult() {
		return Result;
	}

	/**
	 * @param result
	 *            the result to set
	 */
	public void setResult(int result) {
		Result = result;
	}

	/**
	 * @return the learncount
	 */
	public int getLearncount() {
		return Learncount;
	}

	/**
	 * @param learncount
	 *            the learncount to set
	 */
	public void setLearncount(int learncount) {
		Learncount = learncount;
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
	 * @return the needCredit
	 */
	public float getNeedCredit() {
		return NeedCredit;
	}

	/**
	 * @param needCredit
	 *            the needCredit to set
	 */
	public void setNeedCredit(float needCredit) {
		NeedCredit = needCredit;
	}

	/**
	 * @return the needRequiredCredit
	 */
	public float getNeedRequiredCredit() {
		return NeedRequiredCredit;
	}

	/**
	 * @param needRequiredCredit
	 *            the needRequiredCredit to set
	 */
	public void setNeedRequiredCredit(float needRequiredCredit) {
		NeedRequiredCredit = needRequiredCredit;
	}

	/**
	 * Overwrites the file getInstance() reads. Call it after changing any field that must survive
	 * a restart; the static instance alone is lost with the process.
	 */
	public void save() {
		String CachePath = "/data/data/com.sytanix.yunnan/cache/";
		BaseUtils.saveObject(CachePath + TAG, this);
	}

	/**
	 * Sets the shared instance to a shallow copy of this object and returns that copy, so both
	 * share the same String values. clone() succeeds because the class implements Cloneable.
	 * References taken earlier from getInstance() no longer point at the shared instance after
	 * this runs.
	 */
	public User readResolve() throws ObjectStreamException,
			CloneNotSupportedException {
		instance = (User) this.clone();
		return instance;
	}

	/**
	 * The capital C makes this a separate method, not an override of clone(). It returns the same
	 * shallow copy that Object.clone() makes.
	 */
	public Object Clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Serialization hook. defaultReadObject() restores all non-static, non-transient fields and
	 * leaves the static instance untouched.
	 */
	private void readObject(ObjectInputStream stream) throws IOException,
			ClassNotFoundException {
		stream.defaultReadObject();
	}

}
