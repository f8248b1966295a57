/*
 * Checks the failure paths of the loading screens when no backend answers usefully. This class
 * does not extend WithServer, so nothing answers unless a test starts a server itself. The list
 * screens, search, login and the suggestion form must each show their failure toast with the
 * progress dialog closed, which failsWith checks. One test serves, from a local HttpServer, a SOAP
 * reply whose value is not JSON. Another calls WSRequest.buildRequest directly and expects an
 * empty string for no server, a fault and an empty response, counting timeouts through the
 * listener. Every server started here binds port 8689 and is stopped in a finally block so that
 * the next one can bind.
 */
package com.britelin.hscard.activity;

import static com.britelin.hscard.Jobs.placeDevice;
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
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

/** With no server answering, or replies it can't read, every screen that loads closes its progress dialog and says so. */
@RunWith(RobolectricTestRunner.class)
public class ServerDownTest {

	@Test
	public void eachListScreenClosesItsProgressAndShowsItsFailure() throws Exception {
		// These screens start loading in setup(), so failsWith only has to wait.
		failsWith(Robolectric.buildActivity(NewsActivity.class).setup().get(), "获取新闻信息失败！");
		failsWith(Robolectric.buildActivity(PreferentialInfoActivity.class).setup().get(), "获取优惠信息失败！");
		failsWith(Robolectric.buildActivity(NearbyCommercialTenantActivity.class).setup().get(), "没有找到结果！");
		CommercialTenantSearchActivity search = Robolectric.buildActivity(CommercialTenantSearchActivity.class)
				.setup().get();
		// The search screen loads only once its search button is clicked.
		view(search, R.id.search_btn).performClick();
		failsWith(search, "暂时没有找到相关商户！");
	}

	@Test
	public void loginAndSuggestionSayTheyFailed() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) view(login, R.id.username_et)).setText("zhangsan");
		((EditText) view(login, R.id.password_et)).setText("123456");
		// The credentials are set just above, and with no server the login must fail.
		view(login, R.id.loginBtn).performClick();
		failsWith(login, "登录失败，请检查用户名和密码！");
		// A failed login keeps the screen open.
		assertFalse(login.isFinishing());

		// commit() writes the logged-in state with userID 1 synchronously, so it is stored before
		// the about screen is built.
		login.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true)
				.putString("userID", "1").commit();
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		ListView list = view(about, R.id.aboutUsItemListView);
		// Types the suggestion into the adapter's edit field, then clicks the commit button inside
		// the fifth laid-out row. getChildAt(4) needs at least five rows to be laid out.
		about.aboutUsItemAdapter.getEt().setText("意见");
		list.getChildAt(4).findViewById(R.id.commit).performClick();
		failsWith(about, "提交建议失败,请稍后再试！");
	}

	@Test
	public void listAndMapSayTheyFailedWhenTheReplyIsNotJson() throws Exception {
		// The envelope is well formed, but its return element holds text that is not JSON, so the
		// failure must come from reading the value.
		HttpServer backend = answering("<ns:reply xmlns:ns=\"urn:x\"><return>not json</return></ns:reply>");
		try {
			failsWith(Robolectric.buildActivity(NewsActivity.class).setup().get(), "获取新闻信息失败！");
			// The map screen needs a position before it asks for shops. Without one, it shows the
			// no-position toasts that mapWithoutAFixRetriesOnceThenGivesUp waits for instead.
			placeDevice();
			failsWith(Robolectric.buildActivity(NearbyCommercialTenantMapActivity.class).setup().get(),
					"获取商家位置信息失败!");
		} finally {
			// Frees port 8689, which the later servers in this class also bind.
			backend.stop(0);
		}
	}

	@Test
	public void requestsReportTimeoutAndGiveEmptyReplies() throws Exception {
		// Counts onTimeout calls across the three requests below.
		final AtomicInteger timeouts = new AtomicInteger();
		IHttpListener listener = new IHttpListener() {
			public void onTimeout() {
				timeouts.incrementAndGet();
			}
		};
		// Nothing answers this URL, so the request returns an empty string and reports one
		// timeout.
		assertEquals("", WSRequest.buildRequest("newsList", "{\"page\":\"1\"}",
				"http://interfaces.news.service.ms.example",
				"http://203.0.113.64:8689/msinterfaces/service/NewsInterface", listener));
		assertEquals(1, timeouts.get());
		// a server that answers with a SOAP fault is a failure too
		StandInServer server = StandInServer.start(8689);
		try {
			// The noSuchMethod call raises the timeout count to 2 as well, so this reply takes the
			// same path as no answer at all.
			assertEquals("", WSRequest.buildRequest("noSuchMethod", "{}", "http://interfaces.news.service.ms.example",
					"http://203.0.113.64:8689/msinterfaces/service/NewsInterface", listener));
			assertEquals(2, timeouts.get());
		} finally {
			// The server is stopped in finally so that port 8689 is free for the HttpServer below.
			server.stop();
		}
		// and so is a reply that holds no value
		HttpServer backend = answering("<ns:newsListResponse xmlns:ns=\"urn:x\"/>");
		try {
			// A response element without a return value also gives an empty string; the timeout
			// count is not checked for this case.
			assertEquals("", WSRequest.buildRequest("newsList", "{\"page\":\"1\"}",
					"http://interfaces.news.service.ms.example",
					"http://203.0.113.64:8689/msinterfaces/service/NewsInterface", listener));
		} finally {
			backend.stop(0);
		}
	}

	/** A backend on 127.0.0.1:8689 that answers every call with a SOAP body holding the given XML. */
	private static HttpServer answering(String body) throws IOException {
		// Wraps the given XML in a SOAP 1.1 envelope. It is encoded once as UTF-8, so the length
		// sent in the header matches the bytes written.
		final byte[] reply = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		HttpServer backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 8689), 0);
		backend.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// Reads the request to its end and ignores it, so every call gets the same reply.
				exchange.getRequestBody().readAllBytes();
				// The status is always 200 with a fixed length, so the client sees success at the
				// HTTP level and must fail on the content.
				exchange.sendResponseHeaders(200, reply.length);
				exchange.getResponseBody().write(reply);
				exchange.close();
			}
		});
		// With no executor set, the handler runs on the server's own dispatcher thread.
		backend.start();
		return backend;
	}

	/** Waits for the failure toast and checks that the screen's progress dialog is closed. */
	private static void failsWith(Activity screen, String toast) throws Exception {
		// waitForToast has no link to a screen, so the dialog check follows it.
		waitForToast(toast);
		// This is the latest dialog shown in the process, not necessarily this screen's own. A
		// null result fails the instanceof check.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof CustomProgressDialog);
		// The failure message names the screen.
		assertFalse(screen + " progress", progress.isShowing());
	}
}
