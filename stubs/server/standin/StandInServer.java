/*
 * Stand-in for the app's backend (ShopInterface, UserInterface, NewsInterface SOAP services, the
 * news.action page and the /images pictures), for tests and local runs. It is NOT the real
 * service: it answers from the made-up data in stubs/server/data.json on 127.0.0.1 (port 8689
 * from main). The app's fixed addresses reach it through the JVM HTTP proxy setting
 * (http.proxyHost=127.0.0.1, http.proxyPort=8689), so only the request path counts.
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {

	private static final String IMAGES = "http://203.0.113.64:8689/images/";
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final int PAGE_SIZE = 5;

	/** 收到的建议，每条为 {userid, descript} */
	public final List<String[]> suggestions = Collections.synchronizedList(new ArrayList<String[]>());

	private final HttpServer server;
	private final JsonObject data;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	private StandInServer(HttpServer server, JsonObject data) {
		this.server = server;
		this.data = data;
	}

	public static void main(String[] args) throws Exception {
		start(8689);
		System.out.println("Stand-in backend on http://127.0.0.1:8689/");
		Thread.currentThread().join();
	}

	/** Binds 127.0.0.1:port, reads stubs/server/data.json from the working directory and starts. */
	public static StandInServer start(int port) throws IOException {
		String text = new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		final StandInServer s = new StandInServer(http, JsonParser.parseString(text).getAsJsonObject());
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					s.handle(ex);
				} finally {
					ex.close();
				}
			}
		});
		http.start();
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/msinterfaces/service/")) {
			soap(ex, path.substring("/msinterfaces/service/".length()));
		} else if (path.equals("/msinterfaces/news.action")) {
			JsonObject n = find("news", "newsid", query(ex.getRequestURI().getRawQuery(), "newsid"));
			if (n == null) {
				send(ex, 404, "text/plain; charset=utf-8", "no such news".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(s(n, "name"))
					+ "</title></head><body><h3>" + esc(s(n, "name")) + "</h3><p>" + esc(s(n, "date"))
					+ "</p><div>" + s(n, "content") + "</div></body></html>";
			send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
		} else if (path.matches("/images/[A-Za-z0-9_-]+\\.png")) {
			send(ex, 200, "image/png", png(path.substring(8, path.length() - 4)));
		} else {
			send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	// ---------------------------------------------------------------- SOAP

	private void soap(HttpExchange ex, String service) throws IOException {
		String method;
		String ns;
		JsonObject p;
		try {
			InputStream in = ex.getRequestBody();
			byte[] body = in.readAllBytes();
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
			Element call = firstElement(child(doc.getDocumentElement(), "Body"));
			method = call.getLocalName();
			ns = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
			p = JsonParser.parseString(child(call, "aa").getTextContent()).getAsJsonObject();
		} catch (Exception e) {
			fault(ex, "unparsable request: " + e);
			return;
		}
		JsonObject r;
		try {
			r = call(service + "." + method, p);
		} catch (RuntimeException e) {
			fault(ex, "bad parameters for " + method + ": " + e);
			return;
		}
		if (r == null) {
			fault(ex, "unknown method " + service + "." + method);
			return;
		}
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS
				+ "\"><soap:Body><ns:" + method + "Response xmlns:ns=\"" + esc(ns).replace("\"", "&quot;") + "\"><return>"
				+ esc(gson.toJson(r)) + "</return></ns:" + method + "Response></soap:Body></soap:Envelope>";
		send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private void fault(HttpExchange ex, String why) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS
				+ "\"><soap:Body><soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + esc(why)
				+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
		send(ex, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	/** The reply for one method, or null for an unknown one. */
	private JsonObject call(String key, JsonObject p) {
		JsonObject r = new JsonObject();
		if (key.equals("ShopInterface.salesImages")) {
			JsonArray list = new JsonArray();
			for (JsonObject s : all("sales")) {
				if (list.size() == PAGE_SIZE) break;
				list.add(pick(s, "saleid", "logo"));
			}
			r.addProperty("result", "200");
			r.add("salesImages", list);
		} else if (key.equals("ShopInterface.salesShop")) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject s : all("sales")) list.add(pick(s, "saleid", "name", "logo", "starttime", "endtime", "introduction"));
			return paged(list, s(p, "page"), "shops");
		} else if (key.equals("ShopInterface.salesDetail")) {
			JsonObject s = find("sales", "saleid", s(p, "saleid"));
			if (s == null) return status("resultcode", "500");
			StringBuilder c = new StringBuilder("<p>" + s(s, "content") + "</p>");
			for (JsonElement pic : s.getAsJsonArray("pics")) c.append("<p><img src=\"" + IMAGES + pic.getAsString() + ".png\"></p>");
			c.append("<p>活动时间：" + s(s, "starttime") + " 至 " + s(s, "endtime") + "</p>");
			r.addProperty("resultcode", "200");
			r.add("name", s.get("name"));
			r.add("starttime", s.get("starttime"));
			r.add("endtime", s.get("endtime"));
			r.addProperty("content", c.toString());
		} else if (key.equals("ShopInterface.seachShop") || key.equals("ShopInterface.seachNearShop")) {
			final double lat = Double.parseDouble(s(p, "lat")), lon = Double.parseDouble(s(p, "lon"));
			String name = s(p, "shopname"), type = s(p, "shoptype");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject s : all("shops")) {
				if (!s(s, "shopname").contains(name) || (type.length() > 0 && !type.equals(s(s, "shoptype")))) continue;
				JsonObject o = pick(s, "shopid", "shopname", "image", "preferent", "address", "level");
				o.addProperty("length", String.valueOf(Math.round(metres(lat, lon, s))));
				found.add(o);
			}
			if (key.endsWith("seachNearShop")) {
				final int sign = "2".equals(s(p, "lengthtype")) ? -1 : 1;
				Collections.sort(found, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						return sign * Long.compare(Long.parseLong(s(a, "length")), Long.parseLong(s(b, "length")));
					}
				});
			}
			return paged(found, s(p, "page"), "shops");
		} else if (key.equals("ShopInterface.shopDetail")) {
			JsonObject s = find("shops", "shopid", s(p, "shopid"));
			if (s == null) return status("result", "500");
			r = pick(s, "shoptype", "cardmessage", "address", "phone", "time", "preferentialinfo", "content", "lat", "lon");
			r.addProperty("result", "200");
			r.add("name", s.get("shopname"));
			JsonArray url = new JsonArray();
			for (JsonElement pic : s.getAsJsonArray("pics")) url.add(IMAGES + pic.getAsString() + ".png");
			r.add("url", url);
		} else if (key.equals("ShopInterface.seachNearShopMap")) {
			double lat = Double.parseDouble(s(p, "lat")), lon = Double.parseDouble(s(p, "lon"));
			JsonArray list = new JsonArray();
			for (JsonObject s : all("shops")) {
				if (metres(lat, lon, s) > 5000) continue;
				JsonObject o = pick(s, "address", "lat", "lon", "typeid");
				o.add("name", s.get("shopname"));
				list.add(o);
			}
			if (list.size() == 0) return status("result", "500");
			r.addProperty("result", "200");
			r.add("shops", list);
		} else if (key.equals("NewsInterface.newsList")) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject n : all("news")) list.add(pick(n, "newsid", "name", "type", "date", "introduction"));
			return paged(list, s(p, "page"), "news");
		} else if (key.equals("UserInterface.userLogin")) {
			for (JsonObject u : all("users")) {
				if (s(u, "username").equals(s(p, "username")) && s(u, "password").equals(s(p, "password"))) {
					r = pick(u, "userid", "username", "email", "phone", "cardnum");
					r.addProperty("result", "200");
					return r;
				}
			}
			return status("result", "500");
		} else if (key.equals("UserInterface.suggest")) {
			String userid = s(p, "userid"), descript = s(p, "descript");
			if (find("users", "userid", userid) == null || descript.trim().length() == 0) return status("result", "500");
			suggestions.add(new String[] { userid, descript });
			r.addProperty("result", "200");
		} else {
			return null;
		}
		return r;
	}

	/** One page (1-based, PAGE_SIZE rows) of list under name, with total; result 500 when empty or past the end. */
	private JsonObject paged(List<JsonObject> list, String page, String name) {
		int from = (Integer.parseInt(page) - 1) * PAGE_SIZE;
		if (from < 0 || from >= list.size()) return status("result", "500");
		JsonArray rows = new JsonArray();
		for (JsonObject o : list.subList(from, Math.min(from + PAGE_SIZE, list.size()))) rows.add(o);
		JsonObject r = status("result", "200");
		r.addProperty("total", String.valueOf(list.size()));
		r.add(name, rows);
		return r;
	}

	// ---------------------------------------------------------------- data helpers

	private List<JsonObject> all(String table) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray(table)) list.add(e.getAsJsonObject());
		return list;
	}

	private JsonObject find(String table, String idField, String id) {
		for (JsonObject o : all(table)) {
			if (s(o, idField).equals(id)) return o;
		}
		return null;
	}

	/** A copy of the named fields; "image" and "logo" become image URLs. */
	private static JsonObject pick(JsonObject src, String... fields) {
		JsonObject o = new JsonObject();
		for (String f : fields) {
			o.addProperty(f, f.equals("image") || f.equals("logo") ? IMAGES + s(src, f) + ".png" : s(src, f));
		}
		return o;
	}

	private static JsonObject status(String field, String code) {
		JsonObject o = new JsonObject();
		o.addProperty(field, code);
		return o;
	}

	/** The field as a string, "" when missing or null. */
	private static String s(JsonObject o, String field) {
		JsonElement e = o.get(field);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** Haversine distance in metres from (lat, lon) to the shop. */
	private static double metres(double lat, double lon, JsonObject shop) {
		double lat2 = Double.parseDouble(s(shop, "lat")), lon2 = Double.parseDouble(s(shop, "lon"));
		double dLat = Math.toRadians(lat2 - lat), dLon = Math.toRadians(lon2 - lon);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---------------------------------------------------------------- HTTP / XML helpers

	/** A 60x45 PNG of one colour taken from the name. */
	private static byte[] png(String name) throws IOException {
		int h = name.hashCode() * 0x9E3779B1;
		int rgb = (h ^ (h >>> 15)) & 0xFFFFFF;
		BufferedImage img = new BufferedImage(60, 45, BufferedImage.TYPE_INT_RGB);
		int[] px = new int[60 * 45];
		java.util.Arrays.fill(px, rgb);
		img.setRGB(0, 0, 60, 45, px, 0, 60);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static String query(String q, String name) {
		if (q != null) {
			for (String pair : q.split("&")) {
				if (pair.startsWith(name + "=")) return java.net.URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return "";
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Element child(Node parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && localName.equals(n.getLocalName())) return (Element) n;
		}
		throw new IllegalArgumentException("no " + localName + " element");
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) return (Element) n;
		}
		throw new IllegalArgumentException("empty Body");
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
