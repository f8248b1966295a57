/*
 * Opens the news and the offers list screens, waits for a first page of five rows and checks the
 * first row's fields. Each list is then paged to its end at seven rows, and a row is clicked and
 * followed into its detail screen. The data comes through the WithServer base, and the polling,
 * paging and following are done by the helpers imported from Jobs.
 */
package com.britelin.hscard.activity;

import static com.britelin.hscard.Jobs.follow;
import static com.britelin.hscard.Jobs.pageToTheEnd;
import static com.britelin.hscard.Jobs.text;
import static com.britelin.hscard.Jobs.view;
import static com.britelin.hscard.Jobs.waitForOfferPictures;
import static com.britelin.hscard.Jobs.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.britelin.hscard.R;
import com.britelin.hscard.WithServer;
import com.britelin.hscard.utils.viewutils.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The news list with its pages and news page, and the offers list with its pages and offer detail. */
@RunWith(RobolectricTestRunner.class)
public class NewsAndOffersTest extends WithServer {

	@Test
	public void newsListPagesAndOpensTheNewsPage() throws Exception {
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		PullToRefreshListView pull = view(news, R.id.newsListView);
		final ListView list = pull.getRefreshableView();
		// Waits for the first page, which must hold 5 rows.
		waitForRows(pull, 5);
		// Builds a fresh row view for position 0 outside the layout.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("城市卡新增示例网点", text(first, R.id.newsTitle));
		assertEquals("活动公告", text(first, R.id.newsItem));
		assertEquals("2014-06-02", text(first, R.id.newsTime));
		assertEquals("本月新增三个购卡网点", text(first, R.id.newsContent));
		// Row 2 carries a different category label from row 0.
		assertEquals("公司新闻", text(list.getAdapter().getView(2, null, list), R.id.newsItem));
		// The list shows five rows first and seven in all. The first string is this screen's
		// failure toast, which ServerDownTest also expects, and the second is its end-of-list
		// message.
		pageToTheEnd(pull, 5, 7, "获取新闻信息失败！", "没有更多！");

		// Position 2 leads to newsid=3 in the detail URL checked below.
		list.performItemClick(null, 2, 2);
		NewsDetailActivity page = follow(news, NewsDetailActivity.class);
		// The shadow WebView records the last URL handed to it without loading anything.
		assertEquals("http://203.0.113.10:8689/msinterfaces/news.action?newsid=3",
				shadowOf((WebView) view(page, R.id.newsDetailContent)).getLastLoadedUrl());
	}

	@Test
	public void offersListPagesAndOpensTheOfferWithItsPictures() throws Exception {
		PreferentialInfoActivity offers = Robolectric.buildActivity(PreferentialInfoActivity.class).setup().get();
		PullToRefreshListView pull = view(offers, R.id.preferentialinfoListView);
		final ListView list = pull.getRefreshableView();
		// The offers list also shows five rows first and seven in all.
		waitForRows(pull, 5);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("海星超市周末特惠", text(first, R.id.preferentialName));
		assertEquals("2014-06-01~2014-06-30", text(first, R.id.preferentialTime));
		assertEquals("周末购物满100元减10元", text(first, R.id.preferentialContent));
		pageToTheEnd(pull, 5, 7, "获取优惠信息失败！", "没有更多！");

		// Position 1 opens the offer named 星河数码换新季, checked below.
		list.performItemClick(null, 1, 1);
		PreferentialInfoDetailActivity detail = follow(offers, PreferentialInfoDetailActivity.class);
		assertEquals("星河数码换新季", text(detail, R.id.sub));
		// The detail shows the offer's period after the prefix 活动时间:.
		assertEquals("活动时间:2014-06-05~2014-07-05", text(detail, R.id.time));
		// Waits until the detail screen holds two pictures.
		waitForOfferPictures(detail, 2);
	}
}
