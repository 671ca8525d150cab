/*
 * Adds the subject list to the inherited code and msg; isok checks for code 1.
 */
package com.teltalix.model;

import java.util.List;

/** The reply of system/subjectlist. */
public class Subject_oneBase extends Basebean {
	private List<Subject_one> data;

	public List<Subject_one> getData() {
		return data;
	}
}
