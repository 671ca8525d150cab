package com.teltalix.model;

/** One followed subject on the student profile, or the "more"/"collapse" button at the end of the grid. */
public class GuanZhuBase {
	private int id;
	private String title;
	/**
	 * When isButton is true, the entry is the more/collapse button, and its id and title do not
	 * name a subject.
	 */
	private boolean isButton;
	private boolean isTotal;
	public boolean isShow;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean getIsButton() {
		return isButton;
	}

	public void setIsButton(boolean isButton) {
		this.isButton = isButton;
	}

	public boolean getIsTotal() {
		return isTotal;
	}

	public void setIsTotal(boolean isTotal) {
		this.isTotal = isTotal;
	}
}
