package com.britelin.hscard.activity;

import static com.britelin.hscard.Jobs.view;
import static com.britelin.hscard.Jobs.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.britelin.hscard.R;
import com.britelin.hscard.net.IHttpListener;
import com.britelin.hscard.net.WSRequest;
import com.britelin.hscard.utils.viewutils.CustomProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

/** With no server answering, every screen that loads closes its progress dialog and says so. */
@RunWith(RobolectricTestRunner.class)
public class ServerDownTest {

	@Test
	public void eachListScreenClosesItsProgressAndShowsItsFailure() throws Exception {
		failsWith(Robolectric.buildActivity(NewsActivity.class).setup().get(), "获取新闻信息失败！");
		failsWith(Robolectric.buildActivity(PreferentialInfoActivity.class).setup().get(), "获取优惠信息失败！");
		failsWith(Robolectric.buildActivity(NearbyCommercialTenantActivity.class).setup().get(), "没有找到结果！");
		CommercialTenantSearchActivity search = Robolectric.buildActivity(CommercialTenantSearchActivity.class)
				.setup().get();
		view(search, R.id.search_btn).performClick();
		failsWith(search, "暂时没有找到相关商户！");
	}

	@Test
	public void loginAndSuggestionSayTheyFailed() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) view(login, R.id.username_et)).setText("zhangsan");
		((EditText) view(login, R.id.password_et)).setText("123456");
		view(login, R.id.loginBtn).performClick();
		failsWith(login, "登录失败，请检查用户名和密码！");
		assertFalse(login.isFinishing());

		login.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true)
				.putString("userID", "1").commit();
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		ListView list = view(about, R.id.aboutUsItemListView);
		about.aboutUsItemAdapter.getEt().setText("意见");
		list.getChildAt(4).findViewById(R.id.commit).performClick();
		failsWith(about, "提交建议失败,请稍后再试！");
	}

	@Test
	public void requestsReportTimeoutAndGiveEmptyReplies() throws Exception {
		final AtomicInteger timeouts = new AtomicInteger();
		IHttpListener listener = new IHttpListener() {
			public void onTimeout() {
				timeouts.incrementAndGet();
			}
		};
		assertEquals("", WSRequest.buildRequest("newsList", "{\"page\":\"1\"}",
				"http://interfaces.news.service.ms.example",
				"http://203.0.113.64:8689/msinterfaces/service/NewsInterface", listener));
		assertEquals(1, timeouts.get());
		// a server that answers with a SOAP fault is a failure too
		StandInServer server = StandInServer.start(8689);
		try {
			assertEquals("", WSRequest.buildRequest("noSuchMethod", "{}", "http://interfaces.news.service.ms.example",
					"http://203.0.113.64:8689/msinterfaces/service/NewsInterface", listener));
			assertEquals(2, timeouts.get());
		} finally {
			server.stop();
		}
	}

	/** Waits for the failure toast and checks that the screen's progress dialog is closed. */
	private static void failsWith(Activity screen, String toast) throws Exception {
		waitForToast(toast);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof CustomProgressDialog);
		assertFalse(screen + " progress", progress.isShowing());
	}
}
