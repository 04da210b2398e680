/*
 * Sends the recharge as a form-encoded POST through Volley, building its body from two parallel
 * lists supplied by the fragment. When Volley asks for the parameters, the key at index i is
 * paired with the value at index i, and the map is also stored on the fragment.
 */
package com.zaltaren.datacard;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class PostpaidRequest extends StringRequest {
    final PostpaidFragment fragment;
    final ArrayList values;
    final int mode;
    final ArrayList keys;

    PostpaidRequest(PostpaidFragment fragment, String url, Response.Listener responseListener,
                    Response.ErrorListener errorListener, ArrayList values, ArrayList keys) {
        super(Request.Method.POST, url, responseListener, errorListener);
        this.fragment = fragment;
        mode = 1;
        this.values = values;
        this.keys = keys;
    }

    // Builds the POST parameters from the parallel key/value lists
    @Override
    protected final Map<String, String> getParams() {
        Map<String, String> params = null;
        if (mode == 1) {
            params = new HashMap<>();
            // Runs over values.size(), so keys needs at least as many entries; a repeated key
            // keeps its later value.
            for (int i = 0; i < values.size(); i++) {
                params.put(keys.get(i).toString(), values.get(i).toString());
            }
            fragment.requestParams = params;
        }
        return params;
    }
}
