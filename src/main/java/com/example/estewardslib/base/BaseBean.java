/*
 * Holds a response code and message. isok is true only when the code is exactly "1", and code must
 * be set first because equals is called on it.
 */
package com.example.estewardslib.base;

public class BaseBean {
	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public void setCode(String status) {
		this.code = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String msg) {
		this.message = msg;
	}
	
	public boolean isok(){
		return code.equals("1");
	}
}
