package com.britelin.hscard.entity;

import com.google.gson.annotations.Expose;

/**
 * One banner image of the home page reply.
 */
public class HomePageImage {

	@Expose
	private String saleid;
	@Expose
	private String logo;

	public String getSaleid() {
		return saleid;
	}

	public String getLogo() {
		return logo;
	}

}
