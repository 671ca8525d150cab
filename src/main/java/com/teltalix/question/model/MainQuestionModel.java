/*
 * Holds one question as listed by TiWenAdapter: author, subject, text, three pictures, voice,
 * solved state and counts.
 */
package com.teltalix.question.model;

public class MainQuestionModel {
	public int id;
	public String nickname;
	public String head;
	public String subject;
	public String subjectitem;
	public String content;//内容
	public String img1;
	public String img2;
	public String img3;
	public String voice;
	public int voice_time;
	public int status;//1表示待解决、2表示已解决
	public String create_at;
	public int supplement_count;//补充数
	public int answer_count;//回复数
	//带v的是否通过认证:pass为通过认证
	public String verify_status;

	/**
	 * True only when verify_status equals "pass"; TiWenAdapter shows the badge from this.
	 */
	public boolean isVerify() {
		if (verify_status!=null&&"pass".equals(verify_status)) {
			return true;
		} else {
			return false;
		}
	}
}
