/*
 * Stand-in for the ksoap2 library's HttpTransportSE, written for this project from its callers
 * (net/WSRequest, net/HttpTransportor). It is NOT the ksoap2 library: it only sends one SOAP 1.x
 * request whose body is a SoapObject of string properties and reads the body's first element back.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {

	protected String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * Posts envelope.bodyOut (a SoapObject) to the url and puts the reply body's first element
	 * into envelope.bodyIn. A Fault reply throws SoapFault; malformed XML throws
	 * XmlPullParserException; an HTTP error whose body is no SOAP envelope throws IOException.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] request = writeRequest((SoapObject) envelope.bodyOut).getBytes("UTF-8");
		ServiceConnection connection = getServiceConnection();
		IOException httpError = null;
		byte[] reply;
		try {
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestMethod("POST");
			connection.connect();
			OutputStream os = connection.openOutputStream();
			os.write(request);
			os.close();
			InputStream is;
			try {
				is = connection.openInputStream();
			} catch (IOException e) {
				is = connection.getErrorStream();
				if (is == null) {
					throw e;
				}
				httpError = e;
			}
			reply = readAll(is);
		} finally {
			connection.disconnect();
		}
		try {
			parseResponse(envelope, new ByteArrayInputStream(reply));
		} catch (XmlPullParserException e) {
			if (httpError == null) {
				throw e;
			}
			IOException io = new IOException(httpError.getMessage() + " (reply is not a SOAP envelope)");
			io.initCause(e);
			throw io;
		}
	}

	/** Subclasses supply the connection that carries each request. */
	protected ServiceConnection getServiceConnection() throws IOException {
		// This stub has no default connection and always throws here, so call works only through a
		// subclass that overrides this; ksoap2 opens its own ServiceConnectionSE on the url.
		throw new IOException("no ServiceConnection for " + url);
	}

	private static String writeRequest(SoapObject body) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(SoapEnvelope.ENV).append("\"><v:Body>");
		sb.append("<n0:").append(body.getName()).append(" xmlns:n0=\"").append(escape(body.getNamespace())).append("\">");
		for (int i = 0; i < body.getPropertyCount(); i++) {
			String name = body.getPropertyName(i);
			Object value = body.getProperty(i);
			// Each property is written as a bare element holding plain escaped text, without the
			// xsi:type attributes that ksoap2 adds by default.
			sb.append('<').append(name).append('>');
			sb.append(escape(value == null ? "" : value.toString()));
			sb.append("</").append(name).append('>');
		}
		sb.append("</n0:").append(body.getName()).append('>');
		sb.append("</v:Body></v:Envelope>");
		return sb.toString();
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			return bos.toByteArray();
		} finally {
			is.close();
		}
	}

	/** Elements are matched by local name (Envelope, Body, Fault), never by prefix. */
	private static void parseResponse(SoapEnvelope envelope, InputStream is) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser p = factory.newPullParser();
		p.setInput(is, null);
		p.nextTag();
		p.require(XmlPullParser.START_TAG, null, "Envelope");
		envelope.bodyIn = null;
		while (p.nextTag() == XmlPullParser.START_TAG) {
			if (!"Body".equals(p.getName())) {
				readText(p); // e.g. a Header
				continue;
			}
			if (p.nextTag() == XmlPullParser.START_TAG) {
				if ("Fault".equals(p.getName())) {
					throw readFault(p);
				}
				SoapObject result = new SoapObject(p.getNamespace(), p.getName());
				while (p.nextTag() == XmlPullParser.START_TAG) {
					String name = p.getName();
					// Every property of the reply becomes a String of its text, with nested
					// elements flattened, whereas ksoap2 gives SoapPrimitive or nested SoapObject
					// values.
					result.addProperty(name, readText(p));
				}
				envelope.bodyIn = result;
			}
			return;
		}
		throw new XmlPullParserException("no SOAP Body", p, null);
	}

	private static SoapFault readFault(XmlPullParser p) throws IOException, XmlPullParserException {
		String code = null;
		String string = null;
		while (p.nextTag() == XmlPullParser.START_TAG) {
			String name = p.getName();
			String text = readText(p);
			if ("faultcode".equals(name)) {
				code = text;
			} else if ("faultstring".equals(name)) {
				string = text;
			}
		}
		return new SoapFault(code, string);
	}

	/** All text inside the current element (nested tags skipped); ends on its end tag. */
	private static String readText(XmlPullParser p) throws IOException, XmlPullParserException {
		StringBuilder sb = new StringBuilder();
		int depth = 1;
		while (depth > 0) {
			switch (p.next()) {
			case XmlPullParser.START_TAG: depth++; break;
			case XmlPullParser.END_TAG: depth--; break;
			case XmlPullParser.TEXT: sb.append(p.getText()); break;
			case XmlPullParser.END_DOCUMENT: throw new XmlPullParserException("unexpected end of reply", p, null);
			}
		}
		return sb.toString();
	}
}
