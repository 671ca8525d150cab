/*
 * Adds the list of answer rows to the inherited code and msg.
 */
package com.teltalix.model;

import java.util.ArrayList;

/** The reply of answer/my. */
public class MyAnswerBase extends Basebean {
	private ArrayList<My_Answer> data;

	public ArrayList<My_Answer> getData() {
		return data;
	}
}
