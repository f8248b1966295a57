/*
 * Sends one SOAP 1.0 RPC call and returns the reply's first property as a string, with params sent
 * as a single property named "aa". Every failure returns an empty string. IOException and other
 * exceptions that are not XML parse errors also call the listener's onTimeout, so callers learn of
 * the failure from the listener.
 */
package com.britelin.hscard.net;

import android.util.Log;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class WSRequest {
    public static final String TAG = "WSRequest";
    
    public static String buildRequest(String methodName, String params, String host, String end_point, IHttpListener listener) {
        Log.e(TAG, "request param :"+params);
        SoapSerializationEnvelope envelope = null;

        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        SoapObject rpc = new SoapObject(host, methodName);
        envelope.setOutputSoapObject(rpc);
        rpc.addProperty("aa", params);
        HttpTransportor ht = new HttpTransportor(end_point);

        SoapObject ret;
        try {
            // The SOAP action is host and methodName joined with no separator.
            ht.call(host + methodName, envelope);
            ret = (SoapObject) envelope.bodyIn;
            Log.e(TAG, "===result = " + ret.toString());
        }catch(IOException e){
            Log.d(TAG,"Socket Timeout");
            listener.onTimeout();
            return "";
        }catch (XmlPullParserException e) {
            Log.d(TAG,"e:" + e.toString());
            return "";
        }catch(Exception e){
            listener.onTimeout();
            Log.d(TAG,"e:" + e.toString());
            return "";
        }
    
        // A reply with no properties also gives "", the same value a failure returns.
        return ret == null || ret.getPropertyCount() == 0 ? "" : ret.getProperty(0).toString();
    }
    
}
