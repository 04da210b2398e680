/*
 * POST request whose form body pairs two parallel lists, saving the resulting map in the
 * fragment's requestParams for the response listener to read.
 */
package com.zaltaren.datacard;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class RechargeRequest extends StringRequest {
    RechargeRequest(DataCardFragment dataCardFragment, String url, Response.Listener listener, Response.ErrorListener errorListener, ArrayList values, ArrayList keys) {
        super(Request.Method.POST, url, listener, errorListener);
        fragment = dataCardFragment;
        method = 1;
        this.keys = keys;
        this.values = values;
    }

    final DataCardFragment fragment;
    int method;
    final ArrayList keys;
    final ArrayList values;

    @Override
    protected final Map<String, String> getParams(){
        Map<String, String> params=null;
        // method is always 1 from the constructor, so the map is always built; keys needs an entry
        // at every index of values, and a repeated key keeps its last value.
        if(method==1) {
            params = new HashMap<String, String>();
            for (int i = 0; i < values.size(); i++) {
                params.put(keys.get(i).toString(), values.get(i).toString());
            }
            fragment.requestParams = params;
        }
        return params;
    }
}
