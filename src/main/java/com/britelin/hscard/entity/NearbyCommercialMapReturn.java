package com.britelin.hscard.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Nearby shops reply for the map.
 */
public class NearbyCommercialMapReturn {

	@Expose
	private String result;
	@Expose
	private List<NearbyCommercialMapInfo> shops;

	public List<NearbyCommercialMapInfo> getShops() {
		return shops;
	}

}
