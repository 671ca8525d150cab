package com.teltalix.model;

/** The plain reply of the account and feedback calls. */
public class Basebean {
	public int code;
	public String msg;

	/**
	 * Only code 1 counts as success. Any other code, including 0, is a failure.
	 */
	public boolean isok() {
		return code == 1;
	}

	public String getMsg() {
		return msg;
	}
}
