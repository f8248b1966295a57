/*
 * Stand-in for the ksoap2 library's SoapFault, written for this project from its callers.
 * It is NOT the ksoap2 library.
 */
package org.ksoap2;

import java.io.IOException;

/**
 * A SOAP Fault reply; the message is the fault's faultstring.
 */
public class SoapFault extends IOException {

	private static final long serialVersionUID = 1L;

	public String faultcode;
	public String faultstring;

	/**
	 * Unlike ksoap2's SoapFault, this one keeps no faultactor or detail.
	 */
	public SoapFault(String faultcode, String faultstring) {
		super(faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
