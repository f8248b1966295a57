package com.britelin.hscard.entity;

import com.google.gson.annotations.Expose;

/**
 * Shop search request, sent as JSON by the search screens.
 */
public class CommercialTenantSearchParam {

	@Expose
	private String shopname;
	@Expose
	private String shoptype;
	@Expose
	private String lon;
	@Expose
	private String lat;
	@Expose
	private String page;
	@Expose
	private String lengthtype;

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public void setShoptype(String shoptype) {
		this.shoptype = shoptype;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setLengthtype(String lengthtype) {
		this.lengthtype = lengthtype;
	}

}
