// Stand-in for the push SDK's HTTP task parameters (com.igexin.push.f.a.b): the request that HttpTask sends and
// where it puts the response body or the error.
package com.igexin.push.f.a;

import android.util.Log;

import java.io.InputStream;

public class b {
    private static final String TAG = "PushHttp";

    public String url;
    /** POST body; with stream also null the request is a GET. */
    public byte[] data;
    /** POST body stream; wins over data. */
    public InputStream stream;
    /** Length of stream. */
    public long length;

    /** Response body of a 200 answer. */
    public byte[] result;
    /** Why the request failed. */
    public Exception error;

    public b(String url) {
        this.url = url;
    }

    public void onResult(byte[] bytes) {
        Log.i(TAG, "onResult url=" + url + " bytes=" + (bytes == null ? null : bytes.length));
        result = bytes;
    }

    public void onError(Exception e) {
        Log.i(TAG, "onError url=" + url + " error=" + e);
        error = e;
    }

    @Override
    public String toString() {
        return "b{url=" + url + ", result=" + (result == null ? null : result.length + " bytes") + ", error=" + error + "}";
    }
}
