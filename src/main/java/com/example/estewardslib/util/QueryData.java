package com.example.estewardslib.util;

/**
 * One request of OptData: callData runs on a worker thread and returns the reply text, showData
 * gets the parsed reply (or null) on the UI thread.
 */
public interface QueryData<T> {
	/**
	 * May block, as it runs off the UI thread.
	 */
	String callData();

	void showData(T t);
}
