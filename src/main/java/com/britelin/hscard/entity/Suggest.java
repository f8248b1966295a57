package com.britelin.hscard.entity;

import com.google.gson.annotations.Expose;

/**
 * User suggestion request, sent as JSON by the about-us screen.
 */
public class Suggest {

	@Expose
	private String userid;
	@Expose
	private String descript;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

}
