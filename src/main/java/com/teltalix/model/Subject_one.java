package com.teltalix.model;

/** A subject as system/subjectlist gives it. */
public class Subject_one {
	/**
	 * Also used for the focus_subject entries of UserWu.
	 */
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
