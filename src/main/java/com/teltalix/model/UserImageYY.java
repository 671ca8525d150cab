package com.teltalix.model;

/** The reply of the file upload. */
public class UserImageYY extends Basebean {
	/**
	 * rMsg is a text separate from the inherited msg.
	 */
	private String rMsg;
	private UserImage data;

	public String getrMsg() {
		return rMsg;
	}

	public UserImage getData() {
		return data;
	}
}
