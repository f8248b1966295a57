package com.britelin.hscard.entity;

import com.google.gson.annotations.Expose;

/**
 * Login request, sent as JSON by the login screen.
 */
public class LoginParam {

	@Expose
	private String username;
	@Expose
	private String password;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
