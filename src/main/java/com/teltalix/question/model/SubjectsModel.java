/*
 * Holds one subject choice and whether the user selected it.
 */
package com.teltalix.question.model;

public class SubjectsModel {
	public int id;//（科目表ID）
	public int subject_id;//（科目类ID）
	public String name;
	public boolean isselect;//默认是false，当是true的时候表示此科目已被用户选择

	/**
	 * Leaves subject_id at 0 and isselect false.
	 */
	public SubjectsModel(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public SubjectsModel() {
	}
}
