package com.teltalix.model;

/** The reply of account/list. */
public class UserWuBase extends Basebean {
	private UserWu data;

	/**
	 * MineFragment shows nothing when this is null.
	 */
	public UserWu getData() {
		return data;
	}
}
