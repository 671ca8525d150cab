/*
 * Read-only message; MsgCenterAdapter shows its title, create_at and content in each row.
 */
package com.teltalix.model;

/** A message of system/messagelist. */
public class Msg {
	private String title;
	private String content;
	private String create_at;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_at() {
		return create_at;
	}
}
