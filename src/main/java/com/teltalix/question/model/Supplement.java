/*
 * Holds one supplement to a question: author, text, up to six pictures, voice and time.
 */
package com.teltalix.question.model;

public class Supplement {
	public int id;
	public String nickname;
	public String head;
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
}
