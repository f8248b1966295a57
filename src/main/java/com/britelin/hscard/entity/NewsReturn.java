/*
 * Holds a news list reply mapped by Gson: a result string, the news items and a total kept as a
 * string. Every field is marked @Expose, so a Gson that skips unexposed fields still fills them.
 */
package com.britelin.hscard.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

public class NewsReturn {

	@Expose
	private String result;
	@Expose
	private List<NewsInfo> news;
	@Expose
	private String total;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public List<NewsInfo> getNews() {
		return news;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setNews(List<NewsInfo> news) {
		this.news = news;
	}

}
