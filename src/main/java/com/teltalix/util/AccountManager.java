/*
 * Keeps one shared instance with the current user's profile and hands out uid, nickname and
 * avatar. Each getter returns the profile's value when a profile is loaded and a stored default
 * when not.
 */
package com.teltalix.util;

import android.content.Context;

import com.teltalix.model.UserInfoYY;

public class AccountManager {
	private String uid = "1";
	private static AccountManager mAccountManager;
	public UserInfoYY userInfo;

	/**
	 * Creates the instance on the first call; every call then replaces userInfo with the stored
	 * profile, which overwrites any value given to setUserInfo.
	 */
	public static AccountManager getnstance(Context context) {
		if (mAccountManager == null)
			mAccountManager = new AccountManager();
		UserInfoYY user=SharedPreferencesUtil.readUserInfo(context);
		if(user!=null){
			mAccountManager.userInfo=user;
		}
		return mAccountManager;
	}

	public UserInfoYY getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfoYY userInfo) {
		this.userInfo = userInfo;
	}

	public String getUid() {
		// Converts the profile's uid to text, e.g. 42 gives "42"; the setters below change only
		// the fallbacks used while userInfo is null.
		return userInfo!=null?userInfo.getUid()+"":uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNick_name() {
		return userInfo!=null?userInfo.getuName():nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getHead() {
		return userInfo!=null?userInfo.getFaceUrl():head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	private String nick_name = "demo_user";
	private String head = "https://avatar.example/default_avatar.jpg";
}
