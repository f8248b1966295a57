/*
 * Stand-in for the ksoap2 library's SoapEnvelope, written for this project from its callers
 * (net/WSRequest, net/HttpTransportor). It is NOT the ksoap2 library.
 */
package org.ksoap2;

/**
 * Holds the outgoing body (set by the caller) and the incoming body (set by the transport).
 */
public class SoapEnvelope {

	/** SOAP 1.0/1.1 style envelope (http://schemas.xmlsoap.org/soap/envelope/). */
	public static final int VER10 = 100;

	/** Namespace of the SOAP 1.x envelope. */
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The body's first element of the reply (a SoapObject), or null when the body was empty. */
	public Object bodyIn;

	/** The object sent as the request body. */
	public Object bodyOut;

	public int version;

	/**
	 * The version is only stored here; ksoap2 also picks its envelope namespaces from it.
	 */
	public SoapEnvelope(int version) {
		this.version = version;
	}
}
