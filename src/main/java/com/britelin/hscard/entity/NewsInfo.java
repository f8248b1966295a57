package com.britelin.hscard.entity;

import com.google.gson.annotations.Expose;

/**
 * One news item of the news list reply.
 */
public class NewsInfo {

	@Expose
	private String newsid;
	@Expose
	private String name;
	@Expose
	private String type;
	@Expose
	private String date;
	@Expose
	private String introduction;

	public String getNewsid() {
		return newsid;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getDate() {
		return date;
	}

	public String getIntroduction() {
		return introduction;
	}

}
