/*
 * Callback WSRequest uses when a SOAP call fails, except on XML parse errors.
 */
package com.britelin.hscard.net;

public interface IHttpListener {
    void onTimeout();
}
