/*
 * Holds a question body with up to six pictures, a voice clip and the author's verification state.
 */
package com.teltalix.question.model;

public class Question {
	public int id;
	public String nickname;
	public String head;
	public String subject;
	public String subjectitem;
	public String content;
	public String img1;
	public String img2;
	public String img3;
	public String img4;
	public String img5;
	public String img6;
	public String voice;
	public int voice_time;
	public String create_at;
	public String verify_status;
	/**
	 * True only when verify_status equals "pass"; null gives false.
	 */
	public boolean isVerify() {
		if (verify_status!=null&&"pass".equals(verify_status)) {
			return true;
		} else {
			return false;
		}
	}
}
