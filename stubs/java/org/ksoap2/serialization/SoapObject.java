/*
 * Stand-in for the ksoap2 library's SoapObject, written for this project from its callers
 * (net/WSRequest, transport/HttpTransportSE). It is NOT the ksoap2 library.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * A named element in a namespace with ordered, named properties (its child elements).
 */
public class SoapObject {

	private final String namespace;
	private final String name;
	private final List<String> propertyNames = new ArrayList<String>();
	private final List<Object> propertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		propertyValues.add(value);
		return this;
	}

	/**
	 * Properties can only be read by index here; ksoap2 also looks them up by name.
	 */
	public Object getProperty(int index) {
		return propertyValues.get(index);
	}

	public String getPropertyName(int index) {
		return propertyNames.get(index);
	}

	public int getPropertyCount() {
		return propertyValues.size();
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('{');
		for (int i = 0; i < propertyValues.size(); i++) {
			sb.append(propertyNames.get(i)).append('=').append(propertyValues.get(i)).append("; ");
		}
		return sb.append('}').toString();
	}
}
