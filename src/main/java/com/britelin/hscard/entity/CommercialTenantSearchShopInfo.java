package com.britelin.hscard.entity;

import com.google.gson.annotations.Expose;

/**
 * One shop of the search reply.
 */
public class CommercialTenantSearchShopInfo {

	@Expose
	private String shopid;
	@Expose
	private String shopname;
	@Expose
	private String image;
	@Expose
	private String preferent;
	@Expose
	private String address;
	@Expose
	private String length;
	@Expose
	private String level;

	public String getShopid() {
		return shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public String getImage() {
		return image;
	}

	public String getPreferent() {
		return preferent;
	}

	public String getAddress() {
		return address;
	}

	public String getLength() {
		return length;
	}

	public String getLevel() {
		return level;
	}

}
