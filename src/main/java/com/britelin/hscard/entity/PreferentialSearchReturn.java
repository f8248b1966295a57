package com.britelin.hscard.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Offer list reply; result and total stay strings exactly as sent.
 */
public class PreferentialSearchReturn {

	@Expose
	private String result;
	@Expose
	private String total;
	@Expose
	private List<ShopInfo> shops;

	public String getTotal() {
		return total;
	}

	public List<ShopInfo> getShops() {
		return shops;
	}

}
