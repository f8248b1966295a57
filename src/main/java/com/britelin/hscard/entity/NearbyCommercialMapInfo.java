package com.britelin.hscard.entity;

import com.google.gson.annotations.Expose;

/**
 * One shop marker of the nearby map reply.
 */
public class NearbyCommercialMapInfo {

	@Expose
	private String name;
	@Expose
	private String address;
	@Expose
	private String lat;
	@Expose
	private String lon;
	@Expose
	private String typeid;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}

	public String getTypeid() {
		return typeid;
	}

}
