/*
 * Holds one answer record with up to six picture fields, an optional voice clip and the answerer's
 * profile fields.
 */
package com.teltalix.question.model;

public class Answer {
	public int id;
	public int uid;
	public int question_id;
	public int status;
	public String content;
	public String create_at;
	public String img1;
	public String img2;
	public String img3;
	public String img4;
	public String img5;
	public String img6;
	public String voice;
	public int voice_time;
	public String nickname;
	public String head;
	public String verify_status;
	public String askmore_count;
	/**
	 * True only when verify_status equals "pass"; null or any other value gives false.
	 */
	public boolean isVerify() {
		if (verify_status!=null&&"pass".equals(verify_status)) {
			return true;
		} else {
			return false;
		}
	}
}
