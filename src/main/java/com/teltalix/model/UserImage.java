package com.teltalix.model;

/** Where an uploaded image is kept. */
public class UserImage {
	private String FileUrl;

	/**
	 * Read-only: there is no setter.
	 */
	public String getFileUrl() {
		return FileUrl;
	}
}
