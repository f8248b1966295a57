/*
 * Adapts a java.net HttpURLConnection to the ksoap2 ServiceConnection interface. The SOAP
 * transport uses it to set the method, headers and connect timeout, write the request body, then
 * read the response or error stream. The constructor opens the connection object but does not
 * connect, so settings must come before connect() and the streams after it. Each instance wraps
 * the single connection made in its constructor.
 */
package com.britelin.hscard.net;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.ksoap2.transport.ServiceConnection;

public class ServiceConnectionSE implements ServiceConnection {

    private HttpURLConnection mConnection;
    private static final String TAG = "ServiceConnectionSE";

    /**
     * A malformed url string makes the URL constructor throw an IOException subclass, so no
     * instance is made.
     */
    public ServiceConnectionSE(String url) throws IOException {
        URL mUrl = new URL(url);
        mConnection = (HttpURLConnection) mUrl
                .openConnection();
        mConnection.setUseCaches(false);
        mConnection.setDoOutput(true);
        mConnection.setDoInput(true);
        // The read timeout is only logged here; this class offers a setter for the connect timeout
        // alone.
        Log.d(TAG,"read timeout = "+mConnection.getReadTimeout());
    }

    public void connect() throws IOException, SocketTimeoutException {
        mConnection.connect();
    }

    public void disconnect() {
        mConnection.disconnect();
    }

    public void setRequestProperty(String key, String value) {
        mConnection.setRequestProperty(key, value);
    }

    public void setRequestMethod(String requestMethod) throws IOException {
        mConnection.setRequestMethod(requestMethod);
    }

    public OutputStream openOutputStream() throws IOException {
        return mConnection.getOutputStream();
    }

    public InputStream openInputStream() throws IOException {
        return mConnection.getInputStream();
    }

    public InputStream getErrorStream() {
        return mConnection.getErrorStream();
    }
    
    /**
     * Must be called before connect(), because HttpURLConnection applies the connect timeout when
     * it connects.
     */
    public void setConnectionTimeOut(int time){
        mConnection.setConnectTimeout(time);
    }

}
