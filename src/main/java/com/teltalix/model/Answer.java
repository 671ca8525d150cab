/*
 * Read-only holder with no setters: two int ids tie the answer to its question, plus an int
 * status, the text, up to three image addresses, a voice address and the creation time as a
 * string.
 */
package com.teltalix.model;

/** One of the caller's answers inside an answer/my row. */
public class Answer {
	private int answer_id;
	private int question_id;
	private int status;
	private String content;
	private String img1;
	private String img2;
	private String img3;
	private String voice;
	private String create_at;

	public int getAnswer_id() {
		return answer_id;
	}

	public int getQuestion_id() {
		return question_id;
	}

	public int getStatus() {
		return status;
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
}
