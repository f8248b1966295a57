/*
 * Holds a home page reply mapped by Gson, with an integer result and a list of sale images; only
 * fields marked @Expose take part in conversion.
 */
package com.britelin.hscard.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

public class HomePage {
	@Expose
	private int result;
	@Expose
	private List<HomePageImage> salesImages;

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getResult());
		builder.append(":");
		// Without images only the result is written.
		if (getSalesImages() != null && !getSalesImages().isEmpty()) {
			// A result of 1 and a first sale id of 7 give "1:7"; images after the first never
			// appear.
			builder.append(getSalesImages().get(0).getSaleid());
		}
		return builder.toString();
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public List<HomePageImage> getSalesImages() {
		return salesImages;
	}

	public void setSalesImages(List<HomePageImage> salesImages) {
		this.salesImages = salesImages;
	}

}
