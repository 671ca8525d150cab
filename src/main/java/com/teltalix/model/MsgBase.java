/*
 * Adds the message list to the inherited code and msg.
 */
package com.teltalix.model;

import java.util.ArrayList;

/** The reply of system/messagelist. */
public class MsgBase extends Basebean {
	private ArrayList<Msg> data;

	public ArrayList<Msg> getData() {
		return data;
	}
}
