/*
 * Read-only profile: contact and school fields as strings, the followed subjects as Subject_one
 * entries, the good-at subjects as SubjectsModel entries, and three notice switches.
 */
package com.teltalix.model;

import com.teltalix.question.model.SubjectsModel;

import java.util.List;

/** A user's profile as account/list gives it. */
public class UserWu {
	private String head;
	private String nickname;
	private String sex;
	private String phone;
	private String email;
	private String school;
	private String grade;
	private String qq;
	private String wechat;
	private String signature;
	private String experience;
	/**
	 * Each followed subject carries an id and a name.
	 */
	private List<Subject_one> focus_subject;
	private List<SubjectsModel> goodat;
	/**
	 * A value that is never set reads as false, the default of a boolean field.
	 */
	private boolean message_notice;
	private boolean invite_notice;
	private boolean push_notice;

	/**
	 * MineFragment shows this as the avatar only when it is non-null and non-empty, parsing it as
	 * a URI.
	 */
	public String getHead() {
		return head;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getSchool() {
		return school;
	}

	public String getGrade() {
		return grade;
	}

	public String getQq() {
		return qq;
	}

	public String getWechat() {
		return wechat;
	}

	public String getSignature() {
		return signature;
	}

	public String getExperience() {
		return experience;
	}

	public List<Subject_one> getFocus_subject() {
		return focus_subject;
	}

	public List<SubjectsModel> getGoodat() {
		return goodat;
	}

	public boolean isMessage_notice() {
		return message_notice;
	}

	public boolean isInvite_notice() {
		return invite_notice;
	}

	public boolean isPush_notice() {
		return push_notice;
	}
}
