/*
 * Stand-in for the ksoap2 library's ServiceConnection interface, written for this project from
 * its implementation net/ServiceConnectionSE. It is NOT the ksoap2 library.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;

/**
 * One HTTP request/response used by HttpTransportSE.call.
 */
public interface ServiceConnection {

	/**
	 * Only part of ksoap2's ServiceConnection is declared; response code and headers are missing.
	 */
	void connect() throws IOException, SocketTimeoutException;

	void disconnect();

	void setRequestProperty(String key, String value);

	void setRequestMethod(String requestMethod) throws IOException;

	OutputStream openOutputStream() throws IOException;

	InputStream openInputStream() throws IOException;

	InputStream getErrorStream();
}
