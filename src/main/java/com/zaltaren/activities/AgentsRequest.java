package com.zaltaren.activities;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * POST request whose form parameters come from parallel key and value lists.
 */
final class AgentsRequest extends StringRequest {
   final Agents activity;
   final int mode;
   final ArrayList values;
   final ArrayList keys;

   AgentsRequest(Agents activity, String url, Response.Listener listener, Response.ErrorListener errorListener, ArrayList values, ArrayList keys) {
      super(Request.Method.POST, url, listener, errorListener);
      this.activity = activity;
      // mode is always 1, so getParams() always builds the map.
      this.mode = 1;
      this.values = values;
      this.keys = keys;
   }

   @Override
   protected final Map<String, String> getParams() {
      Map<String, String> params;
      if(this.mode == 1) {
         params = new HashMap<>();

         for(int index = 0; index < this.values.size(); ++index) {
            // Assumes keys and values are the same length, paired by index. A duplicate key keeps
            // the last value.
            params.put(this.keys.get(index).toString(), this.values.get(index).toString());
         }
      } else {
         params = null;
      }

      return params;
   }
}
