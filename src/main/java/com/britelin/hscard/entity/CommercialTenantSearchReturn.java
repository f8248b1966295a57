package com.britelin.hscard.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Shop search reply; result and total stay strings exactly as sent.
 */
public class CommercialTenantSearchReturn {

	@Expose
	private String result;
	@Expose
	private String total;
	@Expose
	private List<CommercialTenantSearchShopInfo> shops;

	public String getTotal() {
		return total;
	}

	public List<CommercialTenantSearchShopInfo> getShops() {
		return shops;
	}

}
