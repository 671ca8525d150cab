/*
 * Mutable holder with a getter and setter pair for each of its seven fields: uid and type are
 * ints, and the name, phone, password, token and face address are strings.
 */
package com.teltalix.model;

/** The logged-in user as SharedPreferencesUtil keeps it. */
public class UserInfoYY {
	private int uid;
	private int type;
	private String uName;
	private String phone;
	private String password;
	private String token;
	private String faceUrl;

	/**
	 * Setting_PassChangeActivity turns this int into the uid string it sends, e.g. 42 becomes
	 * "42".
	 */
	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getuName() {
		return uName;
	}

	public void setuName(String uName) {
		this.uName = uName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getFaceUrl() {
		return faceUrl;
	}

	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}
}
