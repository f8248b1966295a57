package com.britelin.hscard.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Shop detail reply; lat and lon stay strings, as the map screen reads them.
 */
public class CommercialTenantDetailReturn {

	@Expose
	private String result;
	@Expose
	private String name;
	@Expose
	private String shoptype;
	@Expose
	private String cardmessage;
	@Expose
	private String address;
	@Expose
	private String phone;
	@Expose
	private String time;
	@Expose
	private String preferentialinfo;
	@Expose
	private String content;
	@Expose
	private List<String> url;
	@Expose
	private String lat;
	@Expose
	private String lon;

	public String getName() {
		return name;
	}

	public String getShoptype() {
		return shoptype;
	}

	public String getCardmessage() {
		return cardmessage;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getTime() {
		return time;
	}

	public String getPreferentialinfo() {
		return preferentialinfo;
	}

	public String getContent() {
		return content;
	}

	public List<String> getUrl() {
		return url;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}

}
