package com.teltalix.model;

/** One bubble of an answer thread. */
public class ChatModel {
	/** 0 the answerer's side, 1 the other side. */
	public int position;
	/** 1 text, 2 voice, 3 image. */
	public int type;
	/** The text, or the voice or image address. */
	public String value;
	public int videotime;
	public String time;
	public String username;
	public String userhead;

	/**
	 * The arguments follow the field order. Swapping position and type still compiles, since both
	 * are int.
	 */
	public ChatModel(int position, int type, String value, int videotime, String time, String username, String userhead) {
		this.position = position;
		this.type = type;
		this.value = value;
		this.videotime = videotime;
		this.time = time;
		this.username = username;
		this.userhead = userhead;
	}
}
