package com.britelin.hscard.entity;

import com.google.gson.annotations.Expose;

/**
 * Offer detail reply; the status travels as resultcode.
 */
public class PreferentialDetailReturn {

	@Expose
	private String resultcode;
	@Expose
	private String name;
	@Expose
	private String starttime;
	@Expose
	private String endtime;
	@Expose
	private String content;

	public String getName() {
		return name;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getContent() {
		return content;
	}

}
