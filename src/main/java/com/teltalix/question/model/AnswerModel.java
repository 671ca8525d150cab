package com.teltalix.question.model;

/**
 * Simple display holder; type is 0 for teacher and 1 for student.
 */
public class AnswerModel {
	public String head;//头像
	public String username;//用户名
	public String time;//时间
	public String value;//内容
	public int type;//类型：0表示老师，1表示学生

}
