/*
 * Describes one attached item by name, local path and remote URL, with isimg marking pictures.
 */
package com.teltalix.question.model;

public class QuestionImageModel {
	public boolean isimg;
	public String name;
	public String path;
	public String url;

	public QuestionImageModel(String name, String path, String url,boolean isimg) {
		this.name = name;
		this.path = path;
		this.url = url;
		this.isimg=isimg;
	}
}
