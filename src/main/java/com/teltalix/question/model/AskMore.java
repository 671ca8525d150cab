/*
 * Holds one follow-up entry with its text, time, author and voice length.
 */
package com.teltalix.question.model;

public class AskMore {
	public int id;
	public int type;
	public String content;
	public String create_at;
	public String nickname;
	public String head;
	public int voice_time;
}
