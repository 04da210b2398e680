// Stand-in for Volley's toolbox.StringRequest: new i(method, url, listener, errorListener), method
// 0 GET, 1 POST. The reply body reaches the listener as a String; c() gives the form fields of a
// POST (null: none).
package com.b.a.a;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.b.a.k;
import com.b.a.m;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class i extends k<String> {
    final m.b_2<String> listener;

    public i(int method, String url, m.b_2<String> listener, m.a_2 errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    protected Map<String, String> c() {
        return null;
    }

    @Override
    protected Map<String, String> getParams() {
        return c();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.a(response);
    }
}
