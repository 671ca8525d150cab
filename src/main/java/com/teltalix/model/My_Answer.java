/*
 * Read-only row that pairs the asker's nickname and head, the subject and subject item, the text,
 * up to three images, voice, time and verify_status string with the public Answer field.
 */
package com.teltalix.model;

/** A row of answer/my: the question's fields and the caller's answer to it. */
public class My_Answer {
	private String nickname;
	private String head;
	private String subject;
	private String subjectitem;
	private String content;
	private String img1;
	private String img2;
	private String img3;
	private String voice;
	private String create_at;
	private String verify_status;
	/**
	 * Public and without a getter, unlike the other fields, so callers read it directly.
	 */
	public Answer Answer;

	public String getNickname() {
		return nickname;
	}

	public String getHead() {
		return head;
	}

	public String getSubject() {
		return subject;
	}

	public String getSubjectitem() {
		return subjectitem;
	}

	public String getContent() {
		return content;
	}

	public String getImg1() {
		return img1;
	}

	public String getImg2() {
		return img2;
	}

	public String getImg3() {
		return img3;
	}

	public String getVoice() {
		return voice;
	}

	public String getCreate_at() {
		return create_at;
	}

	public String getVerify_status() {
		return verify_status;
	}
}
