/*
 * Stand-in for the ksoap2 library's SoapSerializationEnvelope, written for this project from its
 * callers (net/WSRequest). It is NOT the ksoap2 library.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/**
	 * There is no getResponse() here, unlike ksoap2, so callers read bodyIn.
	 */
	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The request body: a SoapObject whose name is the method and whose properties are its arguments. */
	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
