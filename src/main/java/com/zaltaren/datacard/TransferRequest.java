/*
 * Sends a Volley POST whose form fields come from two parallel lists, pairing the key at each
 * index with the value at the same index.
 */
package com.zaltaren.datacard;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class TransferRequest extends StringRequest {
        final ProceedToPayFragment fragment;
        final int method;
        final ArrayList values;
        final ArrayList keys;

        TransferRequest(ProceedToPayFragment fragment, String url, Response.Listener listener, Response.ErrorListener
            errorListener, ArrayList<String> valueList, ArrayList<String> keyList) {
            super(Request.Method.POST, url, listener, errorListener);
            this.fragment = fragment;
            // The value 1 equals Request.Method.POST in Volley, and nothing changes it, so
            // getParams always takes the first branch.
            this.method = 1;
            this.values = valueList;
            this.keys = keyList;
        }

        @Override
        protected final Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            if (this.method == 1) {
                // The loop runs over the values' size, so keys must be at least that long. If a
                // key repeats, the HashMap keeps the later value.
                for (int i = 0; i < this.values.size(); i++) {
                    params.put((String) this.keys.get(i), (String) this.values.get(i));
                }
                // Only the field names are logged, not the values.
                Log.w("POST", String.valueOf(params.keySet()));
            } else {
                params = null;
            }
            return params;
        }
    }
