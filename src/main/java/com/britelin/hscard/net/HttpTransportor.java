/*
 * Extends the ksoap2 HTTP transport so each call opens its connection through ServiceConnectionSE
 * with a connect timeout.
 */
package com.britelin.hscard.net;

import java.io.IOException;

import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.ServiceConnection;

public class HttpTransportor extends HttpTransportSE{
    /**
     * Milliseconds, applied only as the connection's connect timeout; the two-argument constructor
     * replaces this default.
     */
    private int mTimeout = 10000;
    private String mUrl;
    
    public HttpTransportor(String url){
        super(url);
        mUrl = url;
    }
    
    public HttpTransportor(String url, int timeout){
        super(url);
        mUrl = url;
        mTimeout = timeout;
    }
    
    @Override
    protected ServiceConnection getServiceConnection() throws IOException {
        // A fresh connection each time ksoap2 asks for one, with the timeout set before ksoap2
        // connects.
        ServiceConnectionSE serviceConnection = new ServiceConnectionSE(this.mUrl);
        serviceConnection.setConnectionTimeOut(mTimeout);
        
        return serviceConnection;
    }
    
   
}
