/*
 * Profile and session data for one user, held as plain strings: the id and token, contact details,
 * names, sex, type, certification, region, creation time, industry, avatar, signature, company,
 * address and email. Every field except token has both a getter and a setter. The token can only
 * be read through this class, so it keeps whatever value the object was filled with.
 */
package com.zalleno.ifs.android.entity;

public class User {
	private String userId;
	private String token;
	private String userPhone;
	private String userAccount;
	private String userNickname;
	private String userName;
	private String userSex;
	/**
	 * Held as text rather than as an enum, so any comparison must match the exact string values
	 * that the data uses.
	 */
	private String userType;
	/**
	 * A string rather than a boolean, so checking it means comparing text, not testing a flag.
	 */
	private String certified;
	private String regionName;
	/**
	 * The creation time is kept as text and is not parsed into a date.
	 */
	private String createTime;
	private String industry;
	private String avatar;
	private String personalitySign;
	private String company;
	private String address;
	private String email;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getUserNickname() {
		return userNickname;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserSex() {
		return userSex;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getCertified() {
		return certified;
	}

	public void setCertified(String certified) {
		this.certified = certified;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getPersonalitySign() {
		return personalitySign;
	}

	public void setPersonalitySign(String personalitySign) {
		this.personalitySign = personalitySign;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
