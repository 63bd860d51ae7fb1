/*
 * Volley request typed to byte[]: Volley calls parseNetworkResponse on a worker thread to wrap the
 * raw body with cache data from the headers, then calls deliverResponse on its delivery thread,
 * which passes the bytes to the listener.
 */
package com.callalin.core.requestpostman.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Volley request that hands the raw answer bytes to its listener; callers override getBody and
 * getHeaders with what they send.
 */
public class NXToyByteArrayRequest extends Request<byte[]> {

    /**
     * May be null, in which case deliverResponse drops the bytes.
     */
    private final Response.Listener<byte[]> listener;

    public NXToyByteArrayRequest(int method, String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
