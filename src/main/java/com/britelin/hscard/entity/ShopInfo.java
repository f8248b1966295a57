package com.britelin.hscard.entity;

import com.google.gson.annotations.Expose;

/**
 * One offer of the offer list reply.
 */
public class ShopInfo {

	@Expose
	private String saleid;
	@Expose
	private String name;
	@Expose
	private String logo;
	@Expose
	private String starttime;
	@Expose
	private String endtime;
	@Expose
	private String introduction;

	public String getSaleid() {
		return saleid;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getIntroduction() {
		return introduction;
	}

}
