/*
 * Reads and writes three preference files: a saved path, the logged-in user's profile and a role
 * tag. Each write uses commit, which stores the change before returning.
 */
package com.teltalix.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.teltalix.model.UserInfoYY;

public class SharedPreferencesUtil {
	
	@SuppressLint("WorldReadableFiles")
	public static void saveStringPath(String path, Context context) {
		SharedPreferences sp = context.getSharedPreferences("StringPath",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("path", path);
		ed.commit();
	}

	public static String readStringPath(Context context) {
		SharedPreferences sp = context.getSharedPreferences("StringPath",
				Activity.MODE_PRIVATE);
		// Returns null when no path was ever saved.
		String path = sp.getString("path", null);
		return path;
	}

	/**
	 * Stores uid, name, phone, token and type, and deletes any stored password.
	 */
	public static void saveUserInfo(UserInfoYY user, Context context) {
		SharedPreferences sp = context.getSharedPreferences("userInfo",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt("userid", user.getUid());
		ed.putString("username", user.getuName());
		ed.putString("phone", user.getPhone());
		ed.remove("password"); // the password is not kept on the device
		ed.putString("token", user.getToken());
		ed.putInt("type", user.getType());
		ed.commit();
	}

	/**
	 * Always returns a new object; missing keys give uid 1, type 1 and null strings. saveUserInfo
	 * deletes the password key, so after a save it reads as null.
	 */
	public static UserInfoYY readUserInfo(Context context) {
		UserInfoYY user = new UserInfoYY();
		SharedPreferences sp = context.getSharedPreferences("userInfo",
				Activity.MODE_PRIVATE);
		user.setUid(sp.getInt("userid", 1));
		user.setType(sp.getInt("type", 1));
		user.setuName(sp.getString("username", null));
		user.setPhone(sp.getString("phone", null));
		user.setPassword(sp.getString("password", null));
		user.setToken(sp.getString("token", null));
		return user;
	}

	/**
	 * Deletes every profile key, so the next readUserInfo returns the defaults.
	 */
	public static void removeUserInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userInfo",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.remove("username");
		ed.remove("userid");
		ed.remove("password");
		ed.remove("phone");
		ed.remove("token");
		ed.remove("type");
		ed.commit();
	}

	public static void saveTeaOrStu(int tag, Context context) {
		SharedPreferences sp = context.getSharedPreferences("register",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt("tag", tag);
		ed.commit();
	}

	/**
	 * Returns 1 when no tag has been saved.
	 */
	public static int readTeaOrStu(Context context) {
		SharedPreferences sp = context.getSharedPreferences("register",
				Activity.MODE_PRIVATE);
		int tag = sp.getInt("tag", 1);
		return tag;
	}
}
