/*
 * Holds a question row's display texts, with isTeacher marking who asked it.
 */
package com.teltalix.question.model;

public class QuestionModel {
	public boolean isTeacher;//true表示老师问的问题,false表示学生问的问题
	public String head;
	public String username;
	public String time;
	public String value;//问题题目
	public String type;//问题科目
	public String status;//问题状态

	/**
	 * Parameters come in the order head, username, type, status, value, time, isTeacher, not the
	 * field order.
	 */
	public QuestionModel(String head, String username, String type,
			String status, String value, String time, boolean isTeacher) {
		this.head = head;
		this.username = username;
		this.type = type;
		this.status = status;
		this.value = value;
		this.isTeacher = isTeacher;
		this.time = time;
	}

	/**
	 * Same as the other constructor but leaves time null.
	 */
	public QuestionModel(String head, String username, String type,
			String status, String value, boolean isTeacher) {
		this.head = head;
		this.username = username;
		this.type = type;
		this.status = status;
		this.value = value;
		this.isTeacher = isTeacher;
	}
}
