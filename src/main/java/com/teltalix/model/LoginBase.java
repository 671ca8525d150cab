package com.teltalix.model;

/** The reply of account/login: the account that logged in. */
public class LoginBase extends Basebean {
	public LoginData data;

	/**
	 * Static, so it can be created without a LoginBase instance.
	 */
	public static class LoginData {
		public int uid;
		public int type;
		public String phone;
		public String token;
		public String nickname;
		public String head;
	}
}
